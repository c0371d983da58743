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

    public FileUploader(QiniuUploadConfig config) {
        client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getResponseTimeout(), TimeUnit.SECONDS)
                .build();
    }

    /**
     * Uploads filePath (albumId: the album it goes to, negative for the special ones such as -4,
     * the surprise cover; position: its place in a post; type: what it is) on a thread of its own;
     * the callback hears the result on the main thread when callbackOnMainThread, else on that thread.
     */
    public void upload(long albumId, String clientId, String filePath, String originalPath, int position,
                       int rotation, String type, ImageUploadCallback callback, boolean callbackOnMainThread) {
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
                                type, null));
                    } else {
                        String msg = answer.has("error_msg") ? answer.get("error_msg").getAsString() : "upload failed";
                        deliver(callbackOnMainThread, () -> callback.uploadFailed(msg, null));
                    }
                }
            } catch (IOException | RuntimeException e) {
                deliver(callbackOnMainThread, () -> callback.uploadFailed(String.valueOf(e), null));
            }
        }, "file-upload").start();
    }

    private static void deliver(boolean onMainThread, Runnable r) {
        if (onMainThread) {
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }
}
