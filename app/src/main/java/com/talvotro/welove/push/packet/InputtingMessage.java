package com.talvotro.welove.push.packet;

/** The partner's typing state (packet 21012): 0 stopped, 1 typing text, 2 recording a voice message. */
public class InputtingMessage extends PushMessage {

    public static final short PACKET_TYPE = 21012;

    private final int inputType;

    public InputtingMessage(int inputType) {
        super(PACKET_TYPE);
        this.inputType = inputType;
    }

    public int getInputType() {
        return inputType;
    }
}
