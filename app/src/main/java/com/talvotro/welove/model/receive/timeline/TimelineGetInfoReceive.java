package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.network.ApiResponse;
import java.util.List;

/**
 * The timeline's header information: its cover photos, the couple's anniversary (days together)
 * and how many new comments wait.
 */
public class TimelineGetInfoReceive extends ApiResponse {

    private List<TimelinePhoto> covers;
    private TimelineAnniversary anniversary;
    private int newCommentCount;

    public List<TimelinePhoto> getCovers() {
        return covers;
    }

    public void setCovers(List<TimelinePhoto> covers) {
        this.covers = covers;
    }

    public TimelineAnniversary getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(TimelineAnniversary anniversary) {
        this.anniversary = anniversary;
    }

    public int getNewCommentCount() {
        return newCommentCount;
    }

    public void setNewCommentCount(int newCommentCount) {
        this.newCommentCount = newCommentCount;
    }
}
