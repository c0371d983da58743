/*
 * Carries one LifeComment back to the caller; toString prints the whole object as JSON.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxnetwork.result.BaseResult;

/**
 * Answer to publishing a comment: the new comment as stored.
 */
public class LifeFeedPublishCommentsResult extends BaseResult {

    private LifeComment comment;

    public LifeComment getComment() {
        return comment;
    }

    public void setComment(LifeComment comment) {
        this.comment = comment;
    }

    /**
     * Makes a fresh default Gson on each call, which leaves a null comment out of the output.
     */
    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
