package com.talvotro.welove.push.listener;

import com.talvotro.welove.push.packet.Packet;

import java.util.List;

/**
 * The listeners of the push channel.
 */
public class PushListeners {

    /** Hears the packets of the types it was added for (see PushService.addPacketListener). */
    public interface PacketListener {

        void messagesReceived(List<Packet> packets);
    }
}
