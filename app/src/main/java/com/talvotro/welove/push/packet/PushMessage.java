package com.talvotro.welove.push.packet;

/**
 * A packet of the push channel as the chat screen hears it: its type is the packet type (20994 /
 * 20997 new chat messages, 20995 a push message, 21012 the partner is typing, 21013 read receipts).
 */
public class PushMessage extends Packet {

    public PushMessage(short type) {
        super(type);
    }

    public short getType() {
        return getPacketType();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + getType() + "}";
    }
}
