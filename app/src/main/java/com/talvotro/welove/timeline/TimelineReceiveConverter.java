package com.talvotro.welove.timeline;

import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive;
import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceiveV5;
import com.talvotro.welove.model.receive.timeline.FeedCommentsReceive;
import com.talvotro.welove.model.receive.timeline.FeedNewCommentsReceiveV5;
import com.talvotro.welove.model.receive.timeline.TimelineFeedListReceive;
import com.talvotro.welove.model.receive.timeline.TimelineFeedListReceiveV5;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceive;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceiveV5;
import com.talvotro.welove.model.receive.timeline.TimelineUpdateCoverReceive;
import com.talvotro.welove.model.receive.timeline.TimelineUpdateCoverReceiveV5;

/**
 * Turns the timeline's v5 answers into the models the screens and the cache use. The v5 answers
 * carry the same fields as those models (each extends its model), so each is handed on as it is.
 */
public final class TimelineReceiveConverter {

    private TimelineReceiveConverter() {
    }

    public static TimelineGetInfoReceive toTimelineGetInfoReceive(TimelineGetInfoReceiveV5 receive) {
        return receive;
    }

    public static TimelineUpdateCoverReceive toTimelineUpdateCoverReceive(TimelineUpdateCoverReceiveV5 receive) {
        return receive;
    }

    public static FeedAllInfoReceive toFeedAllInfoReceive(FeedAllInfoReceiveV5 receive) {
        return receive;
    }

    public static TimelineFeedListReceive toTimelineFeedListReceive(TimelineFeedListReceiveV5 receive) {
        return receive;
    }

    public static FeedCommentsReceive toFeedCommentsReceive(FeedNewCommentsReceiveV5 receive) {
        return receive;
    }
}
