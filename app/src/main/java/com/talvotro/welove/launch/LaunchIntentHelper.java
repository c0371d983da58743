package com.talvotro.welove.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvotro.welove.LaunchActivity;

/**
 * Builds the intents that start the app's launch flow and reads the launch extras that it hands
 * on to the home screen: whether the launch was handled, the push type, and a level-3 target
 * screen with its fragment id.
 */
public class LaunchIntentHelper {

    private static final String EXTRA_LAUNCH_HANDLED = "launch_handled";
    private static final String EXTRA_PUSH_TYPE = "push_type";
    private static final String EXTRA_LEVEL3_CLASS = "level3_class";
    private static final String EXTRA_LAU3_FRAG = "lau3frag";

    /**
     * An intent to LaunchActivity. onTop keeps the current screens beneath it; otherwise the
     * task is cleared and the launch flow starts afresh.
     */
    public static Intent createLaunchIntent(Context context, boolean onTop) {
        Intent intent = new Intent(context, LaunchActivity.class);
        if (!onTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    public static void startLaunchActivity(Activity activity, boolean onTop) {
        activity.startActivity(createLaunchIntent(activity, onTop));
    }

    public static void relaunch(Activity activity, boolean onTop) {
        startLaunchActivity(activity, onTop);
    }

    /** Restarts the launch flow in a fresh task, which routes to home; finishCaller closes activity. */
    public static void launchMain(Activity activity, boolean finishCaller) {
        activity.startActivity(createLaunchIntent(activity, false));
        if (finishCaller) {
            activity.finish();
        }
    }

    public static void launchHome(Activity activity, boolean finishCaller) {
        launchMain(activity, finishCaller);
    }

    public static void setLaunchHandled(Intent intent) {
        intent.putExtra(EXTRA_LAUNCH_HANDLED, true);
    }

    public static boolean isLaunchHandled(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_LAUNCH_HANDLED, false);
    }

    public static int getLaunchFlag(Intent intent) {
        return intent == null ? 0 : intent.getIntExtra(EXTRA_PUSH_TYPE, 0);
    }

    public static String getLevel3ClassName(Intent intent) {
        return intent.getStringExtra(EXTRA_LEVEL3_CLASS);
    }

    public static void setLevel3ClassName(Intent intent, String className) {
        intent.putExtra(EXTRA_LEVEL3_CLASS, className);
    }

    /** The fragment id for the level-3 screen, or -1 when none was given. */
    public static int getLau3FragId(Intent intent) {
        return intent.getIntExtra(EXTRA_LAU3_FRAG, -1);
    }

    public static void setLau3FragId(Intent intent, int fragId) {
        intent.putExtra(EXTRA_LAU3_FRAG, fragId);
    }

    /**
     * The intent for the level-3 screen that the launch names, carrying its extras, or null
     * when it names none (or one that this build lacks).
     */
    public static Intent createTargetIntent(Context context, Intent launch) {
        String className = getLevel3ClassName(launch);
        if (className == null) {
            return null;
        }
        try {
            Intent target = new Intent(context, Class.forName(className));
            if (launch.getExtras() != null) {
                target.putExtras(launch.getExtras());
            }
            return target;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
