package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;

/** A chat item of a kind this version cannot show: it keeps its feed type. */
public class Unknown extends BaseModel {

    public Unknown(int feedType) {
        super(feedType);
    }
}
