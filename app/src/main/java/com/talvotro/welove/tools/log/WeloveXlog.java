package com.talvotro.welove.tools.log;

/** The app's file log (xlog); in this build it writes to the app's log. */
public class WeloveXlog {

    public static void i(String tag, String msg) {
        WeloveLog.i(tag, msg);
    }
}
