package com.talvotro.welove.pair.chat.listener;

/**
 * Told by the XMPP service when the device's network comes or goes, so the chat shows whether it
 * can reach the partner (the paired home passes it to the chat tab).
 */
public interface ChatEventListener {

    void onPairSelectionChanged(boolean networkAvailable);
}
