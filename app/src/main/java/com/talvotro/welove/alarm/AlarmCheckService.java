package com.talvotro.welove.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.talvotro.welove.R;
import com.talvotro.welove.notification.NotificationUtil;
import com.talvotro.welove.rxapi.alarm.ClockInfoReq;
import com.talvotro.welove.rxapi.alarm.ClockInfoResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.session.AlarmPreference;
import com.talvotro.welove.session.UserSession;

import java.util.Calendar;

/**
 * Keeps the couple alarm scheduled: the alarm that rings on this phone, which the partner sets.
 * The home starts it with ACTION_CHECK: it schedules the alarm stored on the device
 * (AlarmPreference), then fetches the one the partner set from the server, stores it and sets the
 * system alarm for its next time (or cancels it when it is off). When that time comes the system
 * starts it with ACTION_RING: it opens the wake-up screen (unless it is already open) and
 * schedules the next repeat, or turns a one-time alarm off. It runs in the foreground only while
 * it does this, then stops.
 */
public class AlarmCheckService extends Service {

    public static final String ACTION_CHECK = "com.talvotro.welove.alarm.check.indb";
    public static final String ACTION_RING = "com.talvotro.welove.alarm.ring";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Started with startForegroundService on O and later: it must go to the foreground.
        startForeground(NotificationUtil.SERVICE_NOTIFICATION_ID,
                NotificationUtil.buildServiceNotification(this, getString(R.string.alarm_service_checking)));
        String action = intent == null ? null : intent.getAction();
        if (ACTION_RING.equals(action)) {
            ring();
        }
        // The alarm stored on the device is scheduled at once (also without a network).
        schedule(this);
        if (ACTION_RING.equals(action) || UserSession.getInstance().getUserId() <= 0) {
            done(startId);
            return START_NOT_STICKY;
        }
        // Then the alarm the partner set for this user is fetched, stored and scheduled.
        RequestManager.getInstance().execute(new ClockInfoReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                ClockInfoResult.Clock clock = ((ClockInfoResult) result).getMyClock();
                if (clock == null) {
                    AlarmPreference.getInstance().setAlarmEnabled(false);
                } else {
                    AlarmPreference.getInstance().setAlarm(clock.isEnabled(), clock.getHour(), clock.getMinute(), clock.getRepeatDays());
                }
                schedule(AlarmCheckService.this);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                done(startId);
            }

            @Override
            public void onCompleted() {
                done(startId);
            }
        }, this));
        return START_NOT_STICKY;
    }

    private void done(int startId) {
        stopForeground(true);
        stopSelf(startId);
    }

    private void ring() {
        AlarmPreference pref = AlarmPreference.getInstance();
        if (!pref.isAlarmEnabled()) {
            return;
        }
        if (!pref.isAlarmShowing()) {
            Intent ringIntent = new Intent(this, AlarmNotifyActivity.class);
            ringIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(ringIntent);
            pref.setLastAlarm("2#" + System.currentTimeMillis());
        }
        if (pref.getRepeatDays() == 0) {
            // A one-time alarm is done once it rang.
            pref.setAlarmEnabled(false);
        }
    }

    /** Sets (or cancels) the system alarm for the stored alarm's next time. */
    public static void schedule(Context context) {
        AlarmPreference pref = AlarmPreference.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = ringIntent(context);
        if (!pref.isAlarmEnabled()) {
            if (alarmManager != null) {
                alarmManager.cancel(operation);
            }
            pref.setNextAlarmTime(0);
            return;
        }
        long next = nextAlarmTime(System.currentTimeMillis(), pref.getAlarmHour(), pref.getAlarmMinute(), pref.getRepeatDays());
        pref.setNextAlarmTime(next);
        if (alarmManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, next, operation);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(next, null), operation);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, next, operation);
            }
        }
    }

    private static PendingIntent ringIntent(Context context) {
        Intent intent = new Intent(context, AlarmCheckService.class);
        intent.setAction(ACTION_RING);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, intent, flags);
        }
        return PendingIntent.getService(context, 0, intent, flags);
    }

    /**
     * The first time after now at hour:minute on one of the repeat days (bit 0 = Sunday; 0 = any
     * day, once).
     */
    public static long nextAlarmTime(long now, int hour, int minute, int repeatDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 8; i++) {
            if (calendar.getTimeInMillis() > now) {
                int dayBit = 1 << (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
                if (repeatDays == 0 || (repeatDays & dayBit) != 0) {
                    return calendar.getTimeInMillis();
                }
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }
}
