package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;

/** A voice message (feed type 18): its id, the file here, its url, seconds, effect type and, once held, its bytes. */
public class Audio extends BaseModel {

    public static final int FEED_TYPE = 18;

    public long audioId;
    public String localPath;
    public String url;
    public int duration;
    public int effType;
    public byte[] audioData;

    public Audio() {
        super(FEED_TYPE);
    }
}
