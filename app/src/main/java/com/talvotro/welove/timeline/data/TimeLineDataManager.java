package com.talvotro.welove.timeline.data;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.api.ApiError;
import android.content.Context;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.media.upload.FileUploader;
import com.talvotro.welove.media.upload.ImageUploadCallback;
import com.talvotro.welove.media.upload.QiniuUploadConfig;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.PostFeedReceive;
import com.talvotro.welove.model.receive.timeline.UpdateFeedPhotoReceive;
import com.talvotro.welove.model.send.timeline.TimelinePostFeedSend;
import com.talvotro.welove.model.receive.timeline.AddNewCommentReceive;
import com.talvotro.welove.model.receive.timeline.DeleteFeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.DeleteFeedReceive;
import com.talvotro.welove.model.receive.timeline.FeedCommentsReceive;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelineFeedListReceive;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceive;
import com.talvotro.welove.model.send.SimpleSendV2;
import com.talvotro.welove.model.send.timeline.TimelineCommentSend;
import com.talvotro.welove.model.send.timeline.TimelineFeedListSend;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/**
 * The timeline's data: its header information, pages of feeds and the comments, from the server.
 * Each request answers at once with what is kept on the device (null: nothing is kept here) and
 * later tells the listener the server's answer: code 1 with the data, else the server's result
 * code, or {@link #NETWORK_DISCONNECTED} when the server could not be reached (with an answer
 * carrying that code and the server's message).
 */
public class TimeLineDataManager {

    /** The code a listener gets when the server could not be reached. */
    public static final int NETWORK_DISCONNECTED = -10;

    public static final int FEED_REQUEST_INIT_LIST = 1;
    public static final int FEED_REQUEST_NEW_LIST = 2;
    public static final int FEED_REQUEST_OLD_LIST = 3;

    /** The newest feed time delivered so far; a refresh asks only for newer feeds. */
    private static String newestFeedTime;

    /**
     * The listener of the old callers (the post queue, old adapters): the same answer as
     * {@link com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener}.
     */
    public interface TimeLineDataFlushListener<T> extends com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener<T> {
    }

    public TimeLineDataManager() {
    }

    /** The old callers' form; the data goes through the application's context either way. */
    public TimeLineDataManager(Context context) {
    }

    /**
     * Uploads a photo of a timeline post (type "tl"); answers code 1 with its id, size and URLs,
     * else {@link #NETWORK_DISCONNECTED} with an answer carrying the error message.
     */
    public void uploadFeedPhoto(String path, final TimeLineDataFlushListener<UpdateFeedPhotoReceive> listener) {
        QiniuUploadConfig config = new QiniuUploadConfig.QiniuUploadConfigBuilder()
                .connectTimeout(10).responseTimeout(60).build();
        new FileUploader(config).upload(-1, null, path, null, 0, 0, "tl", new ImageUploadCallback() {
            @Override
            public void uploadSucceed(String clientId, long serverId, int width, int height, String filePath,
                                      String filename, String url, String key, String bucket, Object extra) {
                UpdateFeedPhotoReceive receive = new UpdateFeedPhotoReceive();
                receive.setResult(1);
                receive.setPhotoId(serverId);
                receive.setWidth(width);
                receive.setHeight(height);
                receive.setMainUrl(url);
                receive.setLargeUrl(url);
                receive.setTinyUrl(url);
                listener.receive(1, receive);
            }

            @Override
            public void uploadFailed(String errMsg, Object extra) {
                UpdateFeedPhotoReceive receive = new UpdateFeedPhotoReceive();
                receive.setResult(NETWORK_DISCONNECTED);
                receive.setErrorMsg(errMsg);
                listener.receive(NETWORK_DISCONNECTED, receive);
            }

            @Override
            public void progress(String key, double percentage, Object extra) {
            }
        }, true);
    }

    /**
     * Posts a timeline feed: its text, the uploaded photos' ids ("a,b", empty for none), the place
     * when it has one, and the extension with its client id; answers its feed id and time.
     */
    public void postTimelineFeed(String text, String photoIds, String placeName, boolean havePlace, double lon,
                                 double lat, Extension extension, TimeLineDataFlushListener<PostFeedReceive> listener) {
        TimelinePostFeedSend send = new TimelinePostFeedSend();
        send.setText(text);
        send.setPhotoIds(photoIds == null || photoIds.isEmpty() ? null : photoIds);
        if (havePlace) {
            send.setPlaceName(placeName);
            send.setLongitude(lon);
            send.setLatitude(lat);
        }
        send.setExtension(extension);
        request(send, PostFeedReceive.class, listener);
    }

    /** The header information (covers, days together, new comment count). */
    public TimelineGetInfoReceive getTimeLineInfo(com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener<TimelineGetInfoReceive> listener) {
        request(new SimpleSendV2("/v5/timeline/getInfo"), TimelineGetInfoReceive.class, listener);
        return null;
    }

    /**
     * A page of feeds: type 1 the newest (count of them), 2 the ones newer than those delivered,
     * 3 older ones from offset start on. albumMode 1 asks for photo feeds only.
     */
    public TimelineFeedListReceive getTimelineFeedList(final int type, int start, Integer count, int albumMode,
                                                       final com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener<TimelineFeedListReceive> listener) {
        TimelineFeedListSend send = new TimelineFeedListSend("/v5/timeline/feed/list");
        if (type == FEED_REQUEST_NEW_LIST) {
            send.setBeginTime(newestFeedTime);
        } else if (type == FEED_REQUEST_OLD_LIST) {
            send.setStart(start);
        }
        send.setCount(count);
        if (albumMode != 0) {
            send.setAlbumMode(albumMode);
        }
        request(send, TimelineFeedListReceive.class, (code, receive) -> {
            if (code == 1 && receive != null && type != FEED_REQUEST_OLD_LIST) {
                List<TimelineFeed> feeds = receive.getFeeds();
                if (feeds != null && !feeds.isEmpty() && feeds.get(0).getTime() != null) {
                    newestFeedTime = feeds.get(0).getTime();
                }
            }
            listener.receive(code, receive);
        });
        return null;
    }

    /** One feed with all its comments (/v5/timeline/feed/get); nothing of it is kept here, so it answers null at once. */
    public com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive getFeedAllInfo(long feedId,
            com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener<com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive> listener) {
        TimelineCommentSend send = new TimelineCommentSend("/v5/timeline/feed/get");
        send.setFeedId(feedId);
        request(send, com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive.class, listener);
        return null;
    }

    /** Adds a comment to the feed; answers its id and time. */
    public void addFeedComment(long feedId, String text, com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener<AddNewCommentReceive> listener) {
        TimelineCommentSend send = new TimelineCommentSend("/v5/timeline/comment/add");
        send.setFeedId(feedId);
        send.setText(text);
        request(send, AddNewCommentReceive.class, listener);
    }

    /** Deletes one of my comments of the feed. */
    public void delFeedComment(long feedId, long commentId, com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener<DeleteFeedCommentReceive> listener) {
        TimelineCommentSend send = new TimelineCommentSend("/v5/timeline/comment/delete");
        send.setFeedId(feedId);
        send.setCommentId(commentId);
        request(send, DeleteFeedCommentReceive.class, listener);
    }

    /** Deletes one of my feeds. */
    public void deleteTimeLineFeed(long feedId, TimeLineDataFlushListener<DeleteFeedReceive> listener) {
        TimelineCommentSend send = new TimelineCommentSend("/v5/timeline/feed/delete");
        send.setFeedId(feedId);
        request(send, DeleteFeedReceive.class, listener);
    }

    /** The feeds with comments the reader has not seen, with their comments. */
    public void getFeedNewComments(com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener<FeedCommentsReceive> listener) {
        request(new TimelineCommentSend("/v5/timeline/comment/new"), FeedCommentsReceive.class, listener);
    }

    /** An earlier page of commented feeds: limit of them from offset on (1 = the newest). */
    public void getFeedEarlyComments(int offset, int limit, com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener<FeedCommentsReceive> listener) {
        TimelineCommentSend send = new TimelineCommentSend("/v5/timeline/comment/list");
        send.setOffset(offset);
        send.setLimit(limit);
        request(send, FeedCommentsReceive.class, listener);
    }

    /**
     * Shows what went wrong with a request: the server's message when it sent one, else the
     * screen's message for the failure.
     */
    public static void handleError(int code, BaseReceive receive, int messageRes, FragmentActivity activity, String requestName) {
        if (activity == null) {
            return;
        }
        String message = receive != null && !TextUtils.isEmpty(receive.getErrorMsg())
                ? receive.getErrorMsg() : activity.getString(messageRes);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unchecked")
    private static <T extends ApiResponse> void request(com.talvotro.welove.api.ApiRequest send, Class<T> type,
                                                        final com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener<T> listener) {
        ApiClient.getInstance(AppContext.get().getContext()).request(send, type, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse result) {
                listener.receive(1, (T) result);
            }

            @Override
            public void onFailure(ApiError error) {
                int code = error.getErrorMsg() == null && error.getErrorCode() <= 0 ? NETWORK_DISCONNECTED : error.getErrorCode();
                // The failure is handed on as an answer of the type with the server's code and message.
                T answer = null;
                try {
                    answer = type.getDeclaredConstructor().newInstance();
                    answer.setResult(code);
                    answer.setErrorMsg(error.getErrorMsg());
                } catch (ReflectiveOperationException e) {
                    // no answer object then
                }
                listener.receive(code, answer);
            }
        });
    }
}
