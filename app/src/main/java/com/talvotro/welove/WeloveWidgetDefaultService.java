/*
 * Runs one load per burst of starts: a request for the couple's names and picture links, stored
 * per user id, then a redraw from the store. refreshFromStore downloads both pictures on a worker
 * thread and posts back to the main thread to redraw, clear the loading flag, drop the
 * notification and stop.
 */
package com.talvotro.welove;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvotro.welove.notification.NotificationUtil;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.rxapi.settings.request.GetWidgetUserInfoReq;
import com.talvotro.welove.rxapi.settings.response.GetWidgetUserInfoResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Feeds the home-screen widget: asks the server for the couple's head pictures and nicknames
 * (GetWidgetUserInfoReq), keeps them in AppPreferences under each one's user id, downloads the
 * two pictures and redraws the widget. Without a network it redraws from what is stored. It
 * stops itself when done.
 */
public class WeloveWidgetDefaultService extends Service {

    private static final String TAG = "WeloveWidgetService";
    /**
     * Side in pixels of the square each picture is scaled to, whatever its original shape.
     */
    private static final int AVATAR_SIZE = 192;

    /**
     * Brings the worker's result back to the main thread, where onStartCommand also runs, so
     * loading is only read and written there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Overwritten on every start; stopSelf with the newest id stops the service only if no start
     * arrived after it.
     */
    private int lastStartId;
    /**
     * Set while a load runs; starts during that time record their id but begin no second load.
     */
    private boolean loading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Shown on every start, even one joining a running load; stopForeground(true) removes it
        // when the load ends.
        startForeground(NotificationUtil.SERVICE_NOTIFICATION_ID,
                NotificationUtil.buildServiceNotification(this, getString(R.string.widget_service_updating)));
        lastStartId = startId;
        if (!loading) {
            loading = true;
            // A user id of zero or less means there is nobody to ask about, so the widget is
            // redrawn from whatever is stored.
            if (SessionManager.getInstance().getUserId() > 0) {
                fetchUserInfo();
            } else {
                refreshFromStore();
            }
        }
        return START_NOT_STICKY;
    }

    private void fetchUserInfo() {
        GetWidgetUserInfoReq req = new GetWidgetUserInfoReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                GetWidgetUserInfoResult res = (GetWidgetUserInfoResult) result;
                // Ids are read when the answer arrives; storing under them keeps each account's
                // names and pictures apart.
                long mid = SessionManager.getInstance().getUserId();
                long lid = SessionManager.getInstance().getPartnerId();
                AppPreferences.getInstance().setHeadUrl(mid, res.getHeadurl());
                AppPreferences.getInstance().setNickname(mid, res.getNickname());
                AppPreferences.getInstance().setHeadUrl(lid, res.getLover_headurl());
                AppPreferences.getInstance().setNickname(lid, res.getLover_nickname());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request still ends the load: stored values are shown and the service
                // stops.
                refreshFromStore();
            }

            @Override
            public void onCompleted() {
                // onError and onCompleted each end the load through refreshFromStore; here it
                // redraws with what onNext just stored.
                refreshFromStore();
            }
        }, this);
        RequestManager.getInstance().execute(req);
    }

    /** The stored nickname of the user (true) or of the partner (false). */
    public static String storedNickname(boolean self) {
        SessionManager session = SessionManager.getInstance();
        return AppPreferences.getInstance().getNickname(self ? session.getUserId() : session.getPartnerId());
    }

    /** The stored head picture of the user (true) or of the partner (false). */
    static String storedHeadUrl(boolean self) {
        SessionManager session = SessionManager.getInstance();
        return AppPreferences.getInstance().getHeadUrl(self ? session.getUserId() : session.getPartnerId());
    }

    /** Downloads the stored pictures off the main thread, then redraws the widget and stops. */
    private void refreshFromStore() {
        // Read on the calling thread before the worker starts, so later store changes don't reach
        // this redraw.
        final String myName = storedNickname(true);
        final String loverName = storedNickname(false);
        final String myUrl = storedHeadUrl(true);
        final String loverUrl = storedHeadUrl(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sequential; each download can wait up to 10 s to connect and 10 s per read, and
                // a null result shows the default head.
                final Bitmap myAvatar = downloadAvatar(myUrl);
                final Bitmap loverAvatar = downloadAvatar(loverUrl);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WeloveWidgetDefault.updateWidgets(getApplicationContext(), myName, myAvatar, loverName, loverAvatar);
                        // Cleared only after the redraw, so starts arriving during the download
                        // join this run.
                        loading = false;
                        stopForeground(true);
                        stopSelf(lastStartId);
                    }
                });
            }
        }, "widget-avatars").start();
    }

    /** The picture at the URL scaled to the widget's size, or null. */
    static Bitmap downloadAvatar(String url) {
        // Null, empty and non-http(s) strings give null without opening a connection.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            Bitmap bitmap;
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // decodeStream gives null for data it cannot decode.
            if (bitmap == null) {
                return null;
            }
            return Bitmap.createScaledBitmap(bitmap, AVATAR_SIZE, AVATAR_SIZE, true);
        } catch (IOException | RuntimeException e) {
            // Failures are only logged; the caller then shows the default head.
            WeloveLog.w(TAG, "avatar download failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
