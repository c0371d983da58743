// Stand-in for the Qiniu SDK's configuration (com.qiniu.android.storage.Configuration). Its upload
// host is the backend stand-in's /qiniu/upload, found from the system property welove.api.base
// (default http://127.0.0.1:18080/), since the real Qiniu zones are not reachable here.
package com.qiniu.android.storage;

public final class Configuration {

    final int retryMax;
    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder builder) {
        retryMax = builder.retryMax;
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
    }

    /** The upload URL of the stand-in. */
    String upUrl() {
        String base = System.getProperty("welove.api.base", "http://127.0.0.1:18080/").trim();
        return (base.endsWith("/") ? base : base + "/") + "qiniu/upload";
    }

    public static final class Builder {
        private int retryMax = 3;
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        public Builder retryMax(int retryMax) {
            this.retryMax = retryMax;
            return this;
        }

        public Builder connectTimeout(int seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            this.responseTimeout = seconds;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
