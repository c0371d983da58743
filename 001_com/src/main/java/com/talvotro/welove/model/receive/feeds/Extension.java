package com.talvotro.welove.model.receive.feeds;

import com.google.gson.Gson;

/** Extra data sent with a feed item; its text form (toString) is its JSON. */
public class Extension {

    private String cid;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
