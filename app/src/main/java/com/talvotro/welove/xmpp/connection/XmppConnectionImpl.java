/*
 * Keeps one Smack TCP connection to the push server and turns its events into ConnectionListener
 * callbacks. The expected order is setConnectionListener, then connect, then authenticate once
 * onConnected arrives. A successful login reports onConnectionRestored and then
 * onNetworkChanged(true), and a close of the current stream reports onNetworkChanged(false).
 * connect, authenticate, sendEvent, sendPresence and disconnect only queue tasks on the worker;
 * the shared connection field is set there after a connect succeeds and cleared before a
 * disconnect. Incoming messages and presences are filtered and converted on Smack's listener
 * threads, not on the worker.
 */
package com.talvotro.welove.xmpp.connection;

import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.xmpp.model.message.XmppMessage;
import com.talvotro.welove.xmpp.packet.message.MessageEvent;
import com.talvotro.welove.xmpp.packet.presence.UserPresence;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The XMPP connection over Smack's TCP transport. The host given is the push server's XMPP domain
 * (users are {@code <user id>@<domain>}); the address dialled is a setting: the system properties
 * {@value #PROPERTY_HOST} (default 127.0.0.1) and {@value #PROPERTY_PORT} (default the given port).
 * The login is SASL PLAIN with the user id and session key, over TLS (STARTTLS) unless the address
 * is this machine's own, where the stream may stay plain.
 * All network work runs on one worker thread, in order.
 */
public class XmppConnectionImpl implements XmppConnection {

    public static final String PROPERTY_HOST = "welove.xmpp.host";
    public static final String PROPERTY_PORT = "welove.xmpp.port";
    public static final String DEFAULT_ADDRESS = "127.0.0.1";

    private static final String TAG = "XmppConnection";
    /** How long connectTo waits for its connect. */
    private static final long CONNECT_WAIT_SECONDS = 15;

    /**
     * A single thread runs tasks in submission order, so an authenticate queued after connect sees
     * the stream that connect opened. Being a daemon, the thread does not keep the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "xmpp-connection");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * host and port are volatile because connectTo writes them on the caller's thread while
     * openStream reads them on the worker.
     */
    private volatile String host;
    private volatile int port;
    private volatile ConnectionListener listener;
    /**
     * Starts as true, so connect works before any setNetworkAvailable call.
     */
    private volatile boolean networkAvailable = true;
    private volatile boolean released;
    /** Touched on the worker thread only (read by isConnected). */
    private volatile XMPPTCPConnection connection;

    public XmppConnectionImpl(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** The address dialled: the welove.xmpp.host setting, else 127.0.0.1. */
    static String address() {
        String address = System.getProperty(PROPERTY_HOST);
        return address == null || address.trim().isEmpty() ? DEFAULT_ADDRESS : address.trim();
    }

    /** The port dialled: the welove.xmpp.port setting, else the given port. */
    static int port(int given) {
        String value = System.getProperty(PROPERTY_PORT);
        if (value == null || value.trim().isEmpty()) {
            // No setting keeps the port passed in: port(5222) returns 5222, a setting of "5223"
            // returns 5223, and "abc" returns 5222.
            return given;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return given;
        }
    }

    @Override
    public void setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void connect() {
        submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return openStream();
            }
        });
    }

    @Override
    public boolean connectTo(String host, int port) {
        // The new host and port are stored even when released. If a stream is already open,
        // openStream returns true without dialling them.
        this.host = host;
        this.port = port;
        if (released) {
            return false;
        }
        try {
            // When this is called from a listener callback, which runs on the worker, the task
            // cannot start until the callback returns, so the wait ends in a timeout. After
            // release the submit is rejected, and the catch returns false.
            Boolean connected = worker.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return openStream();
                }
            }).get(CONNECT_WAIT_SECONDS, TimeUnit.SECONDS);
            // A timeout returns false, but the queued connect still runs and may report
            // onConnected later.
            return connected != null && connected;
        } catch (Exception e) {
            WeloveLog.e(TAG, "connectTo failed", e);
            return false;
        }
    }

    @Override
    public void disconnect() {
        submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                closeStream();
                return true;
            }
        });
    }

    @Override
    public void setNetworkAvailable(boolean available) {
        // Only later openStream calls read this flag; an open stream stays open.
        this.networkAvailable = available;
    }

    @Override
    public void authenticate(final String sessionKey, final String authKey) {
        // The user id is read now, on the caller's thread, not when the queued login runs.
        final long userId = AccountManager.getInstance().getUserId();
        submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login(userId, sessionKey, authKey);
            }
        });
    }

    @Override
    public void sendEvent(final MessageEvent event) {
        submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                XMPPTCPConnection current = connection;
                // A receipt is sent only over an authenticated stream and only for a notice with a
                // msgId; otherwise it is dropped without a callback.
                if (current == null || !current.isAuthenticated() || event.getMsgId() == null) {
                    return false;
                }
                ExtensionElement receipt = StandardExtensionElement.builder(MessageEvent.ELEMENT, MessageEvent.NAMESPACE)
                        .addAttribute("id", event.getMsgId()).build();
                // A malformed address makes JidCreate throw; submit logs the exception and sends
                // nothing.
                Jid to = event.getTo() != null ? JidCreate.from(event.getTo()) : current.getXMPPServiceDomain();
                Message message = current.getStanzaFactory().buildMessageStanza()
                        .to(to).addExtension(receipt).build();
                current.sendStanza(message);
                return true;
            }
        });
    }

    /** Tells the partner (or the presence's receiver) the current user's presence. */
    public void sendPresence(final UserPresence presence) {
        if (presence == null) {
            return;
        }
        submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                XMPPTCPConnection current = connection;
                if (current == null || !current.isAuthenticated()) {
                    return false;
                }
                // A toUserId of 0 means the partner. With no partner either, nothing is sent. For
                // example, UserPresence(STATUS_TYPING) with pair id 42 goes to "42@domain" as
                // available, carrying status="2".
                long to = presence.getToUserId() != 0 ? presence.getToUserId() : AccountManager.getInstance().getPairId();
                if (to == 0) {
                    return false;
                }
                ExtensionElement state = StandardExtensionElement.builder(UserPresence.ELEMENT, UserPresence.NAMESPACE)
                        .addAttribute("status", String.valueOf(presence.getStatus())).build();
                // Only STATUS_OFFLINE maps to an unavailable presence; typing, paused and online
                // are all available and differ only in the state element.
                Presence stanza = current.getStanzaFactory().buildPresenceStanza()
                        .ofType(presence.getStatus() == UserPresence.STATUS_OFFLINE ? Presence.Type.unavailable : Presence.Type.available)
                        .to(JidCreate.entityBareFrom(to + "@" + current.getXMPPServiceDomain()))
                        .addExtension(state).build();
                current.sendStanza(stanza);
                return true;
            }
        });
    }

    @Override
    public void release() {
        // The flag is set first so that queued openStream tasks stop. The disconnect is queued
        // before shutdown, which still runs tasks already queued, so the stream is closed. Later
        // submits are rejected and logged.
        released = true;
        disconnect();
        worker.shutdown();
    }

    @Override
    public boolean isConnected() {
        XMPPTCPConnection current = connection;
        return current != null && current.isConnected() && current.isAuthenticated();
    }

    /**
     * Exceptions from a task are logged and swallowed, so one failure does not stop the tasks
     * behind it.
     */
    private void submit(Callable<Boolean> task) {
        try {
            worker.execute(() -> {
                try {
                    task.call();
                } catch (Exception e) {
                    WeloveLog.e(TAG, "task failed", e);
                }
            });
        } catch (java.util.concurrent.RejectedExecutionException e) {
            WeloveLog.w(TAG, "connection released, task dropped");
        }
    }

    /** On the worker: opens the stream unless it is open. True when it is open. */
    private boolean openStream() {
        if (released || !networkAvailable) {
            return false;
        }
        XMPPTCPConnection current = connection;
        // A connected stream is reused even if it is not yet authenticated.
        if (current != null && current.isConnected()) {
            return true;
        }
        try {
            // If the setting is a host name, it is resolved here. A loopback result turns TLS off.
            InetAddress dialled = InetAddress.getByName(address());
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(host)
                    .setHostAddress(dialled)
                    .setPort(port(port))
                    .setSecurityMode(dialled.isLoopbackAddress() ? ConnectionConfiguration.SecurityMode.disabled
                            : ConnectionConfiguration.SecurityMode.required)
                    .build();
            final XMPPTCPConnection created = new XMPPTCPConnection(config);
            created.addConnectionListener(new org.jivesoftware.smack.ConnectionListener() {
                @Override
                public void connectionClosed() {
                    // closeStream clears the field before it disconnects, so the null case lets a
                    // deliberate disconnect report offline. A stream that has since been replaced
                    // reports nothing.
                    if (connection == created || connection == null) {
                        notifyOnline(false);
                    }
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    WeloveLog.w(TAG, "connection closed on error: " + e);
                    if (connection == created) {
                        notifyOnline(false);
                    }
                }
            });
            // These listeners run on Smack's threads, so onMessageReceived and onPresenceReceived
            // are not called on the worker.
            created.addAsyncStanzaListener(this::onMessageStanza, StanzaTypeFilter.MESSAGE);
            created.addAsyncStanzaListener(this::onPresenceStanza, StanzaTypeFilter.PRESENCE);
            created.connect();
            // The field is assigned only after connect returns, so a failed attempt never becomes
            // the current connection.
            connection = created;
        } catch (Exception e) {
            WeloveLog.e(TAG, "connect to " + host + " failed", e);
            ConnectionListener l = listener;
            if (l != null) {
                l.onConnectionError();
            }
            return false;
        }
        ConnectionListener l = listener;
        if (l != null) {
            // This runs after the assignment, so an authenticate queued from this callback finds
            // the new stream.
            l.onConnected();
        }
        return true;
    }

    /** On the worker: SASL PLAIN login as the user id with the session key, then presence. */
    private boolean login(long userId, String sessionKey, String authKey) {
        XMPPTCPConnection current = connection;
        // Without an open stream, the login fails silently with no error callback. An already
        // authenticated stream returns true without repeating the callbacks.
        if (current == null || !current.isConnected()) {
            return false;
        }
        if (current.isAuthenticated()) {
            return true;
        }
        ConnectionListener l = listener;
        try {
            // An empty authKey lets the server choose the resource. An invalid one makes
            // Resourcepart.from throw, which is reported as a connection error.
            Resourcepart resource = authKey == null || authKey.isEmpty() ? null : Resourcepart.from(authKey);
            current.login(String.valueOf(userId), sessionKey == null ? "" : sessionKey, resource);
        } catch (Exception e) {
            WeloveLog.e(TAG, "login of " + userId + " failed", e);
            if (l != null) {
                l.onConnectionError();
            }
            return false;
        }
        if (l != null) {
            l.onConnectionRestored();
        }
        // Restored is reported before online, and only after a login that did not throw.
        notifyOnline(true);
        return true;
    }

    private void closeStream() {
        XMPPTCPConnection current = connection;
        // Clearing first means the connectionClosed callback sees null and reports offline.
        connection = null;
        if (current != null && current.isConnected()) {
            current.disconnect();
        }
    }

    private void notifyOnline(boolean online) {
        ConnectionListener l = listener;
        if (l != null) {
            l.onNetworkChanged(online);
        }
    }

    /** A notice from the server: the stanza is read into an XmppMessage. Receipts are not notices. */
    private void onMessageStanza(Stanza stanza) {
        Message message = (Message) stanza;
        // A stanza with neither the notify payload nor a body, such as a bare delivery receipt, is
        // skipped.
        if (message.getExtensionElement(XmppMessage.ELEMENT, XmppMessage.NAMESPACE) == null
                && message.getBody() == null) {
            return;
        }
        ConnectionListener l = listener;
        if (l == null) {
            return;
        }
        try {
            // The stanza is serialized again for XmppMessage.parse. Only its
            // IllegalArgumentException is caught; other exceptions thrown by the listener reach
            // Smack.
            l.onMessageReceived(XmppMessage.parse(message.toXML().toString()));
        } catch (IllegalArgumentException e) {
            WeloveLog.e(TAG, "unreadable message", e);
        }
    }

    /** A presence of another user (the partner): offline, online, or the state it carries. */
    private void onPresenceStanza(Stanza stanza) {
        Presence presence = (Presence) stanza;
        Jid from = presence.getFrom();
        if (from == null || from.getLocalpartOrNull() == null) {
            return;
        }
        long fromId;
        try {
            // The sender must be a numeric user id: "42@domain/phone" gives 42, and a non-numeric
            // local part is ignored.
            fromId = Long.parseLong(from.getLocalpartOrNull().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // The user's own presences, for example from another resource, are not reported.
        if (fromId == AccountManager.getInstance().getUserId()) {
            return;
        }
        int status;
        if (presence.getType() == Presence.Type.unavailable) {
            status = UserPresence.STATUS_OFFLINE;
        } else if (presence.getType() == Presence.Type.available) {
            status = UserPresence.STATUS_ONLINE;
            ExtensionElement state = presence.getExtensionElement(UserPresence.ELEMENT, UserPresence.NAMESPACE);
            if (state instanceof StandardExtensionElement) {
                String value = ((StandardExtensionElement) state).getAttributeValue("status");
                try {
                    // A status attribute of "2" gives typing, and "x" stays online. The number is
                    // passed on without a range check.
                    status = value == null ? status : Integer.parseInt(value);
                } catch (NumberFormatException ignored) {
                    // a state without a number: plain online
                }
            }
        } else {
            // Any other presence type, such as a subscription request, is ignored.
            return;
        }
        ConnectionListener l = listener;
        if (l != null) {
            l.onPresenceReceived(new UserPresence(fromId, AccountManager.getInstance().getUserId(), status));
        }
    }
}
