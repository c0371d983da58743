package com.talvotro.lib.analytics;

/** One element an analytics event concerns (its type and id). */
public class LogElement {

    private final String type;
    private final String id;

    public LogElement(String type, String id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public String toString() {
        return type + ":" + id;
    }
}
