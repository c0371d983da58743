package com.talvimex.dlnaplayer.dlna.device;

import com.talvimex.dlnaplayer.manager.DLNAVideoManager;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.support.avtransport.impl.AVTransportService;
import org.fourthline.cling.support.avtransport.impl.state.film.FilmRendererStopped;
import org.fourthline.cling.support.model.AVTransport;
import org.fourthline.cling.support.model.TransportState;

/**
 * Makes this phone's media renderer: an AV transport that starts stopped (FilmRenderer states)
 * and hands each cast that starts playing to the DLNAVideoManager, as requests of the given type.
 */
public class LocalDeviceFactory {

    private final int type;

    public LocalDeviceFactory(int type) {
        this.type = type;
    }

    public LocalDevice createDevice() {
        LocalDevice[] device = new LocalDevice[1];
        AVTransport transport = new AVTransport() {
            @Override
            public void setTransportState(TransportState state) {
                super.setTransportState(state);
                if (state == TransportState.PLAYING) {
                    DLNAVideoManager.getInstance().onCastPlaying(device[0], getMediaInfo().getCurrentURI(), type);
                }
            }
        };
        device[0] = new LocalDevice("Welove cinema", new AVTransportService(transport, FilmRendererStopped.class));
        return device[0];
    }
}
