package com.talvotro.welove.chat.upload.task.model;

import com.talvotro.welove.pair.record.ChatRecord;

import java.io.Serializable;
import java.util.List;

/**
 * One task of the message send queue: type 0 a message (its chat record), type 1 one packet of a
 * voice message (the record, the packet's bytes, its index and whether it is the last), type 2 the
 * read receipts of the partner's messages (their client ids).
 */
public class ChatSendItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private ChatRecord chatRecord;
    private byte[] data;
    private boolean end;
    private long packetIndex;
    private List<String> clientIds;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ChatRecord getChatRecord() {
        return chatRecord;
    }

    public void setChatRecord(ChatRecord chatRecord) {
        this.chatRecord = chatRecord;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public long getPacketIndex() {
        return packetIndex;
    }

    public void setPacketIndex(long packetIndex) {
        this.packetIndex = packetIndex;
    }

    public List<String> getClientIds() {
        return clientIds;
    }

    public void setClientIds(List<String> clientIds) {
        this.clientIds = clientIds;
    }

    @Override
    public String toString() {
        return "ChatSendItem{type=" + type + ", record=" + chatRecord + ", packet=" + packetIndex + ", end=" + end
                + ", clientIds=" + clientIds + "}";
    }
}
