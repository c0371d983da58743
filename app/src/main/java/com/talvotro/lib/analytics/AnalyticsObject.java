package com.talvotro.lib.analytics;

/**
 * One thing an analytics event is about: its id and its type (e.g. "wish", "album").
 */
public class AnalyticsObject {

    private String id;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type + ":" + id;
    }
}
