package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;

/** The welcome line at the start of a couple's chat (feed type 4). */
public class Welcome extends BaseModel {

    public static final int FEED_TYPE = 4;

    public String text;

    public Welcome() {
        super(FEED_TYPE);
    }
}
