#!/bin/bash
# Resource step of the Maven build (phase generate-sources).
# 1. Unpacks each AAR of target/aars: classes.jar into target/classes (target/test-classes for
#    test-only AARs), res/ for aapt2.
# 2. Copies the asset fonts from the machine's Debian font packages.
# 3. Compiles the app's and the libraries' resources with aapt2 and links them against Debian's
#    framework-res.apk, keeping the ids of the committed R.java (--stable-ids).
# 4. Checks aapt's app R against the committed R; fails where they part. Keeps aapt's R classes
#    of the library packages only: the committed app R is the one compiled.
# 5. Writes Robolectric's test_config.properties.
set -euo pipefail
T="$1"
B="$(cd "$(dirname "$0")/.." && pwd)"
PKG=com.quarania.fingerttest
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
W="$T/aapt"
GEN="$T/generated-sources/aapt"
mkdir -p "$W/flat" "$W/libs" "$GEN" "$T/classes" "$T/test-classes/com/android/tools" "$W/assets/fonts"

unpack() { # aar dir, classes dir
    local aar="$1" out="$2" name
    name="$(basename "$aar" .aar)"
    local d="$W/libs/$name"
    if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
        rm -rf "$d"; mkdir -p "$d"
        unzip -q -o "$aar" -d "$d" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*.jar' 2>/dev/null || true
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*' >/dev/null 2>&1 || true
        done
        touch "$d/.done"
    fi
}
for aar in "$T"/aars/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aars-test/*.aar; do
    [ -f "$T/aars/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

# Asset fonts: copies of fonts this machine has (Debian packages, see README)
font() { [ -f "$W/assets/fonts/$2" ] || cp "$1" "$W/assets/fonts/$2"; }
font /usr/share/fonts/truetype/arphic-gkai00mp/gkai00mp.ttf gkai00mp.ttf
font /usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf heiti.ttf
font /usr/share/fonts/truetype/arphic-gbsn00lp/gbsn00lp.ttf songti.ttf
font /usr/share/fonts/truetype/arphic-bkai00mp/bkai00mp.ttf kaiti.ttf
font /usr/share/fonts/truetype/arphic-bsmi00lp/bsmi00lp.ttf lishu.ttf

# Compile: libraries (order of target/aars), then the app
OVERLAYS=()
EXTRA=()
for d in "$W"/libs/*/; do
    name="$(basename "$d")"
    [ -f "$T/aars/$name.aar" ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        [ -f "$W/flat/$name.zip" ] || aapt2 compile --dir "$d/res" -o "$W/flat/$name.zip"
        OVERLAYS+=(-R "$W/flat/$name.zip")
        EXTRA+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
rm -f "$W/flat/app.zip"
aapt2 compile --dir "$B/src/main/res" -o "$W/flat/app.zip"

# Stable ids from the committed R (styleable attrs by the names their index fields give)
python3 "$B/build/rcheck.py" ids "$B/src/main/java/com/quarania/fingerttest/R.java" "$PKG" > "$W/stable-ids.txt"

ASSETS=(-A "$W/assets")
[ -d "$B/src/main/assets" ] && ASSETS+=(-A "$B/src/main/assets")
rm -rf "$W/r" && mkdir -p "$W/r"
aapt2 link -I "$FRAMEWORK" --manifest "$B/src/main/AndroidManifest.xml" \
    --stable-ids "$W/stable-ids.txt" --auto-add-overlay --no-version-vectors \
    "${ASSETS[@]}" "${OVERLAYS[@]}" -R "$W/flat/app.zip" \
    --java "$W/r" --extra-packages "$(IFS=:; echo "${EXTRA[*]}")" \
    -o "$T/resources.apk"

# The committed R must agree with aapt's; the library R classes are compiled from aapt's
python3 "$B/build/rcheck.py" check "$B/src/main/java/com/quarania/fingerttest/R.java" "$W/r/com/quarania/fingerttest/R.java"
rm -rf "$GEN" && mkdir -p "$GEN"
(cd "$W/r" && find . -name R.java ! -path "./com/quarania/fingerttest/R.java" -exec cp --parents {} "$GEN" \;)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.apk
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=$PKG
EOF
