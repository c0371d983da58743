// Stand-in for cling's (org.fourthline.cling, not served by a registry) transport states: the two
// that the renderer's states enter.
package org.fourthline.cling.support.model;

public enum TransportState {
    STOPPED, PLAYING
}
