package com.talvotro.welove.network;

import android.content.Context;

import com.talvotro.welove.api.ApiError;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.request.RequestListener;

/**
 * Sends an ApiRequest (its own fields, to its own path) and answers a ResponseCallback on the
 * main thread: the typed answer on result 1, else an ApiError.
 */
public class ApiClient {

    private static ApiClient instance;

    private final Context context;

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
}
