package com.talvotro.welove.pair;

/**
 * The couple's session as the old pair screens see it: hands out the client ids (cid) that tie a
 * posted item to its server answer before the server has given it an id.
 */
public class PairSession {

    private static final PairSession INSTANCE = new PairSession();

    public static PairSession getInstance() {
        return INSTANCE;
    }

    /** A new client id, unique on this device. */
    public String generateCid() {
        return FeedClientIdGenerator.getInstance().getNewClientId();
    }
}
