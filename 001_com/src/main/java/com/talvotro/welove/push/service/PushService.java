package com.talvotro.welove.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvotro.welove.push.listener.PushListeners;
import com.talvotro.welove.push.manager.PushManager;
import com.talvotro.welove.push.packet.BasePushMessage;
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
 */
public class PushService extends Service {

    /** The category PushManager counts push messages under. */
    public static final int PUSH_CATEGORY = 1;

    private final IBinder binder = new PushServiceBinder();
    private final Map<Short, List<PushListeners.PacketListener>> packetListeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The binder handed to bound screens: it gives them the service. */
    public class PushServiceBinder extends Binder {

        public PushService getService() {
            return PushService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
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
    }

    /**
     * Packets that came in: push messages are counted with PushManager, and each packet type's
     * listeners get that type's packets of the batch.
     */
    public void receivePackets(List<Packet> packets) {
        Map<Short, List<Packet>> byType = new HashMap<>();
        for (Packet packet : packets) {
            if (packet instanceof BasePushMessage) {
                PushManager.getInstance().notifyPush(PUSH_CATEGORY, ((BasePushMessage) packet).getType(), 1);
            }
            List<Packet> ofType = byType.get(packet.getPacketType());
            if (ofType == null) {
                ofType = new ArrayList<>();
                byType.put(packet.getPacketType(), ofType);
            }
            ofType.add(packet);
        }
        for (Map.Entry<Short, List<Packet>> entry : byType.entrySet()) {
            final List<PushListeners.PacketListener> targets;
            synchronized (this) {
                List<PushListeners.PacketListener> list = packetListeners.get(entry.getKey());
                targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
            }
            final List<Packet> batch = entry.getValue();
            for (final PushListeners.PacketListener target : targets) {
                mainHandler.post(() -> target.messagesReceived(batch));
            }
        }
    }
}
