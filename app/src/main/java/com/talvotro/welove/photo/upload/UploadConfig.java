package com.talvotro.welove.photo.upload;

/** How long a photo upload may take to connect and to be answered, in seconds. */
public class UploadConfig {

    private final int connectTimeout;
    private final int readTimeout;

    private UploadConfig(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /** Builds an UploadConfig (10 s to connect and 60 s for the answer unless set). */
    public static class Builder {
        private int connectTimeout = 10;
        private int readTimeout = 60;

        public Builder setConnectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder setReadTimeout(int seconds) {
            readTimeout = seconds;
            return this;
        }

        public UploadConfig build() {
            return new UploadConfig(this);
        }
    }
}
