package com.talvotro.welove.pair;

import java.util.UUID;

/** Makes the client ids that tie a feed item's uploads to the item before the server knows it. */
public class FeedClientIdGenerator {

    private static final FeedClientIdGenerator INSTANCE = new FeedClientIdGenerator();

    public static FeedClientIdGenerator getInstance() {
        return INSTANCE;
    }

    /** A new id, unique on this device. */
    public String getNewClientId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A new id, unique on this device (as getNewClientId). */
    public String nextClientId() {
        return getNewClientId();
    }
}
