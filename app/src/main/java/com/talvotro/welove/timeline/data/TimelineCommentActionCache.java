package com.talvotro.welove.timeline.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Comment count changes made on other screens, waiting for the timeline list to apply them: per
 * feed, type 0 sets the count, 1 adds one, 2 takes one away, in the order they were made.
 */
public class TimelineCommentActionCache {

    /** One waiting change. */
    public static class Action {
        private final long feedId;
        private final int type;
        private final int commentCount;

        Action(long feedId, int type, int commentCount) {
            this.feedId = feedId;
            this.type = type;
            this.commentCount = commentCount;
        }

        public long getFeedId() {
            return feedId;
        }

        public int getType() {
            return type;
        }

        public int getCommentCount() {
            return commentCount;
        }
    }

    private static TimelineCommentActionCache instance;

    private final List<Action> actions = new ArrayList<>();

    public static synchronized TimelineCommentActionCache getInstance() {
        if (instance == null) {
            instance = new TimelineCommentActionCache();
        }
        return instance;
    }

    public synchronized void add(long feedId, int type, int commentCount) {
        actions.add(new Action(feedId, type, commentCount));
    }

    /** The waiting changes (the cache's own list). */
    public synchronized List<Action> getActionList() {
        return actions;
    }

    public synchronized void remove(long feedId) {
        Iterator<Action> iterator = actions.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getFeedId() == feedId) {
                iterator.remove();
            }
        }
    }
}
