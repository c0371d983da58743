package com.talvotro.welove.tokenManager;

/** Hears that the account was signed in elsewhere (device, type: 0, 1 = kicked out here). */
public interface TokenStateListener {

    void onTokenKickOut(int device, int type);
}
