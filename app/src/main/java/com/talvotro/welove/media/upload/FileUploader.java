package com.talvotro.welove.media.upload;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvotro.welove.api.ApiHost;
import com.talvotro.welove.session.UserSession;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a picture to the backend's photo store (/v5/photo/upload) under a type such as
 * "sp_video_cover", and tells the callback the photo id and URL the server gives it.
 */
public class FileUploader {

    private static final String PATH_PHOTO_UPLOAD = "/v5/photo/upload";

    private final OkHttpClient client;
    private Object tag;
    private java.util.List<String> cancelledTags;
    private String filePath;

    public FileUploader(QiniuUploadConfig config) {
        client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getResponseTimeout(), TimeUnit.SECONDS)
                .build();
    }

    /** A tag of the caller's (e.g. the client id of the photo being uploaded). */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** Tags whose uploads are cancelled: an upload started under one of them fails at once. */
    public void setCancelledTags(java.util.List<String> cancelledTags) {
        this.cancelledTags = cancelledTags == null ? null : new java.util.ArrayList<>(cancelledTags);
    }

    /**
     * Uploads filePath (albumId: the album it goes to, negative for the special ones such as -4,
     * the surprise cover; position: its place in a post; type: what it is) on a thread of its own;
     * the callback hears the result (with the uploader's tag as the extra) on the main thread when
 * callbackOnMainThread, else on that thread. An upload under a cancelled tag fails at once.
     */
    public void upload(long albumId, String clientId, String filePath, String originalPath, int position,
                       int rotation, String type, ImageUploadCallback callback, boolean callbackOnMainThread) {
        // The tag at the start of the upload is handed back to the callback as its extra.
        final Object uploadTag = tag;
        if (uploadTag != null && cancelledTags != null && cancelledTags.contains(String.valueOf(uploadTag))) {
            deliver(callbackOnMainThread, () -> callback.uploadFailed("cancelled", uploadTag));
            return;
        }
        new Thread(() -> {
            try {
                File file = new File(filePath);
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, bounds);
                HttpUrl url = HttpUrl.parse(ApiHost.url(PATH_PHOTO_UPLOAD)).newBuilder()
                        .addQueryParameter("access_token", UserSession.getInstance().getAccessToken())
                        .addQueryParameter("album_id", String.valueOf(albumId))
                        .addQueryParameter("client_id", clientId == null ? "" : clientId)
                        .addQueryParameter("pos", String.valueOf(position))
                        .addQueryParameter("type", type)
                        .build();
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(MediaType.parse("image/jpeg"), file)).build();
                try (Response response = client.newCall(request).execute()) {
                    JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    if (answer.has("result") && answer.get("result").getAsInt() == 1) {
                        long photoId = answer.get("photo_id").getAsLong();
                        String photoUrl = answer.get("url").getAsString();
                        String key = answer.has("key") ? answer.get("key").getAsString() : null;
                        deliver(callbackOnMainThread, () -> callback.uploadSucceed(clientId, photoId,
                                bounds.outWidth, bounds.outHeight, filePath, file.getName(), photoUrl, key,
                                type, uploadTag));
                    } else {
                        String msg = answer.has("error_msg") ? answer.get("error_msg").getAsString() : "upload failed";
                        deliver(callbackOnMainThread, () -> callback.uploadFailed(msg, uploadTag));
                    }
                }
            } catch (IOException | RuntimeException e) {
                deliver(callbackOnMainThread, () -> callback.uploadFailed(String.valueOf(e), uploadTag));
            }
        }, "file-upload").start();
    }

    /** The file that upload(albumId, filePath, ...) sends when it is given no path of its own. */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Uploads one of the user's own pictures (e.g. the love space's cover, album -3): filePath (else
     * the one set with setFilePath) under the type; the callback hears, on the main thread, the
     * user's id (as the client id) and the server's photo id. original: the file is sent as it is,
     * which this uploader does for every file.
     */
    public void upload(long albumId, String filePath, String originalPath, int rotation, String type,
                       ImageUploadCallback callback, boolean original) {
        String path = filePath != null ? filePath : this.filePath;
        upload(albumId, String.valueOf(UserSession.getInstance().getUserId()), path, originalPath, 0, rotation,
                type, callback, true);
    }

    private static void deliver(boolean onMainThread, Runnable r) {
        if (onMainThread) {
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }
}
