package com.talvotro.welove.photo.upload;

import android.net.Uri;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.media.upload.FileUploader;
import com.talvotro.welove.media.upload.ImageUploadCallback;
import com.talvotro.welove.media.upload.QiniuUploadConfig;
import com.talvotro.welove.tools.UriUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a photo (a file path, or a file/content URI) to the backend's photo store under a type
 * such as "wish_add" through {@link FileUploader}, and tells the listener the photo id.
 */
public class PhotoUploader {

    private final FileUploader uploader;
    private final List<String> paths = new ArrayList<>();

    public PhotoUploader(UploadConfig config) {
        uploader = new FileUploader(new QiniuUploadConfig.QiniuUploadConfigBuilder()
                .connectTimeout(config.getConnectTimeout()).responseTimeout(config.getReadTimeout()).build());
    }

    /** Notes a photo that is about to be uploaded. */
    public void addPath(String path) {
        paths.add(path);
    }

    /** Uploads path (key: a name of the caller's, e.g. the path; albumId 0 none) under the type. */
    public void upload(String path, String key, long albumId, String type, UploadListener listener, boolean original) {
        String file = path;
        if (path != null && (path.startsWith("content:") || path.startsWith("file:"))) {
            file = UriUtil.getAbsoluteFilePath(AppContext.get().getContext(), Uri.parse(path));
        }
        uploader.upload(albumId, key, file, path, 0, 0, type, new ImageUploadCallback() {
            @Override
            public void uploadSucceed(String clientId, long serverId, int width, int height, String filePath,
                                      String filename, String url, String storeKey, String bucket, Object extra) {
                listener.uploadSucceed(clientId, serverId, width, height, filename, url, null, null, bucket, extra);
            }

            @Override
            public void uploadFailed(String message, Object extra) {
                listener.uploadFailed(message, extra);
            }

            @Override
            public void progress(String progressKey, double percentage, Object extra) {
                listener.progress(progressKey, percentage, extra);
            }
        }, true);
    }
}
