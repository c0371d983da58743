package com.talvotro.welove.chat.model.base;

import java.io.Serializable;

/** One row of the chat list: its content (baseModel) and its feed data (who, when, send state). */
public class BaseItem implements Serializable {

    public BaseModel baseModel;
    public FeedBasic feedBasic;

    public BaseItem(BaseModel baseModel, FeedBasic feedBasic) {
        this.baseModel = baseModel;
        this.feedBasic = feedBasic;
    }

    @Override
    public String toString() {
        return "BaseItem{type=" + (baseModel == null ? -1 : baseModel.feedType) + ", " + feedBasic + "}";
    }
}
