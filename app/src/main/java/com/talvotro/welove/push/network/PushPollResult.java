package com.talvotro.welove.push.network;

import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.List;

/** The packets waiting for the user at the backend's push channel, oldest first. */
public class PushPollResult extends BaseResult {

    private List<Item> packets;

    public List<Item> getPackets() {
        return packets;
    }

    /** One packet: its packet type and the fields of its kind. */
    public static class Item {
        private int packetType;
        /** Push message type (20995), typing state (21012). */
        private int type;
        private String extension;
        private List<String> clientIds;

        public int getPacketType() {
            return packetType;
        }

        public int getType() {
            return type;
        }

        public String getExtension() {
            return extension;
        }

        public List<String> getClientIds() {
            return clientIds;
        }
    }
}
