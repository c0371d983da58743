package com.talvotro.welove.pair.dao;

import com.talvotro.welove.chat.data.ChatDataSource;

/** Changes to stored chat items made outside the chat screen (e.g. a video was played). */
public class ChatDao {

    private final ChatDataSource dataSource = new ChatDataSource();

    /** Sets the extra state (for a video: 1 played) of the stored item with the client id. */
    public void updateStatus(String clientId, int extState) {
        dataSource.markExtState(clientId, extState);
    }
}
