package com.talvotro.welove.pair;

/** The chat's play-time helpers: the client ids of the user's new chat messages. */
public class PairPlayGlance {

    private static final PairPlayGlance INSTANCE = new PairPlayGlance();

    public static PairPlayGlance getInstance() {
        return INSTANCE;
    }

    /** A new client id, unique on this device. */
    public String generateClientId() {
        return FeedClientIdGenerator.getInstance().getNewClientId();
    }
}
