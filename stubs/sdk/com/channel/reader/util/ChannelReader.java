package com.channel.reader.util;

import android.content.Context;

/**
 * Stand-in for the channel-reader SDK (not on any public registry), which reads the distribution
 * channel written into the installed APK. This build is not written into any channel: null.
 */
public class ChannelReader {

    public static String getChannel(Context context) {
        return null;
    }
}
