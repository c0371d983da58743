package com.talvotro.welove.push.packet.send;

import com.talvotro.welove.push.packet.Packet;

/** The user's typing state for the partner (packet 21012): 0 stopped, 1 typing text, 2 recording voice. */
public class InputtingPacket extends Packet {

    public static final short PACKET_TYPE = 21012;

    private final int inputType;

    private InputtingPacket(int inputType) {
        super(PACKET_TYPE);
        this.inputType = inputType;
    }

    public static InputtingPacket create(int inputType) {
        return new InputtingPacket(inputType);
    }

    public int getInputType() {
        return inputType;
    }
}
