package com.talvotro.welove.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import com.talvotro.welove.R;

/**
 * Puts a started chat service (push channel, send queues) in the foreground with a quiet notice,
 * as Android asks of services started with startForegroundService.
 */
public class ServiceForeground {

    private static final String CHANNEL = "chat_service";

    public static void start(Service service, int id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    service.getString(R.string.chat_service_notice), NotificationManager.IMPORTANCE_MIN));
        }
        Notification notice = new Notification.Builder(service, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(service.getString(R.string.chat_service_notice))
                .build();
        try {
            service.startForeground(id, notice);
        } catch (RuntimeException e) {
            // not allowed from the background: the service keeps running as a plain started service
        }
    }
}
