package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.network.ApiResponse;

/** The answer to deleting a feed (/v5/timeline/feed/delete): the result only. */
public class DeleteFeedReceive extends ApiResponse {
}
