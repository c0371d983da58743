// Stand-in for cling's (org.fourthline.cling, not served by a registry) Registry: the local
// devices that control points can reach.
package org.fourthline.cling.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.model.meta.LocalDevice;

public class Registry {

    private final List<LocalDevice> localDevices = new CopyOnWriteArrayList<>();

    public void addDevice(LocalDevice device) {
        localDevices.add(device);
    }

    public List<LocalDevice> getLocalDevices() {
        return localDevices;
    }
}
