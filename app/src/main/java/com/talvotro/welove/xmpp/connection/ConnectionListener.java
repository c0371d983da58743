package com.talvotro.welove.xmpp.connection;

import com.talvotro.welove.xmpp.model.message.XmppMessage;
import com.talvotro.welove.xmpp.packet.presence.UserPresence;

/**
 * What an {@link XmppConnection} reports, from its own worker thread: the socket is up (time to
 * authenticate), a connect or login failed, a login succeeded, a notice or a presence arrived, and
 * whether the connection is now online (logged in) or not.
 */
public interface ConnectionListener {

    /** The stream to the server is open; the listener authenticates next. */
    void onConnected();

    /** Connecting or logging in failed, or the connection broke. */
    void onConnectionError();

    /** A login succeeded (the connection works again). */
    void onConnectionRestored();

    void onMessageReceived(XmppMessage message);

    void onPresenceReceived(UserPresence presence);

    /** True once logged in, false when the connection closed. */
    void onNetworkChanged(boolean online);
}
