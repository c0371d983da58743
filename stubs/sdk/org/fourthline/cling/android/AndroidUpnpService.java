// Stand-in for cling's (org.fourthline.cling, not served by a registry) AndroidUpnpService: what
// the bound UPnP service hands its clients.
package org.fourthline.cling.android;

import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {

    Registry getRegistry();
}
