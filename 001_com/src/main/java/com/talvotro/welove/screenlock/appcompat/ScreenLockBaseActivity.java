package com.talvotro.welove.screenlock.appcompat;

import com.talvotro.welove.framework.base.BaseActivity;

/** Base of the screens that the passcode lock guards. */
public class ScreenLockBaseActivity extends BaseActivity {
}
