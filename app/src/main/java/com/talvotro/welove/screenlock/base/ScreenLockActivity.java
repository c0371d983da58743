package com.talvotro.welove.screenlock.base;

import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

/**
 * The other name the first commit's screens use for a screen that the passcode lock guards; its
 * behaviour is ScreenLockBaseActivity's.
 */
public class ScreenLockActivity extends ScreenLockBaseActivity {
}
