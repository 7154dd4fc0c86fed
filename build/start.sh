#!/bin/bash
# The start command: builds the app and starts it under Robolectric (src/test/java/.../StartApp).
# Actions come one a line from standard input (README, "Start the app").
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile </dev/null >&2
[ -f target/test-classpath.txt ] && [ target/test-classpath.txt -nt pom.xml ] || \
    mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java --add-opens java.base/java.io=ALL-UNNAMED -Dstart.run=1 -Drobolectric.usePreinstrumentedJars=false \
    -Djdk.net.hosts.file=stubs/server/hosts \
    -Djavax.net.ssl.trustStore=stubs/server/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
    com.quarania.fingerttest.StartApp
