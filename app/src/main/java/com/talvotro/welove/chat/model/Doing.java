package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;

/** A report of what one is doing (feed type 6): the report's id. */
public class Doing extends BaseModel {

    public static final int FEED_TYPE = 6;

    public int doingId;

    public Doing() {
        super(FEED_TYPE);
    }
}
