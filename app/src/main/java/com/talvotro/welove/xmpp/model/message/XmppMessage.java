package com.talvotro.welove.xmpp.model.message;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * One notice the push server sent over XMPP, read from the message stanza's XML. The stanza's
 * {@code type} ("headline" or "chat") is the kind; the notice's own fields (type, subType, count,
 * dialogId, msgId, subjectId, replyType, status, op and a text) come in a payload element
 * {@code <notify xmlns="urn:welove:notify" .../>}, e.g.
 * <pre>
 * &lt;message type="chat" from="push.couple-chat.example"&gt;&lt;body&gt;Lin accepted your invitation&lt;/body&gt;
 *   &lt;notify xmlns="urn:welove:notify" type="16" subType="2" status="1" op="1" msgId="m7"/&gt;&lt;/message&gt;
 * </pre>
 * Type codes are those of the notices and of the notification a tap opens: 13/17 wish, 14
 * anniversary, 15 chat, 16 pairing (invitation), 18 love tree, 19/20/22/23 timeline, 24 emotions,
 * 25 themes, 30 invitation state, 0 a server dialog (its dialogId, 70001-79999).
 */
public class XmppMessage {

    /** The payload element's name and namespace. */
    public static final String ELEMENT = "notify";
    public static final String NAMESPACE = "urn:welove:notify";

    public static final int TYPE_DIALOG = 0;
    public static final int TYPE_TEXT = 3;
    public static final int TYPE_WISH = 13;
    public static final int TYPE_ANNIVERSARY = 14;
    public static final int TYPE_CHAT = 15;
    public static final int TYPE_PAIR = 16;
    public static final int TYPE_WISH_REPLY = 17;
    public static final int TYPE_TREE = 18;
    public static final int TYPE_TIMELINE_POST = 19;
    public static final int TYPE_TIMELINE_UPDATE = 20;
    public static final int TYPE_TIMELINE_HEAD = 22;
    public static final int TYPE_TIMELINE = 23;
    public static final int TYPE_EMOTION = 24;
    public static final int TYPE_THEME = 25;
    public static final int TYPE_INVITE_STATE = 30;

    private final String xml;
    private String kind;
    private String from;
    private String stanzaId;
    private String body;
    private String text;
    private final Map<String, String> fields = new HashMap<String, String>();

    private XmppMessage(String xml) {
        this.xml = xml;
    }

    /**
     * Reads a message stanza. Attributes of the payload element are its fields; a {@code <text>}
     * child of the payload, if any, is its text. Throws IllegalArgumentException for XML that is
     * not well formed.
     */
    public static XmppMessage parse(String xml) {
        XmppMessage message = new XmppMessage(xml);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            boolean inPayload = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (parser.getDepth() == 1 && "message".equals(name)) {
                        message.kind = parser.getAttributeValue(null, "type");
                        message.from = parser.getAttributeValue(null, "from");
                        message.stanzaId = parser.getAttributeValue(null, "id");
                    } else if (parser.getDepth() == 2 && "body".equals(name)) {
                        message.body = parser.nextText();
                    } else if (parser.getDepth() == 2 && ELEMENT.equals(name) && NAMESPACE.equals(parser.getNamespace())) {
                        inPayload = true;
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            message.fields.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                    } else if (inPayload && parser.getDepth() == 3 && "text".equals(name)) {
                        message.text = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == 2 && ELEMENT.equals(parser.getName())) {
                    inPayload = false;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IllegalArgumentException("Not a message stanza: " + xml, e);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        if (message.kind == null) {
            // XMPP's default message type.
            message.kind = "normal";
        }
        return message;
    }

    private int intField(String name) {
        String value = fields.get(name);
        if (value == null || value.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The stanza type: "headline" for server notices, "chat" for the partner's and pairing notices. */
    public String getKind() {
        return kind;
    }

    /** The kind (as getKind). */
    public String getCategory() {
        return kind;
    }

    public int getType() {
        return intField("type");
    }

    public int getSubType() {
        return intField("subType");
    }

    /** How many new items the notice stands for. */
    public int getCount() {
        return intField("count");
    }

    /** The server dialog a type-0 notice asks to show. */
    public int getDialogId() {
        return intField("dialogId");
    }

    /** The dialog code (as getDialogId). */
    public int getCode() {
        return getDialogId();
    }

    public boolean hasMsgId() {
        String msgId = fields.get("msgId");
        return msgId != null && msgId.length() > 0;
    }

    /** The notice's id, acknowledged back to the server; null when it has none. */
    public String getMsgId() {
        return fields.get("msgId");
    }

    /** The id of the item (post, wish...) the notice is about, or null. */
    public String getSubjectId() {
        return fields.get("subjectId");
    }

    /** For timeline notices: 30 a comment, 31 a reply to a comment, else 0. */
    public int getReplyType() {
        return intField("replyType");
    }

    /** For pairing notices: 1 the invitation was accepted (the users are paired), 0 not (yet). */
    public int getStatus() {
        return intField("status");
    }

    /** For pairing notices: 0 an invitation arrived, else the love space changed. */
    public int getOp() {
        return intField("op");
    }

    /** The text to show: the payload's text, else the message body, else "". */
    public String getText() {
        if (text != null) {
            return text;
        }
        return body != null ? body : "";
    }

    /** The message body, else the payload's text, else "". */
    public String getBody() {
        if (body != null) {
            return body;
        }
        return text != null ? text : "";
    }

    /** The sender's address (the push server's domain for server notices). */
    public String getFrom() {
        return from;
    }

    /** The stanza's own id, or null. */
    public String getStanzaId() {
        return stanzaId;
    }

    /** The stanza as it was received. */
    public String getXml() {
        return xml;
    }

    public static boolean isChatType(int type) {
        return type == TYPE_CHAT;
    }

    public static boolean isTimelineType(int type) {
        return type == TYPE_TIMELINE || type == TYPE_TIMELINE_POST || type == TYPE_TIMELINE_UPDATE
                || type == TYPE_TIMELINE_HEAD;
    }

    public static boolean isWishType(int type) {
        return type == TYPE_WISH || type == TYPE_WISH_REPLY;
    }

    public static boolean isAnniType(int type) {
        return type == TYPE_ANNIVERSARY;
    }

    public static boolean isTreeType(int type) {
        return type == TYPE_TREE;
    }

    /** A code that badges the chat tab. */
    public static boolean isChatAlert(int code) {
        return isChatType(code);
    }

    /** A code that badges the timeline tab. */
    public static boolean isTimelineAlert(int code) {
        return isTimelineType(code);
    }

    /** A code of new content in an application (love tree, emotions, themes): badges the apps tab. */
    public static boolean isAppUpdate(int code) {
        return isTreeType(code) || code == TYPE_EMOTION || code == TYPE_THEME;
    }

    /** A code of the partner's wish (an invitation to share it): badges the apps tab. */
    public static boolean isAppInvite(int code) {
        return isWishType(code);
    }

    /** A code of an anniversary reminder: badges the apps tab. */
    public static boolean isAppRemind(int code) {
        return isAnniType(code);
    }

    @Override
    public String toString() {
        return "XmppMessage{" + kind + ", " + fields + ", text=" + getText() + "}";
    }
}
