package com.talvotro.welove.upload.photo;

/** Hears how a {@link PhotoUploadManager} upload ends: the photo's server id, size and URLs, or the failure's message. */
public interface PhotoUploadCallback {

    void uploadSucceed(String originUrl, long photoId, int width, int height, String mainUrl, String largeUrl,
                       String hugeUrl, String tinyUrl, String urlPostfix, Object attachment);

    /** attachment: the failure's message. */
    void uploadFailed(String originUrl, Object attachment);

    void progress(String originUrl, double percent, Object attachment);
}
