/*
 * Sets the partner's alarm and shows the one stored for this user. In onCreate, the switch, the
 * seven day boxes and the time picker all feed one path, save(), which sends the whole state in
 * one SetClockReq. load() fetches both clocks. It puts the partner's clock into the same views
 * while the filling flag is set, so that those view changes are not sent back. The saving and
 * saveAgain flags keep only one request in flight.
 */
package com.talvotro.welove.alarm;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.alarm.ClockInfoReq;
import com.talvotro.welove.rxapi.alarm.ClockInfoResult;
import com.talvotro.welove.rxapi.alarm.SetClockReq;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.session.AlarmPreference;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.Locale;

/**
 * The couple alarm: sets the alarm that wakes the partner (on or off, its time, and the days it
 * repeats on; none = once), stored on the server as soon as it changes, and shows the alarm the
 * partner set for this user (which AlarmCheckService rings on this phone).
 */
public class AlarmActivity extends ScreenLockBaseActivity {

    /** The day boxes, Sunday first (bit 0) to Saturday (bit 6). */
    private static final int[] DAY_IDS = {R.id.alarm_day_0, R.id.alarm_day_1, R.id.alarm_day_2,
            R.id.alarm_day_3, R.id.alarm_day_4, R.id.alarm_day_5, R.id.alarm_day_6};

    private Switch enabledSwitch;
    private TextView timeText;
    private TextView nextText;
    private final CheckBox[] dayBoxes = new CheckBox[7];
    /**
     * 07:00 shows until the server answers with the partner's clock.
     */
    private int hour = 7;
    private int minute;
    /** While the partner's alarm is put on screen, its changes are not sent back. */
    private boolean filling;
    /**
     * True from the moment a request is sent until its answer or error comes back.
     */
    private boolean saving;
    private boolean saveAgain;

    /** Opens the alarm settings. */
    public static void start(Context context) {
        Intent intent = new Intent(context, AlarmActivity.class);
        // A context that is not an activity has no task to start the screen in.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_settings_layout);
        initBackToolbar(R.string.alarm_title);

        enabledSwitch = (Switch) findViewById(R.id.alarm_enabled);
        timeText = (TextView) findViewById(R.id.alarm_time);
        nextText = (TextView) findViewById(R.id.alarm_next);
        // This one listener is shared by every day box and the switch, so any toggle sends the
        // full state, not just the box that changed.
        CompoundButton.OnCheckedChangeListener save = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                save();
            }
        };
        for (int i = 0; i < 7; i++) {
            dayBoxes[i] = (CheckBox) findViewById(DAY_IDS[i]);
            dayBoxes[i].setOnCheckedChangeListener(save);
        }
        enabledSwitch.setOnCheckedChangeListener(save);
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(AlarmActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                        hour = hourOfDay;
                        minute = minuteOfHour;
                        save();
                    }
                }, hour, minute, true).show();
            }
        });
        // The defaults and the device's stored alarm show at once; load() then replaces them when
        // the answer arrives.
        showTime();
        showMyAlarm();
        load();
    }

    /** Puts the alarm set for the partner on screen, and stores the one set for this user. */
    private void load() {
        RequestManager.getInstance().execute(new ClockInfoReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                ClockInfoResult info = (ClockInfoResult) result;
                ClockInfoResult.Clock lover = info.getLoverClock();
                if (lover != null) {
                    // setChecked fires the save listener. With filling set, each of those calls
                    // only redraws the time and returns.
                    filling = true;
                    hour = lover.getHour();
                    minute = lover.getMinute();
                    enabledSwitch.setChecked(lover.isEnabled());
                    for (int i = 0; i < 7; i++) {
                        // Bit i checks box i. For example, 62 (bits 1 to 5) checks the Monday to
                        // Friday boxes.
                        dayBoxes[i].setChecked((lover.getRepeatDays() & (1 << i)) != 0);
                    }
                    filling = false;
                    showTime();
                }
                ClockInfoResult.Clock mine = info.getMyClock();
                if (mine != null) {
                    // The device's copy and the system alarm are brought in line with the server
                    // here, as AlarmCheckService would do.
                    AlarmPreference.getInstance().setAlarm(mine.isEnabled(), mine.getHour(), mine.getMinute(), mine.getRepeatDays());
                    AlarmCheckService.schedule(AlarmActivity.this);
                }
                // This runs even when the server sent no clock for this user; the screen then
                // shows whatever was stored before.
                showMyAlarm();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ResourceUtil.showMsg(R.string.alarm_load_failed);
            }
        }, this));
    }

    private void save() {
        showTime();
        // showTime has already run, so the screen follows the change even when nothing is sent.
        if (filling) {
            return;
        }
        // One save at a time, so that the server ends with the last state the user set.
        if (saving) {
            // Changes made during a request only set the flag. saved() then sends the views'
            // current state once, so several quick changes become one further request.
            saveAgain = true;
            return;
        }
        saving = true;
        // For example, Monday and Wednesday checked give 2 | 8 = 10. 0 means the alarm rings once.
        int repeat = 0;
        for (int i = 0; i < 7; i++) {
            if (dayBoxes[i].isChecked()) {
                repeat |= 1 << i;
            }
        }
        RequestManager.getInstance().execute(new SetClockReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                saved();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ResourceUtil.showMsg(R.string.alarm_save_failed);
                // The flag is cleared on error too, so a queued change is still sent. A failed
                // state with nothing queued is not sent again until the user changes something.
                saved();
            }
        }, this, hour, minute, repeat, enabledSwitch.isChecked()));
    }

    private void saved() {
        saving = false;
        if (saveAgain) {
            saveAgain = false;
            save();
        }
    }

    private void showTime() {
        // Locale.US keeps the digits ASCII, and the zero padding turns 7:05 into "07:05".
        timeText.setText(String.format(Locale.US, "%02d:%02d", hour, minute));
    }

    /** The alarm the partner set for this user, as stored on the device. */
    private void showMyAlarm() {
        AlarmPreference pref = AlarmPreference.getInstance();
        // Only the device's stored copy is read, which is kept current by load() and
        // AlarmCheckService.
        if (pref.isAlarmEnabled()) {
            nextText.setText(getString(R.string.alarm_next,
                    String.format(Locale.US, "%02d:%02d", pref.getAlarmHour(), pref.getAlarmMinute())));
        } else {
            nextText.setText(R.string.alarm_off);
        }
    }
}
