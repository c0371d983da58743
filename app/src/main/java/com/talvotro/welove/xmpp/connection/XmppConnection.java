package com.talvotro.welove.xmpp.connection;

import com.talvotro.welove.xmpp.packet.message.MessageEvent;

/**
 * The app's connection to the XMPP push server. connect, disconnect, authenticate and sendEvent
 * return at once and do their work on the connection's worker thread; results come to the
 * {@link ConnectionListener}. connectTo waits for its connect.
 */
public interface XmppConnection {

    void setConnectionListener(ConnectionListener listener);

    /** Opens the stream if it is not open (and the network is there). */
    void connect();

    /** Opens the stream to this server if it is not open, waiting for it; true when connected. */
    boolean connectTo(String host, int port);

    void disconnect();

    /** The device's network came or went; without it, connect does nothing. */
    void setNetworkAvailable(boolean available);

    /** Logs in as the current user with the session key (SASL PLAIN); authKey names this client. */
    void authenticate(String sessionKey, String authKey);

    /** Acknowledges a received notice. */
    void sendEvent(MessageEvent event);

    /** Closes the connection for good and stops the worker. */
    void release();

    /** Whether the stream is open and logged in. */
    boolean isConnected();
}
