/*
 * Response for posting a reply to a feed comment. It extends BaseResult with the reply id, and
 * toString renders the whole object as JSON through Gson.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.result.BaseResult;

public class LifeFeedCommentReplyResult extends BaseResult {

    private long replyId;

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    @Override
    public String toString() {
        // A new Gson instance is built on each call, so it uses default settings and includes the
        // fields inherited from BaseResult.
        return new GsonBuilder().create().toJson(this);
    }
}
