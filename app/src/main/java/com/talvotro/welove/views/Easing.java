package com.talvotro.welove.views;

/**
 * Easing curves by name for hand-made animations: "easeIn" (t^2), "easeOut" (1-(1-t)^2),
 * "easeInOut"; any other name is linear. interpolate maps a time fraction 0..1 to a progress 0..1.
 */
public abstract class Easing {

    public abstract float interpolate(float t);

    public static Easing forName(String name) {
        if ("easeIn".equals(name)) {
            return new Easing() {
                @Override
                public float interpolate(float t) {
                    return t * t;
                }
            };
        }
        if ("easeOut".equals(name)) {
            return new Easing() {
                @Override
                public float interpolate(float t) {
                    return 1f - (1f - t) * (1f - t);
                }
            };
        }
        if ("easeInOut".equals(name)) {
            return new Easing() {
                @Override
                public float interpolate(float t) {
                    return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
                }
            };
        }
        return new Easing() {
            @Override
            public float interpolate(float t) {
                return t;
            }
        };
    }
}
