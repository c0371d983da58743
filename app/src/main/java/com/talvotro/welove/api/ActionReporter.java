package com.talvotro.welove.api;

import com.google.gson.Gson;
import com.talvotro.welove.model.receive.emotion.SingleEmotionReceive;
import com.talvotro.welove.net.NetworkRequester;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Reports a user's action to the server's click statistics (/v1/app/click/analyst), in the background. */
public class ActionReporter {

    private static final String TAG = "ActionReporter";
    private static final String PATH = "v1/app/click/analyst";

    private RequestListener requestListener;

    /** Hears the answers of the requests below (requestPhoto). */
    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    private Object tag;

    /** An object handed back to the listener with the outcome (e.g. the number being saved). */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Saves the partner's phone number that the user calls from the chat
     * (/v1/user/lover/phone/modify); the listener hears a BaseReceive with the tag.
     */
    public void modifyLoverNumber(String phoneNumber) {
        ApiRequest request = new LoverNumberSend(phoneNumber);
        request.setListener(requestListener);
        request.setExtra(tag);
        request.send(com.talvotro.welove.app.AppContext.get().getContext(),
                com.talvotro.welove.network.BaseReceive.class);
    }

    /** The request of modifyLoverNumber: phone_number. */
    public static class LoverNumberSend extends ApiRequest {
        private final String phoneNumber;

        public LoverNumberSend(String phoneNumber) {
            super("/v1/user/lover/phone/modify");
            this.phoneNumber = phoneNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }

    /** Asks for a photo by its id (/v5/photo/get); the listener hears a UgcPhoto. */
    public void requestPhoto(Long photoId) {
        ApiRequest request = new PhotoGetSend(photoId);
        request.setListener(requestListener);
        request.send(com.talvotro.welove.app.AppContext.get().getContext(),
                com.talvotro.welove.model.receive.feeds.UgcPhoto.class);
    }

    private int requestType;

    /** The type handed back to the listener with the outcome, telling apart the requests below. */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /** Deletes one of the space's timeline covers (/v5/timeline/cover/delete); the listener hears a SimpleReceive. */
    public void requestDeleteCover(long photoId) {
        TimelineActionSend send = new TimelineActionSend("/v5/timeline/cover/delete");
        send.photoId = photoId;
        sendTimeline(send, com.talvotro.welove.model.receive.SimpleReceive.class);
    }

    /** Deletes a feed of mine with its comments (/v5/timeline/feed/delete); the listener hears a DeleteFeedReceive. */
    public void requestDeleteFeed(long feedId) {
        TimelineActionSend send = new TimelineActionSend("/v5/timeline/feed/delete");
        send.feedId = feedId;
        sendTimeline(send, com.talvotro.welove.model.receive.timeline.DeleteFeedReceive.class);
    }

    /** An earlier page of commented feeds, limit of them from offset on (/v5/timeline/comment/list); a FeedCommentsReceive. */
    public void requestEarlyComments(int offset, int limit) {
        com.talvotro.welove.model.send.timeline.TimelineCommentSend send =
                new com.talvotro.welove.model.send.timeline.TimelineCommentSend("/v5/timeline/comment/list");
        send.setOffset(offset);
        send.setLimit(limit);
        sendTimeline(send, com.talvotro.welove.model.receive.timeline.FeedCommentsReceive.class);
    }

    /** Comments on a feed (/v5/timeline/comment/add); an AddNewCommentReceive (the comment's id and time). */
    public void requestAddComment(long feedId, String text) {
        com.talvotro.welove.model.send.timeline.TimelineCommentSend send =
                new com.talvotro.welove.model.send.timeline.TimelineCommentSend("/v5/timeline/comment/add");
        send.setFeedId(feedId);
        send.setText(text);
        sendTimeline(send, com.talvotro.welove.model.receive.timeline.AddNewCommentReceive.class);
    }

    /** All comments of a feed (/v5/timeline/feed/comments); a FeedCommentReceive. */
    public void requestFeedComments(long feedId) {
        TimelineActionSend send = new TimelineActionSend("/v5/timeline/feed/comments");
        send.feedId = feedId;
        sendTimeline(send, com.talvotro.welove.model.receive.timeline.FeedCommentReceive.class);
    }

    /** Deletes my comment of a feed (/v5/timeline/comment/delete); a DeleteFeedCommentReceive. */
    public void requestDeleteComment(long feedId, long commentId) {
        com.talvotro.welove.model.send.timeline.TimelineCommentSend send =
                new com.talvotro.welove.model.send.timeline.TimelineCommentSend("/v5/timeline/comment/delete");
        send.setFeedId(feedId);
        send.setCommentId(commentId);
        sendTimeline(send, com.talvotro.welove.model.receive.timeline.DeleteFeedCommentReceive.class);
    }

    private void sendTimeline(ApiRequest request, Class<? extends com.talvotro.welove.network.BaseReceive> type) {
        request.setListener(requestListener);
        request.setRequestType(requestType);
        request.setExtra(tag);
        request.send(com.talvotro.welove.app.AppContext.get().getContext(), type);
    }

    /** A timeline request about one photo or one feed: photo_id, feed_id (each when set). */
    public static class TimelineActionSend extends ApiRequest {
        private Long photoId;
        private Long feedId;

        public TimelineActionSend(String path) {
            super(path);
        }

        public Long getPhotoId() {
            return photoId;
        }

        public Long getFeedId() {
            return feedId;
        }
    }

    /** The request of requestPhoto: photo_id. */
    public static class PhotoGetSend extends ApiRequest {
        private final Long photoId;

        public PhotoGetSend(Long photoId) {
            super("/v5/photo/get");
            this.photoId = photoId;
        }

        public Long getPhotoId() {
            return photoId;
        }
    }

    /** Asks how a payment order stands (ApiRequest.queryPayOrder); the listener hears the answer with the tag. */
    public void report(int orderId) {
        ApiRequest request = new ApiRequest();
        request.setListener(requestListener);
        request.setExtra(tag);
        request.queryPayOrder(orderId);
    }

    /** Reports the action (a position) of a module of the app; the answer is not waited for. */
    public void report(final int module, final int action) {
        Map<String, String> params = new LinkedHashMap<>();
        String token = UserSession.getInstance().getAccessToken();
        if (token != null) {
            params.put("access_token", token);
        }
        params.put("module", String.valueOf(module));
        params.put("position", String.valueOf(action));
        NetworkRequester.newCall(true, PATH, params).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WeloveLog.w(TAG, "action " + module + "/" + action + " not reported: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    /**
     * Looks up which emotion packet a sticker sub type belongs to (v5/emotion/single), blocking;
     * null when the server cannot be reached.
     */
    public static SingleEmotionReceive getEmotionReceive(int subType) {
        Map<String, String> params = new LinkedHashMap<>();
        String token = UserSession.getInstance().getAccessToken();
        if (token != null) {
            params.put("access_token", token);
        }
        params.put("sub_type", String.valueOf(subType));
        try (Response response = NetworkRequester.newCall(true, "v5/emotion/single", params).execute()) {
            if (response.body() == null) {
                return null;
            }
            return new Gson().fromJson(response.body().string(), SingleEmotionReceive.class);
        } catch (IOException | RuntimeException e) {
            WeloveLog.w(TAG, "emotion lookup of " + subType + " failed: " + e.getMessage());
            return null;
        }
    }
}
