package com.talvotro.welove.screenlock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvotro.welove.app.AppContext;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Whether the passcode lock guards the app when it returns to the foreground, and the lock itself.
 * The lock is armed at login (setLockEnabled(true)) and disarmed at logout; it shows only when a
 * passcode is set. When every activity of the app has stopped (the app left the foreground), the
 * next screen that the lock guards (ScreenLockBaseActivity) to resume opens the passcode screen,
 * unless setSkipLock asked to skip that one return (e.g. after the camera or a permission dialog).
 */
public class ScreenLockManager {

    private static final String PREFS = "screen_lock";
    private static final String KEY_LOCK_ENABLED = "lock_enabled";
    private static final String KEY_PASSCODE = "passcode";
    /** True from a return to the foreground until the passcode is entered; kept across app restarts. */
    private static final String KEY_NEED_LOCK = "need_lock";

    private static ScreenLockManager instance;

    /** The application whose activities are watched. */
    private Application watched;
    /** The app's activities now started; empty means the app is in the background. */
    private final Set<Activity> started = Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());
    /** Set to skip the lock on the next resume of a guarded screen. */
    private boolean skipLock;

    public static synchronized ScreenLockManager getInstance() {
        if (instance == null) {
            instance = new ScreenLockManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Arms (login) or disarms (logout) the lock; arming counts as unlocked, since the user just signed in. */
    public void setLockEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs().edit().putBoolean(KEY_LOCK_ENABLED, enabled);
        if (enabled) {
            editor.putBoolean(KEY_NEED_LOCK, false);
        }
        editor.apply();
    }

    public boolean isLockEnabled() {
        return prefs().getBoolean(KEY_LOCK_ENABLED, false);
    }

    /** The name NewlifePostActivity uses for setLockEnabled. */
    public void setScreenLockEnabled(boolean enabled) {
        setLockEnabled(enabled);
    }

    /** The name ForgotPwdActivity uses for setLockEnabled. */
    public void setLoggedIn(boolean loggedIn) {
        setLockEnabled(loggedIn);
    }

    /** The name LoverSpaceConfirmActivity uses for setLockEnabled. */
    public void setEnabled(boolean enabled) {
        setLockEnabled(enabled);
    }

    /** Skips the lock on the next return to a guarded screen (e.g. coming back from the camera). */
    public void setSkipLock(boolean skip) {
        skipLock = skip;
    }

    /** The name LoveTaskPostActivity uses for setSkipLock. */
    public void setSkipNextLock(boolean skip) {
        setSkipLock(skip);
    }

    /** Sets the passcode the lock asks for (the lock setting); null or empty removes it. */
    public void setPasscode(String passcode) {
        prefs().edit().putString(KEY_PASSCODE, TextUtils.isEmpty(passcode) ? null : passcode).apply();
    }

    public boolean hasPasscode() {
        return !TextUtils.isEmpty(prefs().getString(KEY_PASSCODE, null));
    }

    /** Unlocks when the code is the passcode; returns whether it was. */
    public boolean unlock(String code) {
        String passcode = prefs().getString(KEY_PASSCODE, null);
        if (passcode != null && passcode.equals(code)) {
            setNeedLock(false);
            return true;
        }
        return false;
    }

    /** Whether the passcode screen is due: the lock is armed, a passcode is set, and the app came back. */
    public boolean isLocked() {
        return prefs().getBoolean(KEY_NEED_LOCK, false) && isLockEnabled() && hasPasscode();
    }

    private void setNeedLock(boolean needLock) {
        prefs().edit().putBoolean(KEY_NEED_LOCK, needLock).apply();
    }

    /**
     * Starts watching the application's activities (once per application) to notice when the app
     * leaves the foreground. Called by each guarded screen as it is created.
     */
    public void watch(Application application) {
        if (watched == application) {
            return;
        }
        watched = application;
        started.clear();
        skipLock = false;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                started.add(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started.remove(activity) && started.isEmpty() && !activity.isChangingConfigurations()) {
                    setNeedLock(true);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                started.remove(activity);
            }
        });
    }

    /**
     * Called as a guarded screen resumes: uses up a requested skip, else opens the passcode screen
     * when the lock is due.
     */
    public void onScreenResumed(Activity activity) {
        if (skipLock) {
            skipLock = false;
            setNeedLock(false);
            return;
        }
        if (isLocked()) {
            activity.startActivity(new Intent(activity, PasscodeActivity.class));
        } else {
            setNeedLock(false);
        }
    }
}
