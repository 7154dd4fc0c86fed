// Stand-in for the Pangle ad SDK's TTAdConfig: holds the app id and name given at init.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    /**
     * These are stored but never read in the stub, unlike the SDK's TTAdConfig, which exposes
     * getters such as getAppId().
     */
    private String appId;
    private String appName;
    private boolean useMediation;
    private boolean debug;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
