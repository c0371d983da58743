package com.talvotro.welove;

import android.app.Activity;

import com.talvotro.welove.launch.LaunchIntentHelper;

/**
 * Opens a love space that has just come into being (the partner accepted, the space id is stored
 * in the session): the launch flow starts afresh and routes the now paired user to the home.
 */
public class LoveSpaceManager {

    private static LoveSpaceManager instance;

    public static synchronized LoveSpaceManager getInstance() {
        if (instance == null) {
            instance = new LoveSpaceManager();
        }
        return instance;
    }

    /** Routes to the paired home; with finishCaller the calling screen closes. */
    public void initSpace(Activity activity, boolean finishCaller) {
        LaunchIntentHelper.launchHome(activity, finishCaller);
    }
}
