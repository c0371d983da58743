/*
 * Response for the comment list and hot-comment calls, wrapping a list of LifeComment on top of
 * BaseResult. toString serialises the object to JSON with a default Gson.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.List;

public class LifeFeedCommentsResult extends BaseResult {
    /**
     * This stays null if the JSON body has no comments key, so callers should check it before
     * iterating.
     */
    private List<LifeComment> comments;

    public List<LifeComment> getComments() {
        return comments;
    }

    public void setComments(List<LifeComment> comments) {
        this.comments = comments;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
