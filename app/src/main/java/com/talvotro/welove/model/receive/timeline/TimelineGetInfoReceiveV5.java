package com.talvotro.welove.model.receive.timeline;

/**
 * The timeline's header information as /v5/timeline/getInfo answers it and the device keeps it
 * (JSON in tl_basic.head_info): covers, anniversary and the count of new comments.
 */
public class TimelineGetInfoReceiveV5 extends TimelineGetInfoReceive {
}
