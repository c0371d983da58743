package com.install.tracker.model;

/**
 * Stand-in for the install-attribution SDK's install data: the channel the install came from, or
 * null when unknown.
 */
public class InstallData {

    private final String channel;

    public InstallData(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
