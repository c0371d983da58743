package com.talvotro.welove.xmpp.packet.message;

import com.talvotro.welove.xmpp.model.message.XmppMessage;

/**
 * The acknowledgement of a received notice: the connection sends it back to the notice's sender
 * as a delivery receipt ({@code <received xmlns="urn:xmpp:receipts" id="msgId"/>}), so the server
 * knows the notice arrived and does not send it again.
 */
public class MessageEvent {

    public static final String ELEMENT = "received";
    public static final String NAMESPACE = "urn:xmpp:receipts";

    private final String msgId;
    private final String to;

    /** The receipt of the message (its msgId, to its sender). */
    public MessageEvent(XmppMessage message) {
        this.msgId = message.getMsgId();
        this.to = message.getFrom();
    }

    /** The id of the acknowledged notice. */
    public String getMsgId() {
        return msgId;
    }

    /** Where the receipt goes (the notice's sender); null: the server itself. */
    public String getTo() {
        return to;
    }
}
