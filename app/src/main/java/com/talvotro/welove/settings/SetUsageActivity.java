/*
 * Shows four switches on one screen. Each is set from ChatSettings when the screen is created and
 * written back through its own listener.
 */
package com.talvotro.welove.settings;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

/**
 * The chat's usage settings: Enter sends, keep the screen bright, and a new message's sound and
 * vibration. Each switch is stored (ChatSettings) as soon as it is flipped.
 */
public class SetUsageActivity extends ScreenLockBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_usage_layout);
        initBackToolbar(R.string.set_usage_title);

        // Final so that the anonymous listeners can capture it.
        final ChatSettings settings = ChatSettings.getInstance();
        // Each pairing of layout id, getter and setter must name the same setting, or a switch
        // would show one value and store another.
        bind(R.id.set_usage_enter_send, settings.isSendOnEnter(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setSendOnEnter(isChecked);
            }
        });
        bind(R.id.set_usage_keep_bright, settings.isKeepScreenBright(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setKeepScreenBright(isChecked);
            }
        });
        bind(R.id.set_usage_sound, settings.isSoundEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setSoundEnabled(isChecked);
            }
        });
        bind(R.id.set_usage_vibrate, settings.isVibrateEnabled(), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setVibrateEnabled(isChecked);
            }
        });
    }

    /**
     * Sets the stored state before attaching the listener, so the first setChecked does not write
     * back the value just read. After that, each flip is saved at once through the given setter.
     */
    private void bind(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        Switch view = (Switch) findViewById(id);
        view.setChecked(checked);
        view.setOnCheckedChangeListener(listener);
    }
}
