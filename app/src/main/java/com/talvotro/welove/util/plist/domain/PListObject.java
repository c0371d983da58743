package com.talvotro.welove.util.plist.domain;

/** One value of a plist: a dict, an array or a string. */
public abstract class PListObject {

    private final PListObjectType type;

    protected PListObject(PListObjectType type) {
        this.type = type;
    }

    public PListObjectType getType() {
        return type;
    }
}
