package com.talvotro.welove.push.packet.receive.chat;

import com.talvotro.welove.push.packet.PushMessage;

import java.util.List;

/** The partner read the user's messages with these client ids (packet 21013). */
public class ReadReceiptMessage extends PushMessage {

    public static final short PACKET_TYPE = 21013;

    private final List<String> clientIds;

    public ReadReceiptMessage(List<String> clientIds) {
        super(PACKET_TYPE);
        this.clientIds = clientIds;
    }

    public List<String> getClientIds() {
        return clientIds;
    }
}
