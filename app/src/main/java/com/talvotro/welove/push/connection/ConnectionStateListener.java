package com.talvotro.welove.push.connection;

/**
 * Hears the push channel's connection state change (0 disconnected, 1 connecting, 2 connected)
 * and why (reason 1: the session was signed in elsewhere, kicked out).
 */
public interface ConnectionStateListener {

    void onConnectionStateChanged(int newState, int reasonCode);
}
