package com.talvotro.welove.photo.upload;

/** Hears how a photo upload ends (on the main thread): the server's photo id, or the failure. */
public interface UploadListener {

    void uploadSucceed(String key, long photoId, int width, int height, String fileName, String serverStorePhotoId,
                       String fromDevice, String version, String medium, Object flag);

    void uploadFailed(String errorMessage, Object flag);

    void progress(String key, double progress, Object flag);
}
