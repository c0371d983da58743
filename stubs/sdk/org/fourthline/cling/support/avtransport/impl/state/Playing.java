// Stand-in for cling's (org.fourthline.cling, not served by a registry) Playing state: entering
// it marks the transport PLAYING.
package org.fourthline.cling.support.avtransport.impl.state;

import org.fourthline.cling.support.model.AVTransport;
import org.fourthline.cling.support.model.TransportState;

public abstract class Playing<T extends AVTransport> extends AbstractState<T> {

    public Playing(T transport) {
        super(transport);
    }

    @Override
    public void onEntry() {
        getTransport().setTransportState(TransportState.PLAYING);
    }
}
