/*
 * Stopped state of a film renderer's transport state machine, where each command returns the class
 * of the next state. Only play moves on, to FilmRendererPlaying; loading a URI, stop, next,
 * previous and seek all keep this state. Loading a URI also stores it with its metadata as media
 * info on the shared transport.
 */
package org.fourthline.cling.support.avtransport.impl.state.film;

import java.net.URI;

import org.fourthline.cling.support.avtransport.impl.state.AbstractState;
import org.fourthline.cling.support.avtransport.impl.state.Stopped;
import org.fourthline.cling.support.model.AVTransport;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.SeekMode;

/**
 * Stopped state that stays stopped for every command except play.
 */
public class FilmRendererStopped extends Stopped {

    public FilmRendererStopped(AVTransport transport) {
        super(transport);
    }

    @Override
    public void onEntry() {
        super.onEntry();
    }

    @Override
    public Class<? extends AbstractState> setTransportURI(URI uri, String metaData) {
        // Replaces any earlier media info; uri must be non-null because toString is called on it.
        getTransport().setMediaInfo(new MediaInfo(uri.toString(), metaData));
        return FilmRendererStopped.class;
    }

    @Override
    public Class<? extends AbstractState> stop() {
        return FilmRendererStopped.class;
    }

    public void onExit() {

    }

    @Override
    public Class<? extends AbstractState> play(String speed) {
        // Play is the only command that leaves this state, moving to playing.
        return FilmRendererPlaying.class;
    }

    @Override
    public Class<? extends AbstractState> next() {
        return FilmRendererStopped.class;
    }

    @Override
    public Class<? extends AbstractState> previous() {
        return FilmRendererStopped.class;
    }

    @Override
    public Class<? extends AbstractState> seek(SeekMode unit, String target) {
        // The unit and target are ignored, so no position changes.
        return FilmRendererStopped.class;
    }
}
