package com.talvotro.welove.model.receive.timeline;

/**
 * The feeds with comments not read yet, with their comments, as /v5/timeline/comment/new answers them. The v5 answer has the fields of {@link FeedCommentsReceive}, which
 * TimelineReceiveConverter hands on.
 */
public class FeedNewCommentsReceiveV5 extends FeedCommentsReceive {
}
