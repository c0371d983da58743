package com.talvotro.welove.life.newlife;

import android.content.Context;

import com.talvotro.welove.chat.network.ChatSender;
import com.talvotro.welove.pair.FeedClientIdGenerator;
import com.talvotro.welove.pair.record.ChatRecord;
import com.talvotro.welove.tools.log.WeloveLog;

/**
 * "Tell him/her" of a life post: sends the partner a chat text message naming the new post (its
 * title and the start of its content), in the background; a failure is only logged.
 */
public class NewLifeTellSender {

    /** Chat feed type of a text message. */
    private static final int FEED_TYPE_TEXT = 7;

    private NewLifeTellSender() {
    }

    public static void sendTellFeed(Context context, String title, String content, final long feedId) {
        final ChatRecord record = new ChatRecord();
        record.setClientId(FeedClientIdGenerator.getInstance().nextClientId());
        record.setFeedType(FEED_TYPE_TEXT);
        record.setText("[" + title + "] " + (content == null ? "" : content));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChatSender.send(record);
                } catch (RuntimeException e) {
                    WeloveLog.e("tell feed " + feedId + " not sent: " + e);
                }
            }
        }, "life-tell").start();
    }
}
