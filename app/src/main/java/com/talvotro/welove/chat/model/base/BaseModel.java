package com.talvotro.welove.chat.model.base;

import java.io.Serializable;

/**
 * The content of one chat item; its feed type tells the kind (4 welcome, 5 sweet emotion,
 * 6 doing/report, 7 text, 8 photo, 9 location, 18 audio, 27 custom emotion, 28 video,
 * 50 life share, 51 group share; anything else is unknown).
 */
public class BaseModel implements Serializable {

    public int feedType;

    public BaseModel(int feedType) {
        this.feedType = feedType;
    }
}
