package com.talvotro.welove.push.packet;

/**
 * A push message packet (packet type 20995): a notice of something that happened for the user,
 * told apart by its message type (e.g. 16001: the partner accepted the invitation).
 */
public class BasePushMessage extends Packet {

    /** The packet type of push messages. */
    public static final short PACKET_TYPE = 20995;

    private final int type;
    private String extension;

    public BasePushMessage(int type) {
        super(PACKET_TYPE);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The message's extra content (e.g. the text of an inform push), or null. */
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
