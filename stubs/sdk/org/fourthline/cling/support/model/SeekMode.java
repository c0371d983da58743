// Stand-in for cling's (org.fourthline.cling, not served by a registry) AVTransport seek units.
package org.fourthline.cling.support.model;

public enum SeekMode {
    ABS_TIME, REL_TIME, TRACK_NR
}
