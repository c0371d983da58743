package com.bytedance.sdk.openadsdk;

/** Stand-in for the ByteDance (Pangle) ads SDK's set-up: the app id on the platform. */
public class TTAdConfig {

    private String appId;

    public String getAppId() {
        return appId;
    }

    public static class Builder {

        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
