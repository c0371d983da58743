package com.talvotro.welove.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.api.BaseSend;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.net.NetworkRequester;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.session.UserSession;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends a request object to the backend: the send's own API path (BaseSend(path), or an
 * ApiRequest made with a path) gets its form parameters, with the logged-in user's access token when the send carries none. The answer is
 * read into the given receive class, and the callback hears on the main thread: success (result
 * 1), or failure with an HttpError (the server's refusal, an HTTP error, an unreadable answer, or
 * no answer at all).
 */
public class HttpManager {

    /** Hears how a request ended, on the main thread. */
    public interface HttpCallback {
        void onHttpRequestSuccess(BaseReceive receive);

        void onHttpRequestFailed(HttpError error);
    }

    /** Hears a picture download end, on the main thread. */
    public interface BitmapLoadListener {
        void onBitmapLoaded(android.graphics.Bitmap bitmap);

        void onBitmapFailed();
    }

    private static HttpManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /** Posts the send to its path and reads the answer as receiveClass. */
    public void request(BaseSend send, final Class<? extends BaseReceive> receiveClass, final HttpCallback callback) {
        if (send.getAccessToken() == null) {
            send.setAccessToken(UserSession.getInstance().getAccessToken());
        }
        NetworkRequester.newCall(true, send.requestPath(), send.toParams()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, HttpError.noAnswer(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    deliverFailure(callback, HttpError.noAnswer(e.getMessage()));
                    return;
                }
                BaseReceive receive;
                try {
                    receive = ApiRequest.gson().fromJson(text, receiveClass);
                } catch (JsonParseException e) {
                    receive = null;
                }
                if (receive == null) {
                    // An answer came, but not one of the server's: only the HTTP slot says more.
                    deliverFailure(callback, new HttpError(response.code(), response.message(), 0, null));
                } else if (!response.isSuccessful() || receive.getResult() != BaseReceive.RESULT_OK) {
                    deliverFailure(callback, new HttpError(response.code(), response.message(),
                            receive.getResult(), receive.getErrorMsg()));
                } else {
                    deliverSuccess(callback, receive);
                }
            }
        });
    }

    /**
     * Sends an ApiRequest made with a path (e.g. LoveSpaceUpdateInfoSend), its own fields as the
     * parameters, and reads the answer as receiveClass. ApiRequest tells no HTTP status, so the
     * HTTP slot of a refusal's HttpError holds 0.
     */
    public void request(ApiRequest send, Class<? extends BaseReceive> receiveClass, final HttpCallback callback) {
        send.setListener(new RequestListener() {
            @Override
            public void onRequestSucceed(BaseReceive receive, int requestType, Object extra) {
                callback.onHttpRequestSuccess(receive);
            }

            @Override
            public void onRequestFailed(BaseReceive receive, int requestType, Object extra) {
                callback.onHttpRequestFailed(receive == null ? new HttpError(0, null, 0, null)
                        : new HttpError(0, null, receive.getResult(), receive.getErrorMsg()));
            }

            @Override
            public void onNetworkUnavailable(int requestType, int errorCode, Object extra) {
                callback.onHttpRequestFailed(HttpError.noAnswer("The server could not be reached"));
            }

            @Override
            public void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data) {
            }
        });
        send.send(AppContext.get().getContext(), receiveClass);
    }

    private void deliverSuccess(final HttpCallback callback, final BaseReceive receive) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onHttpRequestSuccess(receive);
                }
            }
        });
    }

    private void deliverFailure(final HttpCallback callback, final HttpError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onHttpRequestFailed(error);
                }
            }
        });
    }

    /** Downloads and decodes the picture at url; the listener hears on the main thread (tag: for the log). */
    public void loadBitmap(String url, final BitmapLoadListener listener, String tag) {
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(listener::onBitmapFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                android.graphics.Bitmap bitmap = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        bitmap = android.graphics.BitmapFactory.decodeStream(body.byteStream());
                    }
                }
                final android.graphics.Bitmap result = bitmap;
                mainHandler.post(() -> {
                    if (result != null) {
                        listener.onBitmapLoaded(result);
                    } else {
                        listener.onBitmapFailed();
                    }
                });
            }
        });
    }
}
