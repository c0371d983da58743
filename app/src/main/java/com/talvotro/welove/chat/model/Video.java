package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;

/** A video (feed type 28): the file and thumbnail here, their urls, its id, seconds, sub type, size, width and height. */
public class Video extends BaseModel {

    public static final int FEED_TYPE = 28;

    public String localPath;
    public String thumbPath;
    public String url;
    public String thumbUrl;
    public long videoId;
    public double duration;
    public int subType;
    public int size;
    public int width;
    public int height;

    public Video() {
        super(FEED_TYPE);
    }
}
