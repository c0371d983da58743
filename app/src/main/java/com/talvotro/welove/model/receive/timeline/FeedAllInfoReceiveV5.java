package com.talvotro.welove.model.receive.timeline;

/**
 * One feed with all its comments as /v5/timeline/feed/get answers it. The v5 answer has the fields of {@link FeedAllInfoReceive}, which
 * TimelineReceiveConverter hands on.
 */
public class FeedAllInfoReceiveV5 extends FeedAllInfoReceive {
}
