// Stand-in for cling's (org.fourthline.cling, not served by a registry) AVTransport state: each
// command returns the class of the next state, or null to stay.
package org.fourthline.cling.support.avtransport.impl.state;

import java.net.URI;

import org.fourthline.cling.support.model.AVTransport;
import org.fourthline.cling.support.model.SeekMode;

public abstract class AbstractState<T extends AVTransport> {

    private final T transport;

    public AbstractState(T transport) {
        this.transport = transport;
    }

    public T getTransport() {
        return transport;
    }

    public void onEntry() {
    }

    public void onExit() {
    }

    public abstract Class<? extends AbstractState> setTransportURI(URI uri, String metaData);

    public abstract Class<? extends AbstractState> stop();

    public abstract Class<? extends AbstractState> play(String speed);

    public abstract Class<? extends AbstractState> next();

    public abstract Class<? extends AbstractState> previous();

    public abstract Class<? extends AbstractState> seek(SeekMode unit, String target);

    public Class<? extends AbstractState> pause() {
        return null;
    }
}
