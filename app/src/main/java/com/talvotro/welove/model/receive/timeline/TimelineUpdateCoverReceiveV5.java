package com.talvotro.welove.model.receive.timeline;

/**
 * The new cover as /v5/timeline/cover answers it. The v5 answer has the fields of {@link TimelineUpdateCoverReceive}, which
 * TimelineReceiveConverter hands on.
 */
public class TimelineUpdateCoverReceiveV5 extends TimelineUpdateCoverReceive {
}
