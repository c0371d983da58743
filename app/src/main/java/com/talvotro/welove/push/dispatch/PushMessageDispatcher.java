package com.talvotro.welove.push.dispatch;

import com.talvotro.welove.push.packet.BasePushMessage;
import com.talvotro.welove.push.packet.GeneralMessage;
import com.talvotro.welove.push.packet.Packet;
import com.talvotro.welove.push.packet.PushMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each batch of packets to the message listeners of its packet type, as PushMessages (a push
 * message packet as a GeneralMessage). PushService holds one and calls dispatch on the main thread.
 */
public class PushMessageDispatcher {

    /** Hears the messages of the packet types it was added for. */
    public interface MessageListener {
        void messagesReceived(List<PushMessage> messages);
    }

    private final Map<Short, List<MessageListener>> listeners = new HashMap<>();

    public synchronized void addListener(short type, MessageListener listener) {
        List<MessageListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(short type, MessageListener listener) {
        List<MessageListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    public synchronized boolean hasListener(short type) {
        List<MessageListener> list = listeners.get(type);
        return list != null && !list.isEmpty();
    }

    /** Hands the packets (all of one type) to that type's listeners. */
    public void dispatch(short type, List<Packet> packets) {
        List<MessageListener> targets;
        synchronized (this) {
            List<MessageListener> list = listeners.get(type);
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        if (targets.isEmpty() || packets.isEmpty()) {
            return;
        }
        List<PushMessage> messages = new ArrayList<>();
        for (Packet packet : packets) {
            messages.add(toMessage(packet));
        }
        for (MessageListener target : targets) {
            target.messagesReceived(messages);
        }
    }

    private static PushMessage toMessage(Packet packet) {
        if (packet instanceof PushMessage) {
            return (PushMessage) packet;
        }
        if (packet instanceof BasePushMessage) {
            return GeneralMessage.of((BasePushMessage) packet);
        }
        return new PushMessage(packet.getPacketType());
    }
}
