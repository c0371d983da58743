/*
 * Shows a notification message as a full-screen page over the lock screen, waking the display and
 * keeping it on. The text comes from the starting intent's key_notification_message extra and is
 * placed in the content view once the base activity sets up its fragment.
 */
package com.talvotro.welove.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;

public class ScreenLockNotificationActivity extends BaseActivity{

    private String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | //显示在锁屏上层；
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | //解除键盘锁
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | //点亮屏幕
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//获得页面焦点时保持屏幕亮着
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the activity starts without an intent or without this extra.
            message = intent.getStringExtra("key_notification_message");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.screenlock_notification_layout;
    }

    @Override
    public void onFragmentInit(){

        super.onFragmentInit();
        // Hides the base activity's top bar so only the message is shown.
        setBarVisibility(false);
        TextView tv = (TextView) findViewById(R.id.content);
        tv.setText(message);

    }

}
