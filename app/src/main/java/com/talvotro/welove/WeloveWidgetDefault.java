package com.talvotro.welove;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.talvotro.welove.user.UserManager;

/**
 * The home-screen widget: the couple's two head pictures and nicknames and how many days they
 * have been together; a tap opens the app. The names and pictures come from
 * WeloveWidgetDefaultService, which the home starts while the app is open; when the system asks
 * for an update, the widget redraws itself from what that service stored.
 */
public class WeloveWidgetDefault extends AppWidgetProvider {

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The names stored show at once; the stored pictures are fetched off the main thread
        // (fresh names and pictures come from WeloveWidgetDefaultService while the app is open).
        final String myName = WeloveWidgetDefaultService.storedNickname(true);
        final String loverName = WeloveWidgetDefaultService.storedNickname(false);
        updateWidgets(context, myName, null, loverName, null);
        final String myUrl = WeloveWidgetDefaultService.storedHeadUrl(true);
        final String loverUrl = WeloveWidgetDefaultService.storedHeadUrl(false);
        final PendingResult pending = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap myAvatar = WeloveWidgetDefaultService.downloadAvatar(myUrl);
                    Bitmap loverAvatar = WeloveWidgetDefaultService.downloadAvatar(loverUrl);
                    updateWidgets(context, myName, myAvatar, loverName, loverAvatar);
                } finally {
                    if (pending != null) {
                        pending.finish();
                    }
                }
            }
        }, "widget-update").start();
    }

    /**
     * Redraws every instance of the widget. A null picture shows the default head.
     */
    public static void updateWidgets(Context context, String myName, Bitmap myAvatar, String loverName, Bitmap loverAvatar) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, WeloveWidgetDefault.class));
        if (ids == null || ids.length == 0) {
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.welove_widget_default);
        views.setTextViewText(R.id.widget_name_me, myName == null ? "" : myName);
        views.setTextViewText(R.id.widget_name_lover, loverName == null ? "" : loverName);
        if (myAvatar != null) {
            views.setImageViewBitmap(R.id.widget_avatar_me, myAvatar);
        } else {
            views.setImageViewResource(R.id.widget_avatar_me, R.drawable.avatar_default);
        }
        if (loverAvatar != null) {
            views.setImageViewBitmap(R.id.widget_avatar_lover, loverAvatar);
        } else {
            views.setImageViewResource(R.id.widget_avatar_lover, R.drawable.avatar_default);
        }
        int days = UserManager.getInstance().getTogetherDays();
        views.setTextViewText(R.id.widget_days, days > 0
                ? context.getString(R.string.widget_together_days, days) : context.getString(R.string.app_name));

        Intent open = new Intent(context, LaunchActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(ids, views);
    }
}
