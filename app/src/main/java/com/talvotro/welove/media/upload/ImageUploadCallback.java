package com.talvotro.welove.media.upload;

/** Hears how a FileUploader upload ends. */
public interface ImageUploadCallback {

    /**
     * The picture is on the server: the client id it was sent with, the server's photo id, its
     * size, the local path, its file name, its URL, its storage key and bucket, and the extra.
     */
    void uploadSucceed(String clientId, long serverId, int width, int height, String filePath,
                       String filename, String url, String key, String bucket, Object extra);

    void uploadFailed(String errMsg, Object extra);

    void progress(String key, double percentage, Object extra);
}
