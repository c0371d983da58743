package com.talvotro.welove.games.ad;

import android.app.Activity;

/** An ad platform's reward video: loads one ad of a placement, then plays it. */
public abstract class AdLoader<T> {

    /** Hears the load: the platform's ad, or why there is none. */
    public interface LoadListener<T> {
        void onLoaded(T ad);

        void onFailed(String message);
    }

    public abstract void load(Activity activity, String adId, LoadListener<T> listener);

    /** Plays the loaded ad; the callback hears the reward and the end. */
    public abstract void show(Activity activity, T ad, AdPlayCallback callback);
}
