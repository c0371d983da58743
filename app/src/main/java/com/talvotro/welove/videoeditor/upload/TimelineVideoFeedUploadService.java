/*
 * Runs one video feed post per start command: onStartCommand reads the config and feed from the
 * intent, upload hands them to VideoUploader, and on the store's answer postFeed sends the feed
 * through ApiClient. A screen binds through LocalBinder and sets one listener, which every running
 * upload shares and tells apart by the feed's client id. Events that arrive while no listener is
 * set are dropped.
 */
package com.talvotro.welove.videoeditor.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.Gson;
import com.talvotro.welove.api.ApiError;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePostFeedReceive;
import com.talvotro.welove.model.receive.video.UploadConfigWrapper;
import com.talvotro.welove.model.receive.video.UploadVideoResult;
import com.talvotro.welove.model.send.timeline.TimelinePostFeedSend;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import org.json.JSONObject;

import java.util.Date;

/**
 * Posts a video feed in the background: started with the video's upload config (extra
 * "upload_config") and its feed ("timeline_feed"), it uploads the cover frame and the video
 * (VideoUploader), then posts the feed with the frame's photo id and is_video 1. The bound screen
 * hears progress (percent) and the outcome, by the feed's client id.
 */
public class TimelineVideoFeedUploadService extends Service {

    /** The listener a posting screen implements for one video feed: progress, upload and post outcome. */
    public interface VideoUploadListener {
        /**
         * percent runs 0..100; a VideoUploader fraction of 0.42 arrives here as 42.0.
         */
        void onUploadProgress(double percent);

        /**
         * taskId is the feed's client id; timelineFeedId and time come from the post's answer.
         */
        void onUploadSucceed(String taskId, long timelineFeedId, Date time);

        void onUploadFailed(String taskId, int errCode);

        /**
         * Sent when the video is stored but posting the feed fails, so the screen can tell this
         * case from onUploadFailed.
         */
        void onPostFailed(String taskId, int errCode);
    }

    /** Hands the bound screen its service. */
    public class LocalBinder extends Binder {
        public TimelineVideoFeedUploadService getService() {
            return TimelineVideoFeedUploadService.this;
        }
    }

    private final LocalBinder binder = new LocalBinder();
    /**
     * A single listener serves all uploads; it is null while no screen listens.
     */
    private VideoUploadListener uploadListener;

    public void setUploadListener(VideoUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Missing extras, or extras of the wrong type, start nothing. START_NOT_STICKY means
            // the system does not recreate the service after killing it unless start intents are
            // pending.
            Object config = intent.getSerializableExtra("upload_config");
            Object feed = intent.getSerializableExtra("timeline_feed");
            if (config instanceof UploadConfigWrapper && feed instanceof TimelineFeed) {
                upload((UploadConfigWrapper) config, (TimelineFeed) feed);
            }
        }
        return START_NOT_STICKY;
    }

    private void upload(UploadConfigWrapper config, final TimelineFeed feed) {
        new VideoUploader().upload(config, new VideoUploader.VideoUploadCallback() {
            @Override
            public void onUploadProgress(String videoPath, double block) {
                if (uploadListener != null) {
                    uploadListener.onUploadProgress(block * 100);
                }
            }

            @Override
            public void onUploadSucceed(UploadConfigWrapper configWrapper, JSONObject response) {
                // The store's JSON body is mapped to UploadVideoResult. A null result is reported
                // as upload error 667 through this callback's own onUploadError.
                UploadVideoResult result = new Gson().fromJson(response.toString(), UploadVideoResult.class);
                if (result == null) {
                    onUploadError("response parsing error!", 667);
                    return;
                }
                postFeed(feed, result);
            }

            @Override
            public void onUploadError(String errorcode, int errorType) {
                if (uploadListener != null) {
                    // errorType is VideoUploader's code (801, 803, 807, 808, or 667 from above);
                    // the message text is not passed on.
                    uploadListener.onUploadFailed(feed.getClientId(), errorType);
                }
            }
        });
    }

    private void postFeed(final TimelineFeed feed, UploadVideoResult result) {
        TimelinePostFeedSend send = new TimelinePostFeedSend();
        send.setText(feed.getText());
        // The photo id is the cover frame's server id, returned in the store's answer. The post
        // names it as the feed's only photo, and is_video 1 marks the feed as a video.
        send.setPhotoIds(String.valueOf(result.getPhotoId()));
        send.setIs_video(1);
        // The place is optional; without it the post carries no place name or coordinates.
        if (feed.getPlace() != null) {
            send.setPlaceName(feed.getPlace().getPlaceName());
            send.setLongitude(feed.getPlace().getLongitude());
            send.setLatitude(feed.getPlace().getLatitude());
        }
        Extension extension = new Extension();
        // The client id goes with the post as cid, the same id the listener receives as taskId.
        extension.setCid(feed.getClientId());
        send.setExtension(extension);
        ApiClient.getInstance(getApplicationContext()).request(send, TimelinePostFeedReceive.class,
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        TimelinePostFeedReceive receive = (TimelinePostFeedReceive) response;
                        if (uploadListener != null) {
                            // The server's time string is read in the server's time zone.
                            uploadListener.onUploadSucceed(feed.getClientId(), receive.getFeedId(),
                                    DateUtil.parseTime(receive.getTime(), TimeZoneUtil.getServerTimeZone()));
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        if (uploadListener != null) {
                            // Post failures pass on the ApiError's code.
                            uploadListener.onPostFailed(feed.getClientId(), error.getErrorCode());
                        }
                    }
                });
    }
}
