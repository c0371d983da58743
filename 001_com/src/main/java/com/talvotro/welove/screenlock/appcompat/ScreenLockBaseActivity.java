package com.talvotro.welove.screenlock.appcompat;

import android.os.Bundle;

import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.screenlock.ScreenLockManager;

/**
 * Base of the screens that the passcode lock guards: when the app comes back to the foreground on
 * one of them, it opens the passcode screen (see ScreenLockManager).
 */
public class ScreenLockBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenLockManager.getInstance().watch(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenLockManager.getInstance().onScreenResumed(this);
    }
}
