package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;

/** A sweet emotion (feed type 5): the emotion's id. */
public class Emoticon extends BaseModel {

    public static final int FEED_TYPE = 5;

    public int emotionId;

    public Emoticon() {
        super(FEED_TYPE);
    }
}
