package com.talvotro.welove.upload.photo;

import com.talvotro.welove.media.upload.FileUploader;
import com.talvotro.welove.media.upload.ImageUploadCallback;
import com.talvotro.welove.media.upload.QiniuUploadConfig;

/**
 * Uploads a photo of the user's (a timeline cover, type "tl") through the app's file uploader and
 * tells the callback its server id, size and URL (the server keeps one size, so every size's URL
 * is that one).
 */
public class PhotoUploadManager {

    private final FileUploader uploader;

    public PhotoUploadManager(PhotoUploadParams params) {
        uploader = new FileUploader(new QiniuUploadConfig.QiniuUploadConfigBuilder()
                .connectTimeout(params.getConnectTimeout()).responseTimeout(params.getReadTimeout()).build());
    }

    /** The file that the next upload without a path of its own sends. */
    public void prepareUpload(String filePath) {
        uploader.setFilePath(filePath);
    }

    /** Uploads filePath (else the prepared one) to the album (negative: none) under the type; the callback hears it on the main thread. */
    public void upload(long albumId, final String filePath, String originalPath, int rotation, String type,
                       final PhotoUploadCallback callback, boolean original) {
        uploader.upload(albumId, filePath, originalPath, rotation, type, new ImageUploadCallback() {
            @Override
            public void uploadSucceed(String clientId, long serverId, int width, int height, String path,
                                      String filename, String url, String key, String bucket, Object extra) {
                callback.uploadSucceed(filePath, serverId, width, height, url, url, url, url, key, extra);
            }

            @Override
            public void uploadFailed(String errMsg, Object extra) {
                callback.uploadFailed(filePath, errMsg);
            }

            @Override
            public void progress(String key, double percentage, Object extra) {
                callback.progress(filePath, percentage, extra);
            }
        }, original);
    }
}
