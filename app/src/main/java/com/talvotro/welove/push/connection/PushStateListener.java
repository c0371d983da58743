package com.talvotro.welove.push.connection;

/** Hears what the push connection tells the screens: a message was read, the data was reset, a page was hidden. */
public interface PushStateListener {

    void onMessageRead(String messageId);

    void onPageHidden();

    void onDataReset();
}
