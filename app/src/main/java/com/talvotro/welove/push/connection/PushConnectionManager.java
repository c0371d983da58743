package com.talvotro.welove.push.connection;

import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.push.network.PushApiService;
import com.talvotro.welove.push.network.PushPollResult;
import com.talvotro.welove.push.packet.BasePushMessage;
import com.talvotro.welove.push.packet.InputtingMessage;
import com.talvotro.welove.push.packet.Packet;
import com.talvotro.welove.push.packet.PushMessage;
import com.talvotro.welove.push.packet.receive.chat.ReadReceiptMessage;
import com.talvotro.welove.push.packet.send.InputtingPacket;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The push channel's connection to the backend (v5/push/poll, v5/push/send): a daemon thread asks
 * every POLL_INTERVAL ms for the packets waiting for the user and hands them to the receiver;
 * sendPacket sends the user's packets (typing state) to the partner. Its state is 0 disconnected,
 * 1 connecting, 2 connected; a refused session (login expired or taken elsewhere) disconnects with
 * reason 1 (kicked out) and stops asking. State listeners hear changes on the main thread.
 */
public class PushConnectionManager {

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int REASON_NONE = 0;
    public static final int REASON_KICKED_OUT = 1;
    public static final int REASON_NETWORK = 2;

    /** How often the backend is asked for packets (ms), and how long to wait after a failure. */
    public static final long POLL_INTERVAL = 1500L;
    public static final long RETRY_INTERVAL = 5000L;

    /** The server refused the session. */
    private static final int ERROR_TOKEN_INVALID = 1104;

    /** Gets the packets that came in (on the connection's thread). */
    public interface PacketReceiver {
        void receivePackets(List<Packet> packets);
    }

    private final List<ConnectionStateListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PacketReceiver receiver;
    private volatile int connectionState = STATE_DISCONNECTED;
    private volatile int changeReason = REASON_NONE;
    private Thread pollThread;

    public PushConnectionManager(PacketReceiver receiver) {
        this.receiver = receiver;
    }

    public synchronized void addStateListener(ConnectionStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeStateListener(ConnectionStateListener listener) {
        listeners.remove(listener);
    }

    public int getConnectionState() {
        return connectionState;
    }

    public int getChangeReason() {
        return changeReason;
    }

    /** Connects unless connected or connecting (a kicked-out session stays out until it logs in again). */
    public synchronized void checkConnection() {
        if (pollThread != null && pollThread.isAlive()) {
            return;
        }
        if (UserSession.getInstance().getAccessToken() == null) {
            return;
        }
        setState(STATE_CONNECTING, REASON_NONE);
        pollThread = new Thread(this::pollLoop, "push-connection");
        pollThread.setDaemon(true);
        pollThread.start();
    }

    /** Stops asking for packets. */
    public synchronized void disconnect() {
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
        setState(STATE_DISCONNECTED, REASON_NONE);
    }

    /** Sends the user's packet to the partner, on a worker thread; a failure only is logged. */
    public void sendPacket(final Packet packet) {
        final int type = packet instanceof InputtingPacket ? ((InputtingPacket) packet).getInputType() : 0;
        Thread sender = new Thread(() -> {
            try {
                ServiceManager.getInstance().create(PushApiService.class)
                        .send(packet.getPacketType(), type).toBlocking().first();
            } catch (RuntimeException e) {
                WeloveLog.w("PushConnectionManager", "send packet failed: " + e);
            }
        }, "push-send");
        sender.setDaemon(true);
        sender.start();
    }

    private void pollLoop() {
        Thread self = Thread.currentThread();
        while (!self.isInterrupted()) {
            long wait = POLL_INTERVAL;
            try {
                PushPollResult answer = ServiceManager.getInstance().create(PushApiService.class)
                        .poll(0).toBlocking().first();
                if (answer.getResult() == ERROR_TOKEN_INVALID) {
                    throw new ApiException(answer.getResult(), answer.getErrorMsg());
                }
                synchronized (this) {
                    if (pollThread != self) {
                        return;
                    }
                    setState(STATE_CONNECTED, REASON_NONE);
                }
                List<Packet> packets = toPackets(answer.getPackets());
                if (!packets.isEmpty()) {
                    receiver.receivePackets(packets);
                }
            } catch (ApiException e) {
                synchronized (this) {
                    if (pollThread == self) {
                        pollThread = null;
                    }
                }
                setState(STATE_DISCONNECTED, REASON_KICKED_OUT);
                return;
            } catch (RuntimeException e) {
                setState(STATE_DISCONNECTED, REASON_NETWORK);
                wait = RETRY_INTERVAL;
            }
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The packets of the answer as the app's packet kinds. */
    static List<Packet> toPackets(List<PushPollResult.Item> items) {
        List<Packet> packets = new ArrayList<>();
        if (items == null) {
            return packets;
        }
        for (PushPollResult.Item item : items) {
            switch (item.getPacketType()) {
                case BasePushMessage.PACKET_TYPE: {
                    BasePushMessage message = new BasePushMessage(item.getType());
                    message.setExtension(item.getExtension());
                    packets.add(message);
                    break;
                }
                case InputtingMessage.PACKET_TYPE:
                    packets.add(new InputtingMessage(item.getType()));
                    break;
                case ReadReceiptMessage.PACKET_TYPE:
                    packets.add(new ReadReceiptMessage(item.getClientIds()));
                    break;
                default:
                    packets.add(new PushMessage((short) item.getPacketType()));
                    break;
            }
        }
        return packets;
    }

    private void setState(final int state, final int reason) {
        if (state == connectionState && reason == changeReason) {
            return;
        }
        connectionState = state;
        changeReason = reason;
        final List<ConnectionStateListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        for (final ConnectionStateListener target : targets) {
            mainHandler.post(() -> target.onConnectionStateChanged(state, reason));
        }
    }
}
