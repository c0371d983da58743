package com.talvotro.welove.model.receive.timeline;

/**
 * The answer to posting a timeline feed from the old post queue: the same answer as
 * TimelinePostFeedReceive (the new feed's id and its time, server time zone).
 */
public class PostFeedReceive extends TimelinePostFeedReceive {
}
