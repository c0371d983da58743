package com.talvotro.lib.analytics;

/** One element an analytics event concerns (its type and id). */
public class LogElement {

    private String type;
    private String id;

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return type + ":" + id;
    }
}
