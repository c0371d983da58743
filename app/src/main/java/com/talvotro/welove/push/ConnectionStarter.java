package com.talvotro.welove.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.talvotro.welove.xmpp.service.XmppService;

/**
 * Arms the next check of the XMPP connection: an alarm that, after {@link #CHECK_INTERVAL_MS},
 * starts the XMPP service with its check.connection1 action. The service reconnects if needed and
 * calls start again, so the checks go on while it runs; a new start replaces a pending alarm.
 */
public final class ConnectionStarter {

    public static final String ACTION_CHECK = "com.talvotro.welove.xmpp.service.check.connection1";
    /** Five minutes between checks. */
    public static final long CHECK_INTERVAL_MS = 5 * 60 * 1000L;

    private ConnectionStarter() {
    }

    public static void start(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent check = new Intent(context, XmppService.class);
        check.setAction(ACTION_CHECK);
        PendingIntent operation = PendingIntent.getService(context, 0, check,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + CHECK_INTERVAL_MS, operation);
    }
}
