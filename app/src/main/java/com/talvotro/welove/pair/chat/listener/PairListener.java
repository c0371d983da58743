package com.talvotro.welove.pair.chat.listener;

/**
 * Told by the XMPP service when its connection goes online (logged in) or offline, so the chat
 * shows the connection state.
 */
public interface PairListener {

    void onPairStateChanged(boolean online);
}
