package com.talvotro.welove.network;

import android.content.Context;

import com.talvotro.welove.api.ApiError;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.model.receive.PopWindowReceive;
import com.talvotro.welove.model.send.SimpleSend;
import com.talvotro.welove.request.RequestListener;

import java.util.Map;

/**
 * Sends an ApiRequest (its own fields, to its own path) and answers a ResponseCallback on the
 * main thread: the typed answer on result 1, else an ApiError. The old tab homes use it as a
 * one-off request instead (new ApiClient(), setListener, setRequestCode, execute): the pop-up
 * notice of a push code, and the Weibo follow with the user's Weibo sign-in; the listener hears the
 * outcome with the request code.
 */
public class ApiClient {

    private static ApiClient instance;

    /** The path of the pop-up notice of a push code (sub type). */
    public static final String PATH_POP_WINDOW = "/v5/notice/window";
    /** The path that makes the user's platform account follow the app's account. */
    public static final String PATH_PLATFORM_FOLLOW = "/v1/passport/connect/follow";

    private final Context context;
    private RequestListener listener;
    private int requestCode;

    /** A one-off request: set the listener and the request code, then execute. */
    public ApiClient() {
        this.context = null;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /** Asks for the pop-up notice of the push code; answers a PopWindowReceive. */
    public void execute(Context context, int code) {
        OneOff call = newCall();
        Map<String, String> params = OneOff.accountParams();
        params.put("sub_type", String.valueOf(code));
        call.postForm(PATH_POP_WINDOW, params, PopWindowReceive.class);
    }

    /**
     * Makes the user's account on the platform (its sign-in: token, uid, lifetime) follow the
     * app's account there; answers a BaseReceive.
     */
    public void execute(Context context, String platform, String token, String uid, String expires) {
        OneOff call = newCall();
        Map<String, String> params = OneOff.accountParams();
        String[][] fields = {{"platform", platform}, {"platform_token", token}, {"platform_uid", uid},
                {"platform_expire_in", expires}};
        for (String[] field : fields) {
            // A form field can't be null; a value the sign-in lacks is left out.
            if (field[1] != null) {
                params.put(field[0], field[1]);
            }
        }
        call.postForm(PATH_PLATFORM_FOLLOW, params, BaseReceive.class);
    }

    private OneOff newCall() {
        OneOff call = new OneOff();
        call.setListener(listener);
        call.setRequestType(requestCode);
        return call;
    }

    /** An ApiRequest posting a form to a path (with the session's access token). */
    private static class OneOff extends ApiRequest {

        static Map<String, String> accountParams() {
            return params(new SimpleSend());
        }

        void postForm(String path, Map<String, String> params, Class<? extends BaseReceive> type) {
            post(path, params, type);
        }
    }

    private ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /** Hears the answer of a request. */
    public interface ResponseCallback {
        void onSuccess(ApiResponse result);

        void onFailure(ApiError error);
    }

    /** Hears how a sendRequest ended, on the main thread. */
    public interface HttpCallback<T extends BaseReceive> {
        void onHttpRequestSuccess(T data);

        void onHttpRequestFailed(com.talvotro.welove.http.HttpError error);
    }

    /**
     * Posts the send to its own path (through HttpManager) and reads the answer as receiveClass;
     * the callback hears the answer on result 1, else the HttpError.
     */
    public <T extends BaseReceive> void sendRequest(com.talvotro.welove.api.BaseSend send, Class<? extends BaseReceive> receiveClass,
                                                    final HttpCallback<T> callback) {
        com.talvotro.welove.http.HttpManager.getInstance(context).request(send, receiveClass,
                new com.talvotro.welove.http.HttpManager.HttpCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onHttpRequestSuccess(BaseReceive receive) {
                        callback.onHttpRequestSuccess((T) receive);
                    }

                    @Override
                    public void onHttpRequestFailed(com.talvotro.welove.http.HttpError error) {
                        callback.onHttpRequestFailed(error);
                    }
                });
    }

    /** Sends the request; the answer is read as the given type. */
    public void request(ApiRequest send, Class<? extends ApiResponse> type, final ResponseCallback callback) {
        send.setListener(new RequestListener() {
            @Override
            public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
                callback.onSuccess((ApiResponse) baseReceive);
            }

            @Override
            public void onRequestFailed(BaseReceive baseReceive, int requestType, Object extra) {
                callback.onFailure(baseReceive == null ? new ApiError(0, null)
                        : new ApiError(baseReceive.getResult(), baseReceive.getErrorMsg()));
            }

            @Override
            public void onNetworkUnavailable(int requestType, int errorCode, Object extra) {
                callback.onFailure(new ApiError(errorCode, null));
            }

            @Override
            public void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data) {
            }
        });
        send.send(context, type);
    }

    /**
     * Sends the request (its own fields, to its own path); the callback hears the answer, or the
     * server's refusal / no answer as an HttpError.
     */
    @SuppressWarnings("unchecked")
    public void send(ApiRequest send, Class<? extends BaseReceive> type, final HttpCallback callback) {
        send.setListener(new RequestListener() {
            @Override
            public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
                callback.onHttpRequestSuccess(baseReceive);
            }

            @Override
            public void onRequestFailed(BaseReceive baseReceive, int requestType, Object extra) {
                callback.onHttpRequestFailed(baseReceive == null ? com.talvotro.welove.http.HttpError.noAnswer(null)
                        : new com.talvotro.welove.http.HttpError(200, null, baseReceive.getResult(), baseReceive.getErrorMsg()));
            }

            @Override
            public void onNetworkUnavailable(int requestType, int errorCode, Object extra) {
                callback.onHttpRequestFailed(com.talvotro.welove.http.HttpError.noAnswer(null));
            }

            @Override
            public void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data) {
            }
        });
        send.send(context, type);
    }

    /** The same as send: posts the send to its own path; the callback hears the answer or the HttpError. */
    public void request(ApiRequest send, Class<? extends BaseReceive> type, HttpCallback callback) {
        send(send, type, callback);
    }

    /** Hears a picture loaded by loadBitmap, on the main thread. */
    public interface BitmapCallback {
        void onBitmapFailed();

        void onBitmapLoaded(android.graphics.Bitmap bitmap);
    }

    private final java.util.Set<Object> cancelledTags = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    /** Downloads a picture and decodes it. */
    public void loadBitmap(String url, BitmapCallback callback) {
        loadBitmapWithTag(url, callback, null);
    }

    /** As loadBitmap; cancelRequests(tag) drops the answer. */
    public void loadBitmapWithTag(final String url, final BitmapCallback callback, final Object tag) {
        if (tag != null) {
            cancelledTags.remove(tag);
        }
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(() -> {
            android.graphics.Bitmap bitmap = null;
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                bitmap = android.graphics.BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                bitmap = null;
            }
            final android.graphics.Bitmap loaded = bitmap;
            main.post(() -> {
                if (tag != null && cancelledTags.contains(tag)) {
                    return;
                }
                if (loaded != null) {
                    callback.onBitmapLoaded(loaded);
                } else {
                    callback.onBitmapFailed();
                }
            });
        }).start();
    }

    /** Drops the answers of the pictures still loading under the tag. */
    public void cancelRequests(Object tag) {
        cancelledTags.add(tag);
    }
}
