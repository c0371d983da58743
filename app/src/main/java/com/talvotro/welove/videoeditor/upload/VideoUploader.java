/*
 * Uploads a timeline video in two chained steps. First the cover frame goes through FileUploader,
 * and its server id is stored on the config as the photo id. Then uploadVideo fetches an upload
 * token through ApiClient and puts the video file with UploadManager, tagging it with that photo
 * id. Each failure ends the chain with one onUploadError and no further step; success ends with
 * one onUploadSucceed carrying the store's JSON.
 */
package com.talvotro.welove.videoeditor.upload;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.talvotro.welove.api.ApiError;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.media.upload.FileUploader;
import com.talvotro.welove.media.upload.ImageUploadCallback;
import com.talvotro.welove.media.upload.QiniuCompletionHandler;
import com.talvotro.welove.media.upload.QiniuUploadConfig;
import com.talvotro.welove.model.receive.photo.GetQiniuTokenReceive;
import com.talvotro.welove.model.receive.video.UploadConfigWrapper;
import com.talvotro.welove.model.send.photo.GetQiniuTokenSend;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.network.ApiResponse;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Video uploads: how one reports its progress and end, and the timeline's upload of a video
 * with its cover frame ({@link #upload}).
 */
public final class VideoUploader {

    public VideoUploader() {
    }

    /** Hears a video upload. */
    public interface VideoUploadCallback {
        /**
         * block is the fraction of the video sent, 0..1, as the upload manager reports it;
         * videoPath is the local file.
         */
        void onUploadProgress(String videoPath, double block);

        void onUploadSucceed(UploadConfigWrapper configWrapper, JSONObject response);

        /** errorType: the code shown to the user. */
        void onUploadError(String errorcode, int errorType);
    }

    /**
     * Uploads the config's cover frame (type "tl_video_cover"), which gives the video its photo
     * id, then the video itself to the video store (key "userId/tl_video/..."), carrying that photo
     * id. The callback hears progress (0..1) and the store's answer (photo_id, video_url, size) on
     * the main thread. Errors: 801 frame upload, 803 no token, 808 empty token, 807 store refused.
     */
    public void upload(final UploadConfigWrapper config, final VideoUploadCallback callback) {
        QiniuUploadConfig uploadConfig = new QiniuUploadConfig.QiniuUploadConfigBuilder()
                .connectTimeout(10).responseTimeout(60).build();
        new FileUploader(uploadConfig).upload(-1, config.getClientId(), config.getFramePath(), null, 1, 0,
                "tl_video_cover", new ImageUploadCallback() {
                    @Override
                    public void uploadSucceed(String clientId, long serverId, int width, int height, String filePath,
                                              String filename, String url, String key, String bucket, Object extra) {
                        // The frame's server id must be on the config before uploadVideo runs,
                        // because it goes out as x:photoid.
                        config.setPhotoId(serverId);
                        uploadVideo(config, callback);
                    }

                    @Override
                    public void uploadFailed(String errMsg, Object extra) {
                        callback.onUploadError("video frame upload failed: " + errMsg, 801);
                    }

                    @Override
                    public void progress(String key, double percentage, Object extra) {
                    }
                }, true);
    }

    private void uploadVideo(final UploadConfigWrapper config, final VideoUploadCallback callback) {
        ApiClient.getInstance(AppContext.get().getContext()).request(new GetQiniuTokenSend("/v5/video/uptoken/qn"),
                GetQiniuTokenReceive.class, new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(ApiResponse result) {
                        String token = ((GetQiniuTokenReceive) result).getToken();
                        // A null or empty token ends with 808 before any upload starts.
                        if (token == null || token.isEmpty()) {
                            callback.onUploadError("qiniu token is null!", 808);
                            return;
                        }
                        Map<String, String> params = new HashMap<>();
                        // The x: entries travel with the file as custom values. Album -1 and pos 1
                        // are fixed; the ids come from the config.
                        params.put("x:albumid", String.valueOf(-1));
                        params.put("x:photoid", String.valueOf(config.getPhotoId()));
                        params.put("x:userid", config.getUserId());
                        params.put("x:lovespaceid", config.getLoveSpaceId());
                        params.put("x:pos", String.valueOf(1));
                        final String path = config.getVideoPath();
                        UploadOptions options = new UploadOptions(params, null, true,
                                (key, percent) -> callback.onUploadProgress(path, percent), () -> false);
                        // The key is the user id, then /tl_video/, then the first 8 characters of
                        // a random UUID, e.g. 42/tl_video/3f2a9c1e.
                        String uploadKey = config.getUserId() + "/tl_video/" + UUID.randomUUID().toString().substring(0, 8);
                        // With retryMax(0) the manager makes no retries, so a single failed
                        // attempt reaches complete as an error.
                        new UploadManager(new Configuration.Builder().retryMax(0).build()).put(path, uploadKey, token,
                                new QiniuCompletionHandler<String>(path) {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        // A null ResponseInfo counts as status -999. Any status
                                        // other than 200, e.g. 403, ends with 807 and the status
                                        // in the message.
                                        int status = info == null ? -999 : info.statusCode;
                                        if (status == 200) {
                                            callback.onUploadSucceed(config, response);
                                        } else {
                                            callback.onUploadError("upload status is error: " + status, 807);
                                        }
                                    }
                                }, options);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // Every token request failure is reported as 803, whatever the ApiError
                        // says.
                        callback.onUploadError("get qiniu token failed", 803);
                    }
                });
    }
}
