package com.talvotro.welove.push.packet;

/**
 * A push message (packet 20995) as the chat screen hears it: its push model is the message type
 * (e.g. 24003 the alarm rang, 24004 the partner woke up), with the message's extension.
 */
public class GeneralMessage extends PushMessage {

    private final int pushModel;
    private final String extension;

    public GeneralMessage(int pushModel, String extension) {
        super(BasePushMessage.PACKET_TYPE);
        this.pushModel = pushModel;
        this.extension = extension;
    }

    /** The chat screen's view of a push message packet. */
    public static GeneralMessage of(BasePushMessage message) {
        return new GeneralMessage(message.getType(), message.getExtension());
    }

    public int getPushModel() {
        return pushModel;
    }

    public String getExtension() {
        return extension;
    }
}
