/*
 * Response to the chat-record list request: BaseReceive plus a list of upload records, which stays
 * null until the setter fills it.
 */
package com.talvotro.welove.chat.export.model;

import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/**
 * 列表请求回执
 */
public class ChatRecordListResponse extends BaseReceive {

    private List<ChatUploadRecords> chatUploadRecords;

    public List<ChatUploadRecords> getChatUploadRecords() {
        return chatUploadRecords;
    }

    public void setChatUploadRecords(List<ChatUploadRecords> chatUploadRecords) {
        this.chatUploadRecords = chatUploadRecords;
    }
}
