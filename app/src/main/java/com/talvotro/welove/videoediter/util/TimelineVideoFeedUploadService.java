/*
 * Records a video feed locally, uploads its video through VideoUploader, then posts the feed with
 * the uploaded photo id and writes the server's feed id, time and video details back to the local
 * store. Each start command runs onStartCommand, then startUpload, then the nested upload
 * callbacks, and finally the post callbacks. The feed and config fields persist across start
 * commands. uploadListener is read at each callback, so a client that binds through LocalBinder
 * and calls setUploadListener before starting hears progress and the outcome. With no listener,
 * outcomes go to TimelineFeedUploadService's pending list, and failures also raise a notification.
 */
package com.talvotro.welove.videoediter.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.http.HttpManager.HttpCallback;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePostFeedReceive;
import com.talvotro.welove.model.receive.video.UploadConfigWrapper;
import com.talvotro.welove.videoeditor.upload.VideoUploader;
import com.talvotro.welove.model.receive.video.UploadVideoResult;
import com.talvotro.welove.model.receive.video.VideoBean;
import com.talvotro.welove.model.send.timeline.TimelinePostFeedSend;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.timeline.data.dao.TimeLineDao;
import com.talvotro.welove.timeline.feedqueue.FeedTaskRecord;
import com.talvotro.welove.timeline.feedqueue.TimelineFeedUploadService;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.Date;

import org.json.JSONObject;

/**
 * Bound and started service that records a video feed locally, uploads the video, and then posts
 * the timeline feed. Results go to the bound listener or, when none is bound, to
 * TimelineFeedUploadService's pending list.
 */
public class TimelineVideoFeedUploadService extends Service {

    private static final String tag = TimelineVideoFeedUploadService.class.getSimpleName();

    /**
     * Created in onCreate, which the platform runs before any start command, and shared by every
     * upload started on this service.
     */
    private TimeLineDao timeLineDao;

    /**
     * Read when each callback fires, not when the upload starts, so a listener set or cleared
     * mid-upload decides where that upload's later results go.
     */
    private UploadListener uploadListener;
    /**
     * Passed to VideoUploader as is; VideoUploader writes the cover frame's photo id into this
     * same object before the video itself is uploaded.
     */
    private UploadConfigWrapper uploadConfig;
    private TimelineFeed timelineFeed;

    /**
     * One binder for all clients; getService hands back this instance directly, which works only
     * for clients in the same process.
     */
    private LocalBinder localBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public TimelineVideoFeedUploadService getService() {
            return TimelineVideoFeedUploadService.this;
        }
    }


    @Override
    public void onCreate() {
        timeLineDao = new TimeLineDao();

    }

    @Override
    public IBinder onBind(Intent intent) {
        WeloveLog.e(tag, "onBind");

        // Every bind gets the same binder, so every bound client reaches the same service and sets
        // the one shared listener.
        return localBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        WeloveLog.e(tag, "onUnbind");
        // Unbinding does not touch uploadListener; only setUploadListener changes it.
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the superclass result is returned. A null intent, which the platform can pass on
        // restart, falls back to the previous upload's fields.
        int result = super.onStartCommand(intent, flags, startId);

        // Each start command begins a separate upload; uploads started close together run at once
        // and all report to the same listener.
        startUpload(intent, startId);

        return result;
    }

    private void startUpload(Intent intent, int startId) {
        // The fields are overwritten per start command (a later start, even one without extras,
        // clears them), so the callbacks below read this upload's own feed (the local copy).
        if (intent != null) {
            uploadConfig = (UploadConfigWrapper) intent.getSerializableExtra("upload_config");
            timelineFeed = (TimelineFeed) intent.getSerializableExtra("timeline_feed");
        }

        // Both early returns happen before anything is written locally, so the feed leaves no
        // record and no listener callback fires.
        if (timelineFeed == null) {
            WeloveLog.e(tag, "video timelineFeed is null");
            return;
        }

        if (uploadConfig == null) {
            WeloveLog.e(tag, "video uploadConfig is null");
            return;
        }

        final TimelineFeed timelineFeed = this.timelineFeed;
        // The local record is written before uploading, so the feed and its task survive a failed
        // upload.
        final FeedTaskRecord feedTaskRecord = timeLineDao.insertFeedItemAndTask(timelineFeed);

        VideoUploader videoUploader = new VideoUploader();

        videoUploader.upload(uploadConfig, new VideoUploader.VideoUploadCallback() {
            // Kept per callback object, so each upload tracks its own highest reported fraction,
            // starting from 0.
            private double lastProgress = 0;

            @Override
            public void onUploadProgress(String uploadKey, double percent) {
                if (uploadListener != null) {
                    // Progress only moves forward, and a fixed 0.5% is added so the bar never
                    // stays at zero. Reports at 100% or more are ignored, leaving success to
                    // signal completion. For example, percent 0.42 after 0.5 shows 50.5.
                    double calculated = lastProgress;

                    if (percent < 1.00) {
                        if (lastProgress < percent) {
                            lastProgress = percent;
                        }

                        WeloveLog.e(tag, "lastProgress: " + lastProgress + " , percent: " + percent);

                        calculated = lastProgress + 0.005;

                        uploadListener.onProgress(calculated * 100);
                    }
                }
            }

            @Override
            public void onUploadSucceed(UploadConfigWrapper uploadConfig, JSONObject response) {
                Gson gson = new GsonBuilder().create();
                UploadVideoResult uploadVideoResult = gson.fromJson(response.toString(), UploadVideoResult.class);
                if (uploadVideoResult == null) {
                    // Error codes 665–667 let listeners and pending uploads tell apart which step
                    // failed: parse, empty post reply, or HTTP failure.
                    onUploadError("response parsing error!", 667);
                    return;
                }

                // Defaults for a feed without a place: no name, and the coordinates stay unset on
                // the request because isPlace remains 0.
                String placeName = null;
                int isPlace = 0;
                double placeLongitude = 0;
                double placeLatitude = 0;

                if (timelineFeed.getPlace() != null) {
                    placeName = timelineFeed.getPlace().getPlaceName();
                    isPlace = 1;
                    placeLongitude = timelineFeed.getPlace().getLongitude();
                    placeLatitude = timelineFeed.getPlace().getLatitude();
                }

                Extension feedExtension = new Extension();
                // The feed's client id rides in the request extension; the same id keys the local
                // record, the listener calls and the pending entries.
                feedExtension.setCid(timelineFeed.getClientId());

                /** posts the new timeline feed to server */
                WeloveLog.d(tag, "posting timeline feed (" + timelineFeed.getClientId() + ")" + ", with text: " + timelineFeed.getText() + ", photoIds: " + ", place: " + timelineFeed.getPlace());


                TimelinePostFeedSend feedSend = new TimelinePostFeedSend();
                feedSend.setText(timelineFeed.getText());
                // The photo id comes from the parsed upload answer, not from the local feed.
                feedSend.setPhotoIds(String.valueOf(uploadVideoResult.getPhotoId()));
                feedSend.setPlaceName(placeName);
                // The uploaded video is sent in the photo id field, with is_video set to 1 to mark
                // it as video.
                feedSend.setIs_video(1);
                if (isPlace == 1) {
                    feedSend.setLongitude(placeLongitude);
                    feedSend.setLatitude(placeLatitude);
                }

                feedSend.setExtension(feedExtension);

                // The post starts only after the video upload succeeded; its outcome arrives in
                // the nested callback below.
                HttpManager.getInstance(getApplicationContext()).request(feedSend, TimelinePostFeedReceive.class,
                        new HttpCallback() {
                            @Override
                            public void onHttpRequestSuccess(BaseReceive receive) {
                                TimelinePostFeedReceive timelinePostFeedReceive = (TimelinePostFeedReceive) receive;
                                // A null reply counts as a failed post and is reported with code
                                // 665 through this callback's own onUploadError.
                                if (timelinePostFeedReceive != null) {
                                    WeloveLog.d(tag, "post timeline feed (" + timelineFeed.getClientId() + ") successfully." + " with feedId: " + timelinePostFeedReceive.getFeedId() + ", time: " + timelinePostFeedReceive.getTime());

                                    // Server id and time overwrite the feed object, the same
                                    // object startUpload read from the service field, before it is
                                    // stored.
                                    timelineFeed.setFeedId(timelinePostFeedReceive.getFeedId());
                                    timelineFeed.setTime(timelinePostFeedReceive.getTime());

                                    // The uploaded video's url, size, dimensions and photo id
                                    // replace the local video details, so the stored feed points
                                    // at the server copy.
                                    VideoBean videoBean = timelineFeed.getVideo();
                                    if (videoBean != null) {
                                        videoBean.setVideoUrl(uploadVideoResult.getVideoUrl());
                                        videoBean.setWidth(uploadVideoResult.getWidth());
                                        videoBean.setHeight(uploadVideoResult.getHeight());
                                        videoBean.setPhotoId(uploadVideoResult.getPhotoId());
                                        videoBean.setSize(uploadVideoResult.getSize());
                                        timelineFeed.setVideo(videoBean);
                                    }

                                    // The server's time string is read in the server time zone;
                                    // the resulting Date goes to the local store as milliseconds
                                    // and to the listener or pending entry.
                                    Date postTime = DateUtil.parseTime(timelineFeed.getTime(),
                                            TimeZoneUtil.getServerTimeZone());

                                    // getVideo() is dereferenced here even though the null check
                                    // above allowed it to be null.
                                    timeLineDao.deleteFeedTaskWithSuccess(feedTaskRecord, timelineFeed.getFeedId(), postTime.getTime(),timelineFeed.getPhotos(),timelineFeed.getVideo().toString());

                                    // Order matters: the pending task is closed with the server id
                                    // first, then the stored feed, keyed by client id, gets the
                                    // server video details.
                                    timeLineDao.updateVideoForTimelineFeed(timelineFeed.getClientId(), timelineFeed);

                                    /** clears cached text after POSTING successed */
                                    InputCacheManager.getInstance().setTimelineInputCache("");

                                    // Decided at the moment of success: a bound listener hears it
                                    // directly, otherwise the result is queued for
                                    // TimelineFeedUploadService to pick up.
                                    if (uploadListener != null) {
                                        uploadListener.onUploadSucceeded(timelineFeed.getClientId(), timelineFeed.getFeedId(), postTime);
                                    } else {
                                        TimelineFeedUploadService.PendingFeedUpload pendingFeedUpload = new TimelineFeedUploadService.PendingFeedUpload();
                                        // Error type 0 marks the entry as a success; only success
                                        // entries carry the feed id and post time.
                                        pendingFeedUpload.setErrorType(0);
                                        pendingFeedUpload.setClientId(timelineFeed.getClientId());
                                        pendingFeedUpload.setFeedId(timelineFeed.getFeedId());
                                        pendingFeedUpload.setPostTime(postTime);
                                        TimelineFeedUploadService.getPendingUploads().add(pendingFeedUpload);
                                    }

                                } else {
                                    onUploadError("timeline feed post error!", 665);
                                }
                            }

                            @Override
                            public void onHttpRequestFailed(HttpError error) {
                                // The HttpError itself is not passed on; listeners see only code
                                // 666.
                                onUploadError("timeline feed post error!", 666);
                            }
                        });
            }

            @Override
            public void onUploadError(String msg, int errorType) {
                // Receives VideoUploader's codes as well as 665 to 667 from this service; the
                // local record written before the upload is left in place either way.
                if (uploadListener != null) {
                    uploadListener.onUploadFailed(timelineFeed.getClientId(), errorType);
                } else {
                    // The user is notified only when no listener is bound to show the failure
                    // itself.
                    NotificationHelper.notifyUploadFailed();
                    // Failure entries carry only the error type and client id.
                    TimelineFeedUploadService.PendingFeedUpload pendingFeedUpload = new TimelineFeedUploadService.PendingFeedUpload();
                    pendingFeedUpload.setErrorType(errorType);
                    pendingFeedUpload.setClientId(timelineFeed.getClientId());
                    TimelineFeedUploadService.getPendingUploads().add(pendingFeedUpload);
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        // Only logs; the fields and the listener are not reset here.
        WeloveLog.e(tag, "onDestroy");
    }


    /**
     * Passing null sends later results to the pending list and failures to a notification.
     */
    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /**
     * Progress arrives as a percent (the fraction times 100, plus 0.5); errorType is one of the
     * upload or post codes passed to onUploadError.
     */
    public interface UploadListener {
        void onProgress(double progress);

        void onUploadSucceeded(String clientId, long feedId, Date postTime);

        void onUploadFailed(String feedClientId, int errorType);
    }
}
