package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;

/** A custom emotion of a downloaded packet (feed type 27): the emotion's id and its page. */
public class RichEmoticon extends BaseModel {

    public static final int FEED_TYPE = 27;

    public int emotionId;
    public int page;

    public RichEmoticon() {
        super(FEED_TYPE);
    }
}
