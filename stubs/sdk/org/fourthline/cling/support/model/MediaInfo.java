// Stand-in for cling's (org.fourthline.cling, not served by a registry) MediaInfo: the media a
// control point set on the transport (its URI and DIDL-Lite metadata).
package org.fourthline.cling.support.model;

public class MediaInfo {

    private final String currentURI;
    private final String currentURIMetaData;

    public MediaInfo(String currentURI, String currentURIMetaData) {
        this.currentURI = currentURI;
        this.currentURIMetaData = currentURIMetaData;
    }

    public String getCurrentURI() {
        return currentURI;
    }

    public String getCurrentURIMetaData() {
        return currentURIMetaData;
    }
}
