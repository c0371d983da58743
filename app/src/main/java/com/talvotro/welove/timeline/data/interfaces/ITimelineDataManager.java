package com.talvotro.welove.timeline.data.interfaces;

import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.timeline.AddNewCommentReceive;
import com.talvotro.welove.model.receive.timeline.DeleteFeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.DeleteFeedReceive;
import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive;
import com.talvotro.welove.model.receive.timeline.FeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.FeedCommentsReceive;
import com.talvotro.welove.model.receive.timeline.TimelineFeedListReceive;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceive;
import com.talvotro.welove.model.receive.timeline.TimelineUpdateCoverReceive;

/**
 * The timeline's data: what is kept on the device comes back at once (null when nothing is), the
 * server's answer later through the listener (code 1 with the data, else an error code).
 */
public interface ITimelineDataManager {

    TimelineGetInfoReceive getTimeLineInfo(TimeLineDataFlushListener<TimelineGetInfoReceive> listener);

    void uploadCoverPhoto(String coverPhotoPath, long replacePhotoId, TimeLineDataFlushListener<TimelineUpdateCoverReceive> listener);

    void deleteCoverPhoto(long photoId, TimeLineDataFlushListener<SimpleReceive> listener);

    FeedAllInfoReceive getFeedAllInfo(long feedId, TimeLineDataFlushListener<FeedAllInfoReceive> listener);

    TimelineFeedListReceive getTimelineFeedList(int feedRequestType, int offset, Integer limit, int spec,
                                                TimeLineDataFlushListener<TimelineFeedListReceive> listener);

    void deleteTimeLineFeed(long feedId, TimeLineDataFlushListener<DeleteFeedReceive> listener);

    void getFeedNewComments(TimeLineDataFlushListener<FeedCommentsReceive> listener);

    void getFeedEarlyComments(int offset, int limit, TimeLineDataFlushListener<FeedCommentsReceive> listener);

    void addFeedComment(long feedId, String text, TimeLineDataFlushListener<AddNewCommentReceive> listener);

    FeedCommentReceive getFeedCommentsByFeedId(long feedId, TimeLineDataFlushListener<FeedCommentReceive> listener);

    void delFeedComment(long feedId, long commentId, TimeLineDataFlushListener<DeleteFeedCommentReceive> listener);
}
