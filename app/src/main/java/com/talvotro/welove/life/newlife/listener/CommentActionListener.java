package com.talvotro.welove.life.newlife.listener;

import com.talvotro.welove.rxapi.newLife.model.LifeComment;

/**
 * What the comment rows of a feed ask their page for: open a comment's thread, act on a comment
 * (long press, "more"), and the comment list's filter (all / author only) and sort order. Pages
 * without a filter or sort keep the defaults.
 */
public interface CommentActionListener {

    void onCommentClick(LifeComment comment, int position);

    default void onCommentLongClick(LifeComment comment, int position) {
    }

    default void onCommentMoreClick(LifeComment comment, int position) {
    }

    default void showAllComments() {
    }

    default void showAuthorComments() {
    }

    default void sortByDefault() {
    }

    default void sortReverse() {
    }
}
