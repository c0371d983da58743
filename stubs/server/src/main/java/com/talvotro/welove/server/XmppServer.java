package com.talvotro.welove.server;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The push server's XMPP side in the backend stand-in: a small XMPP endpoint on 127.0.0.1 (plain
 * sockets, no TLS) that serves just what the app's client (Smack) needs: the stream header and
 * features, SASL PLAIN checked against the backend's sessions (user id + access token), resource
 * binding, session, presence routing between the two partners, message routing to the partner,
 * delivery receipts, and an error reply to any other IQ. Any domain the client names is accepted;
 * users are {@code <user id>@<domain>}.
 * <p>
 * The backend pushes notices with {@link #push}: a message of the given kind ("chat" or
 * "headline") carrying a {@code <notify xmlns="urn:welove:notify" .../>} payload, to every
 * connection of the user that is logged in. Receipts the client sends back are listed by
 * {@link #getAcknowledged}.
 */
public class XmppServer {

    /** The port the app's client dials by default (XmppService's 5222). */
    public static final int DEFAULT_PORT = 5222;
    public static final String NOTIFY_NAMESPACE = "urn:welove:notify";
    public static final String RECEIPTS_NAMESPACE = "urn:xmpp:receipts";
    private static final String SASL_NS = "urn:ietf:params:xml:ns:xmpp-sasl";
    private static final String BIND_NS = "urn:ietf:params:xml:ns:xmpp-bind";
    private static final String SESSION_NS = "urn:ietf:params:xml:ns:xmpp-session";
    private static final String STREAM_NS = "http://etherx.jabber.org/streams";

    private final Backend backend;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xmpp-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final List<ClientStream> streams = new CopyOnWriteArrayList<>();
    private final Set<String> acknowledged = ConcurrentHashMap.newKeySet();
    private final AtomicLong nextMsgId = new AtomicLong(1);
    private volatile ServerSocket socket;

    public XmppServer(Backend backend) {
        this.backend = backend;
    }

    /** Listens on 127.0.0.1 at the port (0: any free port) and serves clients. */
    public synchronized XmppServer start(int port) throws IOException {
        if (socket != null) {
            return this;
        }
        ServerSocket listening = new ServerSocket();
        listening.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        socket = listening;
        workers.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    ClientStream stream = new ClientStream(client);
                    streams.add(stream);
                    workers.execute(stream::serve);
                } catch (IOException e) {
                    // closed by stop
                }
            }
        });
        return this;
    }

    public boolean isStarted() {
        return socket != null;
    }

    /** The port it listens on, or 0 before start. */
    public int getPort() {
        ServerSocket s = socket;
        return s == null ? 0 : s.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
        for (ClientStream stream : streams) {
            stream.send("</stream:stream>");
            stream.close();
        }
        workers.shutdownNow();
    }

    /** Whether the user has a logged-in connection. */
    public boolean isOnline(long userId) {
        for (ClientStream stream : streams) {
            if (stream.userId == userId && stream.bound) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the user a notice: kind "chat" or "headline", the payload's fields (type, subType,
     * count, dialogId, status, op, replyType, subjectId...; a msgId is added unless given) and a
     * text (the message body). Returns the msgId when a logged-in connection got it, else null
     * (nothing is kept for later).
     */
    public String push(long userId, String kind, Map<String, ?> fields, String text) {
        Map<String, Object> payload = new LinkedHashMap<>(fields);
        payload.putIfAbsent("msgId", "m" + nextMsgId.getAndIncrement());
        String msgId = String.valueOf(payload.get("msgId"));
        boolean sent = false;
        for (ClientStream stream : streams) {
            if (stream.userId != userId || !stream.bound) {
                continue;
            }
            StringBuilder xml = new StringBuilder("<message type='").append(escape(kind))
                    .append("' from='").append(escape(stream.domain))
                    .append("' to='").append(escape(stream.fullJid()))
                    .append("' id='").append(escape(msgId)).append("'>");
            if (text != null) {
                xml.append("<body>").append(escape(text)).append("</body>");
            }
            xml.append("<notify xmlns='").append(NOTIFY_NAMESPACE).append("'");
            for (Map.Entry<String, Object> field : payload.entrySet()) {
                xml.append(' ').append(field.getKey()).append("='").append(escape(String.valueOf(field.getValue()))).append('\'');
            }
            xml.append("/></message>");
            sent |= stream.send(xml.toString());
        }
        return sent ? msgId : null;
    }

    /** The msgIds whose delivery receipts came back. */
    public Set<String> getAcknowledged() {
        return Collections.unmodifiableSet(acknowledged);
    }

    static String escape(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '\'': out.append("&apos;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /** One element of a stanza as read: name, namespace, attributes, text and children. */
    static final class Element {
        final String name;
        final String namespace;
        final Map<String, String> attributes = new HashMap<>();
        final List<Element> children = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        Element(String name, String namespace) {
            this.name = name;
            this.namespace = namespace == null ? "" : namespace;
        }

        String attr(String attribute) {
            return attributes.get(attribute);
        }

        Element child(String childName, String childNamespace) {
            for (Element child : children) {
                if (child.name.equals(childName) && (childNamespace == null || child.namespace.equals(childNamespace))) {
                    return child;
                }
            }
            return null;
        }

        /** Reads the element whose start tag the reader is on, up to its end tag. */
        static Element read(XMLStreamReader reader) throws XMLStreamException {
            Element element = new Element(reader.getLocalName(), reader.getNamespaceURI());
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                String prefix = reader.getAttributePrefix(i);
                String key = prefix == null || prefix.isEmpty() ? reader.getAttributeLocalName(i)
                        : prefix + ":" + reader.getAttributeLocalName(i);
                element.attributes.put(key, reader.getAttributeValue(i));
            }
            while (true) {
                int event = reader.next();
                if (event == XMLStreamConstants.START_ELEMENT) {
                    element.children.add(read(reader));
                } else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
                    element.text.append(reader.getText());
                } else if (event == XMLStreamConstants.END_ELEMENT) {
                    return element;
                }
            }
        }
    }

    /** One client connection: its stream state and the reading loop. */
    private final class ClientStream {
        private final Socket client;
        private final OutputStream out;
        private volatile String domain = "localhost";
        private volatile long userId;
        private volatile String resource;
        private volatile boolean authenticated;
        private volatile boolean bound;
        private volatile boolean available;

        ClientStream(Socket client) throws IOException {
            this.client = client;
            this.out = client.getOutputStream();
        }

        String bareJid() {
            return userId + "@" + domain;
        }

        String fullJid() {
            return bareJid() + "/" + resource;
        }

        synchronized boolean send(String xml) {
            try {
                out.write(xml.getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            try {
                client.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }

        /**
         * Reads the client's XML. A stream restart after SASL comes as a new stream start tag
         * inside the first one, so the stanza depth follows the innermost stream.
         */
        void serve() {
            try {
                XMLInputFactory factory = XMLInputFactory.newInstance();
                factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, true);
                factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                XMLStreamReader reader = factory.createXMLStreamReader(client.getInputStream(), "UTF-8");
                int streamDepth = 0;
                int depth = 0;
                while (reader.hasNext()) {
                    int event = reader.next();
                    if (event == XMLStreamConstants.START_ELEMENT) {
                        if ("stream".equals(reader.getLocalName()) && STREAM_NS.equals(reader.getNamespaceURI())) {
                            depth++;
                            streamDepth = depth;
                            openStream(reader.getAttributeValue(null, "to"));
                        } else {
                            handle(Element.read(reader));
                        }
                    } else if (event == XMLStreamConstants.END_ELEMENT) {
                        // The client closed its stream.
                        send("</stream:stream>");
                        break;
                    }
                }
            } catch (XMLStreamException | IOException e) {
                // the client went away or sent what is not XML
            } finally {
                streams.remove(this);
                if (bound && available) {
                    routeToPartner("<presence type='unavailable' from='" + escape(fullJid()) + "'/>");
                }
                close();
            }
        }

        private void openStream(String to) {
            if (to != null && !to.isEmpty()) {
                domain = to;
            }
            String header = "<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='" + STREAM_NS
                    + "' id='" + UUID.randomUUID() + "' from='" + escape(domain) + "' version='1.0' xml:lang='en'>";
            String features = authenticated
                    ? "<stream:features><bind xmlns='" + BIND_NS + "'/><session xmlns='" + SESSION_NS
                            + "'><optional/></session></stream:features>"
                    : "<stream:features><mechanisms xmlns='" + SASL_NS + "'><mechanism>PLAIN</mechanism></mechanisms></stream:features>";
            send(header + features);
        }

        private void handle(Element stanza) {
            switch (stanza.name) {
                case "auth":
                    authenticate(stanza);
                    break;
                case "iq":
                    iq(stanza);
                    break;
                case "presence":
                    if (bound) {
                        presence(stanza);
                    }
                    break;
                case "message":
                    if (bound) {
                        message(stanza);
                    }
                    break;
                default:
                    break;
            }
        }

        /** SASL PLAIN: [authzid] NUL user id NUL access token, checked against the backend's sessions. */
        private void authenticate(Element auth) {
            String failure = "<failure xmlns='" + SASL_NS + "'><not-authorized/></failure>";
            if (!"PLAIN".equals(auth.attr("mechanism"))) {
                send("<failure xmlns='" + SASL_NS + "'><invalid-mechanism/></failure>");
                return;
            }
            String[] parts;
            try {
                parts = new String(Base64.getDecoder().decode(auth.text.toString().trim()), StandardCharsets.UTF_8)
                        .split("\u0000", -1);
            } catch (IllegalArgumentException e) {
                send(failure);
                return;
            }
            if (parts.length != 3) {
                send(failure);
                return;
            }
            long claimed;
            try {
                claimed = Long.parseLong(parts[1]);
            } catch (NumberFormatException e) {
                send(failure);
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("access_token", parts[2]);
            Backend.Account account;
            synchronized (backend) {
                account = backend.authorize(params);
            }
            if (account == null || account.userId != claimed) {
                send(failure);
                return;
            }
            userId = claimed;
            authenticated = true;
            send("<success xmlns='" + SASL_NS + "'/>");
        }

        private void iq(Element iq) {
            String id = iq.attr("id") == null ? "" : escape(iq.attr("id"));
            String type = iq.attr("type");
            if ("result".equals(type) || "error".equals(type)) {
                return;
            }
            Element bind = iq.child("bind", BIND_NS);
            if (authenticated && bind != null && "set".equals(type)) {
                Element wanted = bind.child("resource", null);
                String name = wanted == null ? "" : wanted.text.toString().trim();
                resource = name.isEmpty() ? UUID.randomUUID().toString().substring(0, 8) : name;
                bound = true;
                send("<iq type='result' id='" + id + "'><bind xmlns='" + BIND_NS + "'><jid>" + escape(fullJid())
                        + "</jid></bind></iq>");
                return;
            }
            if (authenticated && iq.child("session", SESSION_NS) != null) {
                send("<iq type='result' id='" + id + "' from='" + escape(domain) + "'/>");
                return;
            }
            String to = iq.attr("to") == null ? domain : iq.attr("to");
            send("<iq type='error' id='" + id + "' from='" + escape(to) + "'><error type='cancel'>"
                    + "<service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
        }

        /**
         * Presence without an addressee is broadcast to the partner (and the partner's current
         * presence comes back); a directed one goes to the partner only if addressed to the partner.
         */
        private void presence(Element presence) {
            String to = presence.attr("to");
            boolean unavailable = "unavailable".equals(presence.attr("type"));
            String routed = rewrite(presence);
            if (to == null) {
                boolean first = !available;
                available = !unavailable;
                routeToPartner(routed);
                if (first && available) {
                    long partner = partnerId();
                    for (ClientStream other : streams) {
                        if (partner != 0 && other.userId == partner && other.bound && other.available) {
                            send("<presence from='" + escape(other.fullJid()) + "' to='" + escape(fullJid()) + "'/>");
                        }
                    }
                }
            } else if (userOf(to) == partnerId() && partnerId() != 0) {
                routeToPartner(routed);
            }
        }

        /** A receipt is noted; any other message addressed to the partner is delivered. */
        private void message(Element message) {
            Element receipt = message.child("received", RECEIPTS_NAMESPACE);
            if (receipt != null && receipt.attr("id") != null) {
                acknowledged.add(receipt.attr("id"));
                return;
            }
            String to = message.attr("to");
            if (to != null && partnerId() != 0 && userOf(to) == partnerId()) {
                routeToPartner(rewrite(message));
            }
        }

        private long partnerId() {
            synchronized (backend) {
                return backend.partnerOf(userId);
            }
        }

        private void routeToPartner(String xml) {
            long partner = partnerId();
            if (partner == 0) {
                return;
            }
            for (ClientStream other : streams) {
                if (other.userId == partner && other.bound) {
                    other.send(xml);
                }
            }
        }

        /** The stanza again, with this connection's full address as its sender. */
        private String rewrite(Element stanza) {
            Map<String, String> attributes = new LinkedHashMap<>(stanza.attributes);
            attributes.put("from", fullJid());
            return write(stanza, attributes, true);
        }

        private String write(Element element, Map<String, String> attributes, boolean top) {
            StringBuilder xml = new StringBuilder("<").append(element.name);
            if (!top && !element.namespace.isEmpty() && !"jabber:client".equals(element.namespace)) {
                xml.append(" xmlns='").append(escape(element.namespace)).append('\'');
            }
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                xml.append(' ').append(attribute.getKey()).append("='").append(escape(attribute.getValue())).append('\'');
            }
            xml.append('>').append(escape(element.text.toString()));
            for (Element child : element.children) {
                xml.append(write(child, child.attributes, false));
            }
            return xml.append("</").append(element.name).append('>').toString();
        }
    }

    /** The user id of an address such as 1001@domain/resource, or -1. */
    static long userOf(String jid) {
        int at = jid.indexOf('@');
        if (at <= 0) {
            return -1;
        }
        try {
            return Long.parseLong(jid.substring(0, at));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
