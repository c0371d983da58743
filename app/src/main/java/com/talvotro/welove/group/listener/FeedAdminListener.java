package com.talvotro.welove.group.listener;

/** A moderator's choices on a group post (1: set, 2: cancel), each to be confirmed. */
public interface FeedAdminListener {
    void confirmEssence(Object tag, int essence);

    void confirmRecommend(Object tag, int recommend);

    void confirmLock(Object tag, int lock);

    void confirmAdminDelete(Object tag);

    void confirmForbid3Day(Object tag);

    void confirmForbidForever(Object tag);
}
