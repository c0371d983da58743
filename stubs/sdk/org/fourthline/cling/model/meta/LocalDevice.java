// Stand-in for cling's (org.fourthline.cling, not served by a registry) LocalDevice: a device of
// this host, here a media renderer with its name and AV transport service.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.support.avtransport.impl.AVTransportService;

public class LocalDevice {

    private final String friendlyName;
    private final AVTransportService avTransportService;

    public LocalDevice(String friendlyName, AVTransportService avTransportService) {
        this.friendlyName = friendlyName;
        this.avTransportService = avTransportService;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public AVTransportService getAVTransportService() {
        return avTransportService;
    }
}
