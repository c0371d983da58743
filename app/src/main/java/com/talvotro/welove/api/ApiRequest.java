package com.talvotro.welove.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.talvotro.welove.model.receive.UserInfoPortraitReceive;
import com.talvotro.welove.model.receive.UserLoginReceive;
import com.talvotro.welove.model.receive.account.ThirdPlatformLoginReceive;
import com.talvotro.welove.model.receive.setting.GetSettingItemUrlReceive;
import com.talvotro.welove.model.receive.setting.GetSettingReceive;
import com.talvotro.welove.model.receive.spaceinfo.LoveSpaceInfoReceive;
import com.talvotro.welove.model.send.SimpleSend;
import com.talvotro.welove.model.send.account.BindWeloveSend;
import com.talvotro.welove.model.send.account.EmailLoginSend;
import com.talvotro.welove.model.send.account.RegisterSend;
import com.talvotro.welove.model.send.account.ResetPasswordSend;
import com.talvotro.welove.model.send.account.ThirdPlatformLoginSend;
import com.talvotro.welove.model.send.spaceinfo.LoveSpaceInfoSend;
import com.talvotro.welove.net.NetworkRequester;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.session.UserSession;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One call of the app's backend with a callback: set the listener, the request type and an extra
 * object (both handed back), then start one of the requests. The request runs in the background
 * with the logged-in user's access token; the listener hears the outcome on the main thread:
 * succeed (result 1), failed (the server's error, or null when the answer was unreadable), or
 * network unavailable.
 */
public class ApiRequest {

    public static final String PATH_REGISTER = "/v1/passport/register";
    public static final String PATH_LOGIN = "/v1/passport/login";
    public static final String PATH_PLATFORM_LOGIN = "/v1/passport/connect/login";
    public static final String PATH_SPACE_INFO = "/v1/space/info";
    public static final String PATH_SETTINGS = "/v1/setting/get";
    public static final String PATH_SETTING_ITEM_URL = "/v1/setting/item/url";
    public static final String PATH_PORTRAIT_UPLOAD = "/v1/user/portrait/upload";
    public static final String PATH_RESET_PASSWORD = "/v1/passport/password/reset";
    public static final String PATH_BIND_PLATFORM = "/v1/passport/connect/bind";

    /** The error code onNetworkUnavailable gets when the server could not be reached. */
    public static final int ERROR_NETWORK = -1;

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /** The Gson that reads the server's answers (snake_case names on the wire). */
    public static Gson gson() {
        return GSON;
    }

    private RequestListener listener;
    private int requestType;
    private Object extra;
    /** The API path of a request that carries its own fields (made with a path), else null. */
    private String requestUrl;

    public ApiRequest() {
    }

    /**
     * A request of the API path whose fields are the subclass's own public getters (snake_case, as
     * a BaseSend's), e.g. new UpdateAvatarSend(path); send posts them.
     */
    public ApiRequest(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * Asks for the web page of a settings item (e.g. 8, the user agreement); answers a
     * GetSettingItemUrlReceive.
     */
    public void requestSettingItemUrl(Context context, int settingId) {
        Map<String, String> params = params(new SimpleSend());
        params.put("setting_id", String.valueOf(settingId));
        post(PATH_SETTING_ITEM_URL, params, GetSettingItemUrlReceive.class);
    }

    /**
     * Uploads the image file as the user's portrait; answers a UserInfoPortraitReceive with the
     * URL the server keeps it at (headurl).
     */
    public void uploadPortrait(Context context, String filePath) {
        enqueue(NetworkRequester.newUploadCall(PATH_PORTRAIT_UPLOAD, params(new SimpleSend()), "portrait",
                new File(filePath)), UserInfoPortraitReceive.class);
    }

    /**
     * Third-party login with the platform's sign-in; answers a ThirdPlatformLoginReceive. The note,
     * when not empty, goes along as "note".
     */
    public void login(Context context, String platform, String platformToken, String platformTokenSecret,
                      String platformUid, String note, String platformExpireIn) {
        ThirdPlatformLoginSend send = new ThirdPlatformLoginSend();
        send.setPlatform(platform);
        send.setPlatformToken(platformToken);
        send.setPlatformTokenSecret(platformTokenSecret);
        send.setPlatformUid(platformUid);
        send.setPlatformExpireIn(platformExpireIn);
        Map<String, String> params = params(send);
        if (note != null && !note.isEmpty()) {
            params.put("note", note);
        }
        post(PATH_PLATFORM_LOGIN, params, ThirdPlatformLoginReceive.class);
    }

    /** Login with e-mail and password; answers a UserLoginReceive. */
    public void loginByEmail(Context context, String email, String password) {
        EmailLoginSend send = new EmailLoginSend();
        send.setEmail(email);
        send.setPassword(password);
        post(PATH_LOGIN, params(send), UserLoginReceive.class);
    }

    /** Registers a new account (e-mail or platform); answers a UserLoginReceive. */
    public void register(Context context, RegisterSend send) {
        post(PATH_REGISTER, params(send), UserLoginReceive.class);
    }

    /** Fetches the user's server settings; answers a GetSettingReceive. */
    public void fetch(Context context) {
        post(PATH_SETTINGS, params(new SimpleSend()), GetSettingReceive.class);
    }

    /** Fetches the love space info of the logged-in user; answers a LoveSpaceInfoReceive. */
    public void execute(Context context) {
        LoveSpaceInfoSend send = new LoveSpaceInfoSend();
        send.setIsLogin(1);
        send.setLoveSpaceId(UserSession.getInstance().getLoveSpaceId());
        post(PATH_SPACE_INFO, params(send), LoveSpaceInfoReceive.class);
    }

    /**
     * Posts this request's own fields, with the session's access token, to the path it was made
     * with; answers the given type.
     */
    public void send(Context context, Class<? extends BaseReceive> type) {
        Map<String, String> params = BaseSend.paramsOf(this, ApiRequest.class);
        String accessToken = UserSession.getInstance().getAccessToken();
        if (accessToken != null) {
            params.put("access_token", accessToken);
        }
        post(requestUrl, params, type);
    }

    /** Asks the server to mail a password reset to the account of the e-mail; answers a BaseReceive. */
    public void sendResetPasswordMail(Context context, String email) {
        ResetPasswordSend send = new ResetPasswordSend();
        send.setEmail(email);
        post(PATH_RESET_PASSWORD, params(send), BaseReceive.class);
    }

    /**
     * Links a platform account to the welove account of the send's e-mail and password, and logs
     * in to that account; answers a UserLoginReceive.
     */
    public void bindWelove(Context context, BindWeloveSend send) {
        post(PATH_BIND_PLATFORM, params(send), UserLoginReceive.class);
    }

    /** Asks how a payment order stands (/v5/pay/order/query); answers a PayOrderQueryReceive. */
    public void queryPayOrder(int orderId) {
        Map<String, String> params = params(new SimpleSend());
        params.put("order_id", String.valueOf(orderId));
        post("/v5/pay/order/query", params, com.talvotro.welove.model.receive.pay.PayOrderQueryReceive.class);
    }

    /** The old screens' names for setRequestType and setExtra. */
    public void setRequestMode(int requestMode) {
        setRequestType(requestMode);
    }

    public void setRequestCode(int requestCode) {
        setRequestType(requestCode);
    }

    public void setTag(Object tag) {
        setExtra(tag);
    }

    /** One post of a group; answers a GroupSingleFeedReceive. */
    public void loadGroupFeed(Context context, long feedId) {
        postGroup("/v4/life/group/feed/get", com.talvotro.welove.group.api.model.receive.GroupSingleFeedReceive.class,
                "feed_id", feedId);
    }

    /**
     * A page of a group post's comments: filter 0 all / 1 essence, sort 1 oldest first / 0 newest
     * first, after created_time_begin or before created_time_end (0: unbounded); answers a
     * GroupCommentReceive.
     */
    public void loadGroupComments(Context context, long feedId, int offset, int limit, int filter, int sort,
                                  long createdTimeBegin, long createdTimeEnd, int screenType) {
        postGroup("/v4/life/group/comment/list", com.talvotro.welove.group.api.model.receive.GroupCommentReceive.class,
                "feed_id", feedId, "offset", offset, "limit", limit, "filter", filter, "sort", sort,
                "created_time_begin", createdTimeBegin, "created_time_end", createdTimeEnd, "screen_type", screenType);
    }

    /** Likes (mode 0) or unlikes (mode 1) a group post. */
    public void likeGroupFeed(Context context, long feedId, int mode) {
        postGroup("/v4/life/group/feed/like", BaseReceive.class, "feed_id", feedId, "mode", mode);
    }

    /** Tells the partner of a group post. */
    public void tellGroupFeed(Context context, long feedId, int mode) {
        postGroup("/v4/life/group/feed/tell", BaseReceive.class, "feed_id", feedId, "mode", mode);
    }

    /** Deletes the user's own group post. */
    public void deleteGroupFeed(Context context, long feedId) {
        postGroup("/v4/life/group/feed/delete", BaseReceive.class, "feed_id", feedId);
    }

    /** Deletes a comment (the user's own, or on the user's post). */
    public void deleteGroupComment(Context context, long commentId, long sequence) {
        postGroup("/v4/life/group/comment/delete", BaseReceive.class, "comment_id", commentId, "sequence", sequence);
    }

    /** Publishes a post in the group (category); answers a GroupItemPublishReceive. */
    public void publishGroupItem(Context context, String title, String content, int category) {
        postGroup("/v4/life/group/item/publish", com.talvotro.welove.group.api.model.receive.GroupItemPublishReceive.class,
                "title", title, "content", content, "category_id", category);
    }

    /** One life (v3) post with its text and photos; answers a LifeSingleFeedReceive. */
    public void getLifeSingleFeed(Context context, long feedId) {
        postGroup("/v4/life/feed/get", com.talvotro.welove.life.v3.api.model.receive.LifeSingleFeedReceive.class, "feed_id", feedId);
    }

    /** A page of a life post's comments older than startTime (0: the newest); answers a LifeCommentReceive. */
    public void getLifeComments(Context context, long feedId, int start, int count, long startTime, int screenType) {
        postGroup("/v4/life/comment/list", com.talvotro.welove.life.v3.api.model.receive.LifeCommentReceive.class,
                "feed_id", feedId, "start", start, "count", count, "start_time", startTime, "screen_type", screenType);
    }

    /** Likes (opType 0) or unlikes (1) a life post. */
    public void likeFeed(Context context, long feedId, int opType) {
        postGroup("/v4/life/feed/like", BaseReceive.class, "feed_id", feedId, "op_type", opType);
    }

    /** Tells the partner of a life post (error 1370: there is no partner to tell). */
    public void tellFeed(Context context, long feedId, int opType) {
        postGroup("/v4/life/feed/tell", BaseReceive.class, "feed_id", feedId, "op_type", opType);
    }

    /** Deletes the user's own life post. */
    public void deleteFeed(Context context, long feedId) {
        postGroup("/v4/life/feed/delete", BaseReceive.class, "feed_id", feedId);
    }

    private void postGroup(String path, Class<? extends BaseReceive> type, Object... nameValues) {
        Map<String, String> params = params(new SimpleSend());
        for (int i = 0; i < nameValues.length; i += 2) {
            params.put((String) nameValues[i], String.valueOf(nameValues[i + 1]));
        }
        post(path, params, type);
    }

    /** The send's parameters, with the session's access token when the send has none. */
    protected static Map<String, String> params(BaseSend send) {
        if (send.getAccessToken() == null) {
            send.setAccessToken(UserSession.getInstance().getAccessToken());
        }
        return send.toParams();
    }

    protected void post(String path, Map<String, String> params, final Class<? extends BaseReceive> type) {
        enqueue(NetworkRequester.newCall(true, path, params), type);
    }

    /** Hands the listener the answer as the server's (succeed for result 1, else failed), on the main thread. */
    protected void deliver(BaseReceive receive) {
        deliverAnswer(listener, receive, requestType, extra);
    }

    /** A multipart upload of the file as the part fileField, with the parameters as form fields. */
    protected void upload(String path, Map<String, String> params, String fileField, File file,
                          final Class<? extends BaseReceive> type) {
        enqueue(NetworkRequester.newUploadCall(path, params, fileField, file), type);
    }

    private void enqueue(Call call, final Class<? extends BaseReceive> type) {
        // The listener, type and extra are those set when the request starts.
        final RequestListener listener = this.listener;
        final int requestType = this.requestType;
        final Object extra = this.extra;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverNetworkUnavailable(listener, requestType, extra);
            }

            @Override
            public void onResponse(Call call, Response response) {
                BaseReceive receive;
                try (ResponseBody body = response.body()) {
                    receive = body == null ? null : GSON.fromJson(body.string(), type);
                } catch (IOException e) {
                    deliverNetworkUnavailable(listener, requestType, extra);
                    return;
                } catch (JsonParseException e) {
                    receive = null;
                }
                deliverAnswer(listener, receive, requestType, extra);
            }
        });
    }

    private static void deliverAnswer(final RequestListener listener, final BaseReceive receive,
                                      final int requestType, final Object extra) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (receive != null && receive.getResult() == BaseReceive.RESULT_OK) {
                    listener.onRequestSucceed(receive, requestType, extra);
                } else {
                    listener.onRequestFailed(receive, requestType, extra);
                }
            }
        });
    }

    private static void deliverNetworkUnavailable(final RequestListener listener, final int requestType,
                                                  final Object extra) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNetworkUnavailable(requestType, ERROR_NETWORK, extra);
                }
            }
        });
    }

    // --- the life v3 screens' requests (/v4/life/...) ---

    public void setAction(int action) {
        setRequestType(action);
    }

    public void setRequestListener(RequestListener listener) {
        setListener(listener);
    }

    public void setEntityData(Object entityData) {
        setExtra(entityData);
    }

    public void setUserParams(Object userParams) {
        setExtra(userParams);
    }

    /**
     * Sends the send to its own path: a photo upload (UploadResPhotoSend) as a multipart upload of
     * its file, answering an UploadPhotoResReceive; any other send as a form post answering a
     * BaseReceive.
     */
    public void execute(Context context, BaseSend send) {
        if (send instanceof com.talvotro.welove.model.send.photo.UploadResPhotoSend) {
            com.talvotro.welove.model.send.photo.UploadResPhotoSend upload =
                    (com.talvotro.welove.model.send.photo.UploadResPhotoSend) send;
            upload(send.requestPath(), params(send), "photo", new File(upload.photoPath()),
                    com.talvotro.welove.model.receive.photo.UploadPhotoResReceive.class);
        } else {
            post(send.requestPath(), params(send), BaseReceive.class);
        }
    }

    /** The life talents' rank (rankType 1 this month, 2 all time) from start; answers a LifeTalentRankReceive. */
    public void requestLifeTalentRank(Context context, int rankType, int start, int count) {
        Map<String, String> params = params(new SimpleSend());
        params.put("rank_type", String.valueOf(rankType));
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));
        post("/v4/life/talent/rank", params, com.talvotro.welove.life.v3.api.model.receive.LifeTalentRankReceive.class);
    }

    /** A talent's profile and a page of their feeds from start; answers a LifeTalentUserReceive. */
    public void requestTalentUser(Context context, long userId, long loveSpaceId, int start, int count) {
        Map<String, String> params = params(new SimpleSend());
        params.put("user_id", String.valueOf(userId));
        params.put("love_space_id", String.valueOf(loveSpaceId));
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));
        post("/v4/life/talent/user", params, com.talvotro.welove.life.v3.api.model.receive.LifeTalentUserReceive.class);
    }
}
