package com.talvotro.welove.life.newlife.listener;

import com.talvotro.welove.rxapi.newLife.response.LifeNotificationReplyResult;

/**
 * What a row of the notification lists asks its page for: answer the message, open the feed it
 * is about, open the board's rules (notices), or delete it after a confirmation.
 */
public interface NewLifeNotiActionListener {

    void openPostComment(LifeNotificationReplyResult.Messages msg);

    void confirmDelete(LifeNotificationReplyResult.Messages msg, int position);

    default void openFeed(LifeNotificationReplyResult.Messages msg) {
    }

    default void openRulesPage(LifeNotificationReplyResult.Messages msg) {
    }
}
