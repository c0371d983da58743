// Stand-in for cling's (org.fourthline.cling, not served by a registry) AVTransportService: the
// AV transport's state machine. Each control command goes to the current state; the class it
// returns, when another one, is entered (onExit of the old state, then onEntry of the new one).
package org.fourthline.cling.support.avtransport.impl;

import java.lang.reflect.Constructor;
import java.net.URI;

import org.fourthline.cling.support.avtransport.impl.state.AbstractState;
import org.fourthline.cling.support.model.AVTransport;

public class AVTransportService {

    private final AVTransport transport;
    private AbstractState<?> state;

    public AVTransportService(AVTransport transport, Class<? extends AbstractState> initialState) {
        this.transport = transport;
        enter(initialState);
    }

    public AVTransport getTransport() {
        return transport;
    }

    public synchronized void setAVTransportURI(String currentURI, String currentURIMetaData) {
        enter(state.setTransportURI(URI.create(currentURI), currentURIMetaData));
    }

    public synchronized void play(String speed) {
        enter(state.play(speed));
    }

    public synchronized void stop() {
        enter(state.stop());
    }

    private void enter(Class<? extends AbstractState> next) {
        if (next == null || (state != null && next == state.getClass())) {
            return;
        }
        try {
            Constructor<? extends AbstractState> constructor = next.getConstructor(AVTransport.class);
            AbstractState<?> entered = constructor.newInstance(transport);
            if (state != null) {
                state.onExit();
            }
            state = entered;
            state.onEntry();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot enter " + next, e);
        }
    }
}
