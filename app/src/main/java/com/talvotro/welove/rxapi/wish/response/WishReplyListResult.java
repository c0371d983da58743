/*
 * Carries a wish's replies as one list with only a getter, so the list is set when the answer is
 * parsed and stays null if the answer has none.
 */
package com.talvotro.welove.rxapi.wish.response;

import com.talvotro.welove.rxapi.wish.model.WishReply;
import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.List;

/** Answer of a wish's replies, oldest first. */
public class WishReplyListResult extends BaseResult {

    private List<WishReply> reply;

    public List<WishReply> getReply() {
        return reply;
    }}
