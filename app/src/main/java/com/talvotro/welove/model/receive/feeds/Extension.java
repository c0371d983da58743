package com.talvotro.welove.model.receive.feeds;

import com.google.gson.Gson;

/** Extra data sent with a feed item; its text form (toString) is its JSON. */
public class Extension {

    private String cid;
    /** Where the item was made (0: the app's chat). */
    private Integer origin;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getOrigin() {
        return origin == null ? 0 : origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    /** The extension read from its JSON text, or null when the text is no such JSON. */
    public static Extension fromString(String json) {
        try {
            return new Gson().fromJson(json, Extension.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
