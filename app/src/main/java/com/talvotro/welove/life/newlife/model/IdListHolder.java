package com.talvotro.welove.life.newlife.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of ids (e.g. the moderation action codes a user may use on a feed) carried in an Intent
 * extra as one Serializable.
 */
public class IdListHolder implements Serializable {

    private final ArrayList<Integer> ids;

    public IdListHolder(List<Integer> ids) {
        this.ids = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }

    public List<Integer> getIds() {
        return ids;
    }
}
