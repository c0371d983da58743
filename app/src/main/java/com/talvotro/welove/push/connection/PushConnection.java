package com.talvotro.welove.push.connection;

import java.util.ArrayList;
import java.util.List;

/**
 * The push connection's state as the screens see it: connected or not (connect state 1 / 0) and
 * whether its sign-in was refused (auth state 1: kicked out), and the screens listening to it.
 * PushService keeps it in step with its PushConnectionManager (connected or not, kicked out).
 */
public class PushConnection {

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int AUTH_OK = 0;
    public static final int AUTH_REFUSED = 1;

    private final List<PushStateListener> listeners = new ArrayList<>();
    private int connectState = STATE_CONNECTED;
    private int authState = AUTH_OK;

    public synchronized void addStateListener(PushStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeStateListener(PushStateListener listener) {
        listeners.remove(listener);
    }

    public synchronized int getConnectState() {
        return connectState;
    }

    public synchronized int getAuthState() {
        return authState;
    }

    /** The channel's state changed: connect state (1 connected, 0 not) and auth state (1 refused). */
    public synchronized void update(int connectState, int authState) {
        this.connectState = connectState;
        this.authState = authState;
    }
}
