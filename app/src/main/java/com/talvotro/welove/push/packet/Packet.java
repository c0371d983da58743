package com.talvotro.welove.push.packet;

/**
 * A packet of the push channel. Its packet type tells what it carries (e.g. 20995: a push
 * message, see BasePushMessage); PushService hands packets to the listeners of their type.
 */
public class Packet {

    private final short packetType;

    public Packet(short packetType) {
        this.packetType = packetType;
    }

    public short getPacketType() {
        return packetType;
    }
}
