// Stand-in for cling's (org.fourthline.cling, not served by a registry) Stopped state: entering
// it marks the transport STOPPED.
package org.fourthline.cling.support.avtransport.impl.state;

import org.fourthline.cling.support.model.AVTransport;
import org.fourthline.cling.support.model.TransportState;

public abstract class Stopped<T extends AVTransport> extends AbstractState<T> {

    public Stopped(T transport) {
        super(transport);
    }

    @Override
    public void onEntry() {
        getTransport().setTransportState(TransportState.STOPPED);
    }
}
