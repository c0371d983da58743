package com.talvotro.welove.life.v3.helper;

import android.content.Context;

import com.talvotro.welove.life.newlife.NewLifeTellSender;

/**
 * Tells the partner of a life (v3) post in the couple's chat: a message with the post's title and
 * why we like it (the same message the life board's tell sends).
 */
public class FeedTellHelper {

    public static void tellPhoto(Context context, long photoId, int width, int height, String mainUrl, String title,
                                 String reason, long feedId) {
        NewLifeTellSender.sendTellFeed(context.getApplicationContext(), title, reason, feedId);
    }
}
