/*
 * Request parameters extending BaseSend with a date string and an int forLover value, set and read
 * through plain accessors without checks.
 */
package com.talvotro.welove.model.send.game.tree;

import com.talvotro.welove.api.BaseSend;

public class GameTreeCompensateSend extends BaseSend {

    private String date;

    private int forLover;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getForLover() {
        return forLover;
    }

    public void setForLover(int forLover) {
        this.forLover = forLover;
    }
}
