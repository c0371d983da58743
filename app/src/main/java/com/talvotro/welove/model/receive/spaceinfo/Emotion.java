package com.talvotro.welove.model.receive.spaceinfo;

/** A member's current emotion (mood) in the space info. */
public class Emotion {

    private long userId;
    private int emotionCur;

    public long getUserId() {
        return userId;
    }

    public int getEmotionCur() {
        return emotionCur;
    }
}
