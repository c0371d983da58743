package com.talvotro.welove.audio;

/** Where a voice message plays: the earpiece (phone held to the ear), the speaker or a headset. */
public enum LoveAudioDevice {
    LOVE_AUDIO_DEVICE_EARPHONE,
    LOVE_AUDIO_DEVEICE_SPEAKER,
    LOVE_AUDIO_DEVICE_HEADSET
}
