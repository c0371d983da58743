/*
 * Foreground service that holds a notification on screen while screen recording runs. Clients bind
 * to get the service instance through ScreenRecordBinder, and starting it creates the notification
 * channel on Android O and later, then promotes the service to the foreground.
 */
package com.talvotro.welove.screenrecord.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

public class ScreenRecordService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is returned per bind. It only exposes the service object, so it works only
        // for clients in the same process.
        ScreenRecordBinder screenRecordBinder = new ScreenRecordBinder();
        return screenRecordBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from API 26, and a notification posted there without a
        // channel is not shown.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            createChannel();
        }

        // The channel id must match the one created in createChannel.
        Notification notification = new NotificationCompat.Builder(this, "ScreenRecorder")
                .setContentText("screen recording\u2026")
                .setContentTitle("welove")
                .build();

        // Id 1 is non-zero as startForeground requires. Reusing it on later start commands updates
        // the same notification instead of adding another.
        startForeground(1, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel(){
        // Creating a channel whose id already exists does not duplicate it, so calling this on
        // every start command is harmless.
        NotificationChannel channel = new NotificationChannel("ScreenRecorder", "SCREEN RECORDER", NotificationManager.IMPORTANCE_HIGH);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class ScreenRecordBinder extends Binder {
        public ScreenRecordService getService() {
            return ScreenRecordService.this;
        }
    }


}
