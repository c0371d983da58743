/*
 * Runs cover changes requested by started intents and reports each outcome by cover position. If a
 * bound screen has set a listener, the outcome goes to it; otherwise it goes into a static map. An
 * update goes from the upload to setCover and then to updated; a delete goes from the delete
 * request to deleted. Because the map is static, it outlives this service instance within the
 * process. A later outcome for the same position replaces the earlier one, and entries stay until
 * clearPendingItems is called.
 */
package com.talvotro.welove.timeline.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talvotro.welove.api.ApiError;
import com.talvotro.welove.media.upload.FileUploader;
import com.talvotro.welove.media.upload.ImageUploadCallback;
import com.talvotro.welove.media.upload.QiniuUploadConfig;
import com.talvotro.welove.model.receive.timeline.TimelineUpdateCoverReceive;
import com.talvotro.welove.model.send.timeline.TimelineUpdateCoverSend;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.timeline.headphoto.HeadPhoto;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the timeline's covers in the background. {@link #ACTION_UPDATE} uploads a picture
 * (photo_path) and makes it the cover at photo_position (in place of replace_photo_id, if any);
 * {@link #ACTION_DELETE} removes the cover delete_photo_id at photo_position. The bound timeline
 * hears each outcome by position; while none is bound, outcomes wait in the pending items.
 */
public class TimelineHeadPhotoService extends Service {

    /**
     * Matched against the intent's action in onStartCommand; any other action is ignored.
     */
    public static final String ACTION_UPDATE = "com.talvotro.welove.timeline.service.headphoto.update";
    public static final String ACTION_DELETE = "com.talvotro.welove.timeline.service.headphoto.delete";

    /** Hears how a cover change ends. */
    public interface HeadPhotoListener {
        /**
         * photoType is the cover position taken from the intent's photo_position extra.
         */
        void onUpdatePhotoSuccess(int photoType, HeadPhoto item);

        void onUpdatePhotoFailed(int photoType);

        void onDeletePhotoSuccess(int photoType);

        void onDeletePhotoFailed(int photoType);
    }

    /** An outcome nobody heard yet: action 0 update (with the new cover), 1 delete. */
    public static class HeadPhotoItem {
        private final int actionType;
        private final boolean succeeded;
        /**
         * Null for delete outcomes and for failed updates.
         */
        private final HeadPhoto photo;

        HeadPhotoItem(int actionType, boolean succeeded, HeadPhoto photo) {
            this.actionType = actionType;
            this.succeeded = succeeded;
            this.photo = photo;
        }

        public int getActionType() {
            return actionType;
        }

        public boolean isSucceeded() {
            return succeeded;
        }

        public HeadPhoto getPhoto() {
            return photo;
        }
    }

    private static final Map<Integer, HeadPhotoItem> pendingItems = new HashMap<>();

    /** The outcomes by cover position. */
    public static Map<Integer, HeadPhotoItem> getPendingItems() {
        // Returns the live map rather than a copy, so changes a caller makes affect the stored
        // outcomes.
        return pendingItems;
    }

    /**
     * Nothing else in the service removes entries, so a reader should call this after consuming
     * them.
     */
    public static void clearPendingItems() {
        pendingItems.clear();
    }

    /** Hands the bound screen its service. */
    public class LocalBinder extends Binder {
        public TimelineHeadPhotoService getService() {
            return TimelineHeadPhotoService.this;
        }
    }

    /**
     * Returning this instance lets the bound screen call setHeadPhotoListener directly.
     */
    private final LocalBinder binder = new LocalBinder();
    /**
     * Only setHeadPhotoListener changes it. A screen that goes away should pass null so that
     * outcomes fall back to the pending map.
     */
    private HeadPhotoListener headPhotoListener;

    public void setHeadPhotoListener(HeadPhotoListener headPhotoListener) {
        this.headPhotoListener = headPhotoListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent nothing is done.
        if (intent != null) {
            // A missing extra defaults to 0, which cannot be told apart from a real position 0.
            int position = intent.getIntExtra("photo_position", 0);
            if (ACTION_UPDATE.equals(intent.getAction())) {
                // A missing replace id defaults to 0, which setCover turns into no replacement id.
                update(intent.getStringExtra("photo_path"), intent.getLongExtra("replace_photo_id", 0), position);
            } else if (ACTION_DELETE.equals(intent.getAction())) {
                // A missing id sends a delete for photo id 0.
                delete(intent.getLongExtra("delete_photo_id", 0), position);
            }
        }
        // If the process is killed, the service is not restarted with this intent, and an
        // in-flight change records no outcome.
        return START_NOT_STICKY;
    }

    private void update(final String path, final long replacePhotoId, final int position) {
        QiniuUploadConfig config = new QiniuUploadConfig.QiniuUploadConfigBuilder()
                .connectTimeout(10).responseTimeout(60).build();
        // The callbacks use the captured position and replacePhotoId rather than anything passed
        // back in extra.
        new FileUploader(config).upload(-1, null, path, null, position, 0, "tl", new ImageUploadCallback() {
            @Override
            public void uploadSucceed(String clientId, long serverId, int width, int height, String filePath,
                                      String filename, String url, String key, String bucket, Object extra) {
                // The upload's server id becomes the cover's photo id. The width and height from
                // the upload are passed along because the HeadPhoto takes its size from here.
                setCover(serverId, replacePhotoId, width, height, position);
            }

            @Override
            public void uploadFailed(String errMsg, Object extra) {
                // A failed upload is reported the same way as a failed cover request: as a null
                // photo.
                updated(position, null);
            }

            @Override
            public void progress(String key, double percentage, Object extra) {
            }
        }, true);
    }

    private void setCover(long photoId, long replacePhotoId, final int width, final int height, final int position) {
        TimelineUpdateCoverSend send = new TimelineUpdateCoverSend("/v5/timeline/cover");
        send.setPhotoId(photoId);
        // Ids of 0 or below become null, so the request carries no replacement id.
        send.setReplacePhotoId(replacePhotoId > 0 ? replacePhotoId : null);
        ApiClient.getInstance(getApplicationContext()).request(send, TimelineUpdateCoverReceive.class,
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(ApiResponse result) {
                        // This cast depends on the request having been given
                        // TimelineUpdateCoverReceive.class.
                        TimelineUpdateCoverReceive receive = (TimelineUpdateCoverReceive) result;
                        HeadPhoto photo = new HeadPhoto();
                        photo.setPhotoId(receive.getPhotoId());
                        // The single returned URL fills the main, huge and photo URLs alike.
                        photo.setMainUrl(receive.getUrl());
                        photo.setHugeUrl(receive.getUrl());
                        photo.setPhotoUrl(receive.getUrl());
                        photo.setWidth(width);
                        photo.setHeight(height);
                        updated(position, photo);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        updated(position, null);
                    }
                });
    }

    private void delete(long photoId, final int position) {
        TimelineUpdateCoverSend send = new TimelineUpdateCoverSend("/v5/timeline/cover/delete");
        send.setPhotoId(photoId);
        // Parsed as a plain ApiResponse, since only success or failure is used.
        ApiClient.getInstance(getApplicationContext()).request(send, ApiResponse.class, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse result) {
                deleted(position, true);
            }

            @Override
            public void onFailure(ApiError error) {
                deleted(position, false);
            }
        });
    }

    /** photo null: the update failed. */
    private void updated(int position, HeadPhoto photo) {
        // With a listener set, the outcome is delivered at once and never stored.
        if (headPhotoListener != null) {
            if (photo != null) {
                headPhotoListener.onUpdatePhotoSuccess(position, photo);
            } else {
                headPhotoListener.onUpdatePhotoFailed(position);
            }
        } else {
            // For example, a failed upload at position 2 with no listener stores (0, false, null)
            // under key 2, replacing any earlier outcome for 2.
            pendingItems.put(position, new HeadPhotoItem(0, photo != null, photo));
        }
    }

    private void deleted(int position, boolean succeeded) {
        if (headPhotoListener != null) {
            if (succeeded) {
                headPhotoListener.onDeletePhotoSuccess(position);
            } else {
                headPhotoListener.onDeletePhotoFailed(position);
            }
        } else {
            // A delete outcome stores no photo. A later update at the same position overwrites it.
            pendingItems.put(position, new HeadPhotoItem(1, succeeded, null));
        }
    }
}
