/*
 * Built only through the nested builder, whose values are fixed at build; PhotoUploadManager reads
 * both getters once when it sets up its uploader.
 */
package com.talvotro.welove.upload.photo;

/** The timeouts (seconds) of a {@link PhotoUploadManager}'s uploads. */
public class PhotoUploadParams {

    private final int connectTimeout;
    private final int readTimeout;

    private PhotoUploadParams(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public static class PhotoUploadParamsBuilder {
        /**
         * Defaults used when a setter is skipped: a bare build() yields 10 to connect and 60 to
         * read.
         */
        private int connectTimeout = 10;
        private int readTimeout = 60;

        /**
         * Any int passes unchecked, zero or negative included.
         */
        public PhotoUploadParamsBuilder setConnectTimeout(int seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        public PhotoUploadParamsBuilder setReadTimeout(int seconds) {
            this.readTimeout = seconds;
            return this;
        }

        public PhotoUploadParams build() {
            return new PhotoUploadParams(connectTimeout, readTimeout);
        }
    }
}
