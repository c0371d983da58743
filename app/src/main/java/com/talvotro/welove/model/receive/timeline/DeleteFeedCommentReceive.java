package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.network.ApiResponse;

/** The answer to deleting a comment of a feed: its result only. */
public class DeleteFeedCommentReceive extends ApiResponse {
}
