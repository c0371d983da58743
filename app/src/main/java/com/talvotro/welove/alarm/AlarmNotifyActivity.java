package com.talvotro.welove.alarm;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.rxapi.alarm.ClockWakeupReq;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.session.AlarmPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The couple alarm's wake-up screen: shown over the lock screen, it rings and vibrates until the
 * user taps "I'm awake" (which tells the server, so the partner who set it hears of it) or
 * leaves. While it is open its record says so ("2#time", set by whoever opens it), and it writes
 * "1#time" when it closes, so the next alarm opens it again.
 */
public class AlarmNotifyActivity extends BaseActivity {

    private static final long[] VIBRATE_PATTERN = {0, 800, 800};

    private Ringtone ringtone;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.alarm_notify_layout);

        TextView timeText = (TextView) findViewById(R.id.alarm_notify_time);
        timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        findViewById(R.id.alarm_notify_wakeup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The partner hears that the user got up.
                RequestManager.getInstance().execute(new ClockWakeupReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object result) {
                    }
                }, getApplicationContext()));
                finish();
            }
        });
        startRinging();
    }

    private void startRinging() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        ringtone = uri == null ? null : RingtoneManager.getRingtone(this, uri);
        if (ringtone != null) {
            ringtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ringtone.setLooping(true);
            }
            ringtone.play();
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VIBRATE_PATTERN, 1);
        }
    }

    private void stopRinging() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopRinging();
        if (isFinishing()) {
            AlarmPreference.getInstance().setLastAlarm("1#" + System.currentTimeMillis());
        }
        super.onDestroy();
    }
}
