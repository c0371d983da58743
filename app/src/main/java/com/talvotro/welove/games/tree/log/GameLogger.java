package com.talvotro.welove.games.tree.log;

import com.talvotro.welove.tools.log.WeloveLog;

/**
 * The love tree's statistics log: what the user did on the days-video screens (which video, 1 or 2,
 * and the button) and how generation went, written to the app's log under the tag "GameLogger".
 */
public final class GameLogger {

    private static final String TAG = "GameLogger";

    private GameLogger() {
    }

    public static void d(String message) {
        WeloveLog.debug(TAG, message);
    }

    /** The video dialog was closed: 1 by its close button, 2 by a tap outside. */
    public static void logDialogClose(int how) {
        d("tree video dialog closed: " + how);
    }

    public static void logVideoGenSuccess(int video) {
        d("tree video " + video + " generated");
    }

    /** The same as logVideoGenSuccess. */
    public static void logEncodeDone(int video) {
        logVideoGenSuccess(video);
    }

    public static void logVideoGenFail(int video, String reason) {
        d("tree video " + video + " failed: " + reason);
    }

    /** The same as logVideoGenFail. */
    public static void logError(int video, String reason) {
        logVideoGenFail(video, reason);
    }

    public static void logReplayClick(int which) {
        d("tree video replay: " + which);
    }

    public static void logSaveClick(int which) {
        d("tree video save: " + which);
    }

    public static void logCloseClick(int video) {
        d("tree video " + video + " closed");
    }
}
