/*
 * Carries the ids of cards a user has just created; the list stays null until it is set.
 */
package com.talvotro.welove.model.receive.check;

import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/**
 * Response to a user who creates new cards
 */
public class CheckPunchCreateReceive extends BaseReceive {
    private List<Long> userCardIds;

    public List<Long> getUserCardIds() {
        return userCardIds;
    }

    public void setUserCardIds(List<Long> userCardIds) {
        this.userCardIds = userCardIds;
    }
}
