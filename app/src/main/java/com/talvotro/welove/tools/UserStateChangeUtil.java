package com.talvotro.welove.tools;

import android.content.Context;

import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;

/**
 * Changes of the user's login state on this device.
 */
public class UserStateChangeUtil {

    /** Logs out locally: forgets the session and the platform sign-ins, and disarms the screen lock. */
    public static void logout(Context context) {
        UserSession.getInstance().clear();
        ThirdPlatformManager.getInstance().clear();
        ScreenLockManager.getInstance().setLockEnabled(false);
    }
}
