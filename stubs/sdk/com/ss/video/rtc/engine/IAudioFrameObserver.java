package com.ss.video.rtc.engine;

import com.ss.video.rtc.engine.utils.ByteAudioFrame;

/**
 * Stand-in for the ByteDance RTC SDK's audio frame observer (recorded, played, per-user and mixed
 * PCM frames).
 */
public interface IAudioFrameObserver {
    void onRecordAudioFrame(ByteAudioFrame frame);

    void onPlaybackAudioFrame(ByteAudioFrame frame);

    void onPlaybackAudioFrameBeforeMixing(String uid, ByteAudioFrame frame);

    void onMixedAudioFrame(ByteAudioFrame frame);
}
