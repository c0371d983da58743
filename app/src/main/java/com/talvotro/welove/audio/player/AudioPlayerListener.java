package com.talvotro.welove.audio.player;

import com.talvotro.welove.audio.LoveAudio;

/** Hears a voice message's decode-and-play thread start and end. */
public interface AudioPlayerListener {

    void speexDecorderThreadStart(LoveAudio audio);

    void speexDecoderThreadExist(LoveAudio audio);
}
