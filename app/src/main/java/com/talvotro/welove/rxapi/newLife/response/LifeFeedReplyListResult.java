/*
 * Carries one list of Replies; toString prints it as JSON.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.newLife.model.Replies;
import com.talvotro.welove.rxnetwork.result.BaseResult;
import java.util.List;

/**
 * A page of a comment's replies.
 */
public class LifeFeedReplyListResult extends BaseResult {

    /**
     * Null until set; getReplies returns this same list, not a copy.
     */
    private List<Replies> replies;

    public List<Replies> getReplies() {
        return replies;
    }

    public void setReplies(List<Replies> replies) {
        this.replies = replies;
    }

    /**
     * Uses a new default Gson each time; a null list is left out.
     */
    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
