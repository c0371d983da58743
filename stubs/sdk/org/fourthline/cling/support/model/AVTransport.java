// Stand-in for cling's (org.fourthline.cling, not served by a registry) AVTransport: one
// transport instance's media and state, which the renderer's states read and set.
package org.fourthline.cling.support.model;

public class AVTransport {

    private MediaInfo mediaInfo = new MediaInfo("", "");
    private TransportState transportState = TransportState.STOPPED;

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public TransportState getTransportState() {
        return transportState;
    }

    /** The state entered; a renderer overrides this to act on it. */
    public void setTransportState(TransportState transportState) {
        this.transportState = transportState;
    }
}
