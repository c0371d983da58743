/*
 * Holds the connect and response timeouts, in seconds, that FileUploader gives its OkHttp client
 * as its connect and read timeouts; a config is made only through the builder, whose setters
 * override the defaults.
 */
package com.talvotro.welove.media.upload;

/** Timeouts of a FileUploader, in seconds. */
public class QiniuUploadConfig {

    private final int connectTimeout;
    private final int responseTimeout;

    private QiniuUploadConfig(QiniuUploadConfigBuilder builder) {
        connectTimeout = builder.connectTimeout;
        responseTimeout = builder.responseTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getResponseTimeout() {
        return responseTimeout;
    }

    /** Builds a QiniuUploadConfig. */
    public static class QiniuUploadConfigBuilder {
        /**
         * Defaults of 10 and 60 seconds apply when a setter is not called; a 0 handed on to OkHttp
         * means no timeout.
         */
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        public QiniuUploadConfigBuilder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public QiniuUploadConfigBuilder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        public QiniuUploadConfig build() {
            return new QiniuUploadConfig(this);
        }
    }
}
