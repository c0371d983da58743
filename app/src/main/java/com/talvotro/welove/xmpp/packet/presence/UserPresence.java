package com.talvotro.welove.xmpp.packet.presence;

import java.io.Serializable;

/**
 * The partner's presence as the chat shows it: offline, online, typing, or stopped typing. Sent
 * to the partner as an XMPP presence with a {@code <state xmlns="urn:welove:presence"
 * status="2"/>} element, and read back from the partner's presences. It travels in intents
 * (extra "user_presence" of the service's user.presence action), hence Serializable.
 */
public class UserPresence implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String ELEMENT = "state";
    public static final String NAMESPACE = "urn:welove:presence";

    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_TYPING = 2;
    public static final int STATUS_PAUSED = 3;

    private long fromUserId;
    private long toUserId;
    private int status;

    /** A presence of the current user to the partner (the connection fills in both ids). */
    public UserPresence(int status) {
        this.status = status;
    }

    public UserPresence(long fromUserId, long toUserId, int status) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.status = status;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    /** The receiver; 0: the current user's partner. */
    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    /** One of the STATUS_ codes. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isTyping() {
        return status == STATUS_TYPING;
    }

    public boolean isOnline() {
        return status != STATUS_OFFLINE;
    }

    @Override
    public String toString() {
        return "UserPresence{" + fromUserId + " -> " + toUserId + ", status=" + status + "}";
    }
}
