package com.talvotro.welove.audio.player;

import android.media.AudioManager;

/** A player of one voice message. */
public interface ILoveAudioPlayer {

    void stopPlay();

    void startPlay();

    void replay(AudioManager audioManager);

    boolean isPlaying();
}
