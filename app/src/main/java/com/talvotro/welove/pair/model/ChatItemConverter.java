package com.talvotro.welove.pair.model;

import com.talvotro.welove.pair.record.ChatRecord;

/** Turns stored chat records into rows of the chat history screens. */
public class ChatItemConverter {

    public static ChatItem convert(ChatRecord record) {
        return new ChatItem(record);
    }
}
