package com.talvotro.welove.audio;

import com.talvotro.welove.R;

/**
 * The voice effects of a voice message: the int sent with the message, and how much the effect
 * raises (above 1) or lowers (below 1) the voice's pitch when it is recorded.
 */
public enum LoveAudioEffType {
    LOVE_AUDIO_EFF_TYPE_NORMAL(0, 1.0f),
    LOVE_AUDIO_EFF_TYPE_UNCLE(1, 0.8f),
    LOVE_AUDIO_EFF_TYPE_LOLI(2, 1.3f),
    LOVE_AUDIO_EFF_TYPE_SHRILL(3, 1.5f),
    LOVE_AUDIO_EFF_TYPE_CUTE(4, 1.2f),
    LOVE_AUDIO_EFF_TYPE_LOW(5, 0.7f),
    LOVE_AUDIO_EFF_TYPE_SWEET(6, 1.1f),
    LOVE_AUDIO_EFF_TYPE_SANTA(7, 0.85f),
    LOVE_AUDIO_EFF_TYPE_REINDEER(8, 1.25f);

    private final int intValue;
    private final float pitch;

    LoveAudioEffType(int intValue, float pitch) {
        this.intValue = intValue;
        this.pitch = pitch;
    }

    public int getIntValue() {
        return intValue;
    }

    public float getPitch() {
        return pitch;
    }

    /** The animation shown while a message with this effect plays. */
    public int getPlayAnimationId() {
        return this == LOVE_AUDIO_EFF_TYPE_NORMAL ? R.drawable.audio_play_anim : R.drawable.audio_play_anim_effect;
    }

    /** The effect of an int sent with a message; NORMAL for an unknown one. */
    public static LoveAudioEffType valueOf(int intValue) {
        for (LoveAudioEffType t : values()) {
            if (t.intValue == intValue) {
                return t;
            }
        }
        return LOVE_AUDIO_EFF_TYPE_NORMAL;
    }
}
