package com.talvotro.welove.model.receive.timeline;

import java.io.Serializable;

/**
 * The couple's anniversary as the timeline shows it: how many days they have been together.
 */
public class TimelineAnniversary implements Serializable {
    private static final long serialVersionUID = 1L;

    private int daysCount;

    public int getDaysCount() {
        return daysCount;
    }

    public void setDaysCount(int daysCount) {
        this.daysCount = daysCount;
    }
}
