package com.talvotro.welove.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvotro.welove.push.listener.PushListeners;
import com.talvotro.welove.push.connection.PushConnection;
import com.talvotro.welove.push.connection.PushConnectionManager;
import com.talvotro.welove.push.dispatch.PushMessageDispatcher;
import com.talvotro.welove.push.packet.receive.chat.ReadReceiptMessage;
import com.talvotro.welove.push.sync.PushSyncHelper;
import com.talvotro.welove.push.manager.PushManager;
import com.talvotro.welove.push.packet.BasePushMessage;
import com.talvotro.welove.push.packet.InputtingMessage;
import com.talvotro.welove.push.packet.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's push channel: a started and bound service that hands each batch of packets it gets to
 * the listeners added for their packet type (on the main thread), and counts each push message with
 * PushManager (category 1, by message type). Screens bind it while they show and add their packet
 * listeners through the binder.
 * The packets come from the backend's push channel (PushConnectionManager, connected while the
 * service runs); the chat screen hears them as PushMessages (addMessageListener), after new-message
 * packets (20994, 20997) brought the chat history on the device up to date. Read receipts (21013)
 * that came while no chat screen listened wait for getPendingReadReceipts.
 */
public class PushService extends Service {

    /** The category PushManager counts push messages under. */
    public static final int PUSH_CATEGORY = 1;

    /** The category and type PushManager counts the partner's new chat messages under. */
    public static final int CHAT_CATEGORY = 0;
    public static final int CHAT_TYPE = 0;

    private static final List<ReadReceiptMessage> pendingReadReceipts = new ArrayList<>();

    private final IBinder binder = new PushServiceBinder();
    private final PushConnection connection = new PushConnection();
    private final PushConnectionManager connectionManager = new PushConnectionManager(this::receivePackets);
    private final PushMessageDispatcher messageDispatcher = new PushMessageDispatcher();
    private final Map<PushListeners.PacketListener, PushMessageFilter> filters = new HashMap<>();
    /** The packets that came in and were not yet handed to a listener of their type. */
    private final List<Packet> undelivered = new ArrayList<>();
    private final Map<Short, List<PushListeners.PacketListener>> packetListeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The binder handed to bound screens: it gives them the service and its connection. */
    public class PushBinder extends Binder {

        public PushService getService() {
            return PushService.this;
        }

        public PushConnectionManager getConnectionManager() {
            return connectionManager;
        }
    }

    /** The binder as the home screen sees it: also the connection's state for the screens. */
    public class PushServiceBinder extends PushBinder {

        public PushConnection getConnection() {
            return connection;
        }
    }

    /** Lets through the push messages of the listed message types only. */
    public static class PushMessageFilter {
        private final java.util.Set<Integer> types = new java.util.HashSet<>();

        public void addMessageType(int type) {
            types.add(type);
        }

        public boolean accept(Packet packet) {
            return packet instanceof BasePushMessage && types.contains(((BasePushMessage) packet).getType());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // the home's view of the connection follows the channel's state
        connectionManager.addStateListener((state, reason) -> connection.update(
                state == PushConnectionManager.STATE_CONNECTED ? PushConnection.STATE_CONNECTED
                        : PushConnection.STATE_DISCONNECTED,
                reason == PushConnectionManager.REASON_KICKED_OUT ? PushConnection.AUTH_REFUSED : PushConnection.AUTH_OK));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceForeground.start(this, 0x5a00);
        connectionManager.checkConnection();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        connectionManager.disconnect();
        super.onDestroy();
    }

    /** Connects the push channel unless it is connected or connecting. */
    public void checkConnection() {
        connectionManager.checkConnection();
    }

    /** The chat screen hears the messages of the packet type (on the main thread). */
    public void addMessageListener(short type, PushMessageDispatcher.MessageListener listener) {
        messageDispatcher.addListener(type, listener);
    }

    public void removeMessageListener(short type, PushMessageDispatcher.MessageListener listener) {
        messageDispatcher.removeListener(type, listener);
    }

    /** The read receipts no chat screen heard yet (taken: the list is emptied), or null when none. */
    public static List<ReadReceiptMessage> getPendingReadReceipts() {
        synchronized (pendingReadReceipts) {
            if (pendingReadReceipts.isEmpty()) {
                return null;
            }
            List<ReadReceiptMessage> list = new ArrayList<>(pendingReadReceipts);
            pendingReadReceipts.clear();
            return list;
        }
    }

    public synchronized void addPacketListener(short packetType, PushListeners.PacketListener listener) {
        List<PushListeners.PacketListener> list = packetListeners.get(packetType);
        if (list == null) {
            list = new ArrayList<>();
            packetListeners.put(packetType, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removePacketListener(short packetType, PushListeners.PacketListener listener) {
        List<PushListeners.PacketListener> list = packetListeners.get(packetType);
        if (list != null) {
            list.remove(listener);
        }
        filters.remove(listener);
    }

    /** As addPacketListener, but the listener gets only the packets the filter lets through. */
    public synchronized void addFilteredPacketListener(short packetType, PushListeners.PacketListener listener,
                                                       PushMessageFilter filter) {
        filters.put(listener, filter);
        addPacketListener(packetType, listener);
    }

    /** Hands the packets that came in while nobody listened to their type to the listeners now there. */
    public void syncPackets() {
        List<Packet> waiting;
        synchronized (this) {
            waiting = new ArrayList<>(undelivered);
            undelivered.clear();
        }
        if (!waiting.isEmpty()) {
            deliver(waiting, false);
        }
    }

    /**
     * Packets that came in: push messages are counted with PushManager, and each packet type's
     * listeners get that type's packets of the batch.
     */
    public void receivePackets(List<Packet> packets) {
        boolean newChat = false;
        for (Packet packet : packets) {
            if (packet instanceof BasePushMessage) {
                PushManager.getInstance().notifyPush(PUSH_CATEGORY, ((BasePushMessage) packet).getType(), 1);
            } else if (packet.getPacketType() == 20994 || packet.getPacketType() == 20997) {
                newChat = true;
            }
        }
        if (newChat) {
            // the chat history on the device gets the new messages before anyone is told
            PushSyncHelper.syncNow();
            PushManager.getInstance().notifyPush(CHAT_CATEGORY, CHAT_TYPE, 1);
        }
        deliver(packets, true);
    }

    /**
     * Each packet type's listeners get that type's packets of the batch (a filtered listener only
     * those its filter lets through); packets of a type nobody listens to wait for syncPackets.
     * The message listeners heard them when they came, so syncPackets does not hand them on again.
     */
    private void deliver(List<Packet> packets, boolean toMessageListeners) {
        Map<Short, List<Packet>> byType = new HashMap<>();
        for (Packet packet : packets) {
            List<Packet> ofType = byType.get(packet.getPacketType());
            if (ofType == null) {
                ofType = new ArrayList<>();
                byType.put(packet.getPacketType(), ofType);
            }
            ofType.add(packet);
        }
        for (final Map.Entry<Short, List<Packet>> entry : byType.entrySet()) {
            if (entry.getKey() == ReadReceiptMessage.PACKET_TYPE && !messageDispatcher.hasListener(entry.getKey())) {
                synchronized (pendingReadReceipts) {
                    for (Packet packet : entry.getValue()) {
                        if (packet instanceof ReadReceiptMessage) {
                            pendingReadReceipts.add((ReadReceiptMessage) packet);
                        }
                    }
                }
            }
            if (toMessageListeners) {
                mainHandler.post(() -> messageDispatcher.dispatch(entry.getKey(), entry.getValue()));
            }
            final List<PushListeners.PacketListener> targets;
            final Map<PushListeners.PacketListener, PushMessageFilter> targetFilters;
            synchronized (this) {
                List<PushListeners.PacketListener> list = packetListeners.get(entry.getKey());
                targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
                targetFilters = new HashMap<>(filters);
                // typing states pass; read receipts wait in their own list
                if (targets.isEmpty() && entry.getKey() != InputtingMessage.PACKET_TYPE
                        && entry.getKey() != ReadReceiptMessage.PACKET_TYPE) {
                    undelivered.addAll(entry.getValue());
                }
            }
            for (final PushListeners.PacketListener target : targets) {
                final List<Packet> batch = new ArrayList<>();
                PushMessageFilter filter = targetFilters.get(target);
                for (Packet packet : entry.getValue()) {
                    if (filter == null || filter.accept(packet)) {
                        batch.add(packet);
                    }
                }
                if (!batch.isEmpty()) {
                    mainHandler.post(() -> target.messagesReceived(batch));
                }
            }
        }
    }
}
