package com.talvotro.welove.life.newlife.listener;

import com.talvotro.welove.rxapi.newLife.model.Replies;

/**
 * What the reply rows of a comment thread ask their page for: reply to a reply (tap) and act on it
 * (long press). The rows call onReplyClick, the page implements onReply; both mean the same.
 */
public interface NewLifeCommentListener {

    void onReply(Replies reply);

    void onReplyLongClick(Replies reply, int position);

    default void onReplyClick(Replies reply) {
        onReply(reply);
    }
}
