package com.talvotro.welove.model.receive.timeline;

/**
 * A page of feeds with their users as /v5/timeline/feed/list answers it. The v5 answer has the fields of {@link TimelineFeedListReceive}, which
 * TimelineReceiveConverter hands on.
 */
public class TimelineFeedListReceiveV5 extends TimelineFeedListReceive {
}
