/*
 * Gives the app one shared client over HttpManager. getInstance builds it once. sendRequest and
 * loadBitmap hand each job to the manager, wrapping the caller's listener in the manager's own
 * callback type so each outcome is passed straight through.
 */
package com.talvotro.welove.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.talvotro.welove.api.BaseSend;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.http.HttpResponse;

/** The app's HTTP client as the web pages call it: requests and picture downloads through {@link HttpManager}. */
public class HttpClient {

    /** Hears how a request ended, on the main thread. */
    public interface RequestListener {
        void onHttpRequestSuccess(HttpResponse response);

        void onHttpRequestFailed(HttpError error);
    }

    /** Hears a picture download end, on the main thread. */
    public interface BitmapLoadListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapLoadFailed();
    }

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static HttpClient instance;

    private final HttpManager manager;

    private HttpClient(Context context) {
        manager = HttpManager.getInstance(context);
    }

    /**
     * Synchronized so that two threads calling it first at the same moment cannot build two
     * clients. The context matters only on that first call; later calls ignore it.
     */
    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so the singleton never
            // holds on to an activity.
            instance = new HttpClient(context.getApplicationContext());
        }
        return instance;
    }

    public void sendRequest(BaseSend send, Class<? extends BaseReceive> receiveClass, final RequestListener listener) {
        manager.request(send, receiveClass, new HttpManager.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {
                listener.onHttpRequestSuccess(receive);
            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                listener.onHttpRequestFailed(error);
            }
        });
    }

    /**
     * The tag is handed to the manager unchanged.
     */
    public void loadBitmap(String url, final BitmapLoadListener listener, String tag) {
        manager.loadBitmap(url, new HttpManager.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                listener.onBitmapLoaded(bitmap);
            }

            @Override
            public void onBitmapFailed() {
                listener.onBitmapLoadFailed();
            }
        }, tag);
    }
}
