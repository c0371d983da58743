package com.talvotro.welove.games.ad;

import android.app.Activity;

import com.talvotro.welove.tools.log.WeloveLog;

/** Plays a game's reward video ad on one platform (its AdLoader): loads the placement's ad, then shows it. */
public class AdPlayer<T> {

    private final AdLoader<T> loader;

    public AdPlayer(AdLoader<T> loader) {
        this.loader = loader;
    }

    /**
     * Plays the ad adId of the placement placeCode for the game (gameCode, adType) and the reward
     * rewardCode; a platform with no ad ends the play at once with onResult(false, its reason, null).
     */
    public void play(final AdPlayCallback callback, int gameCode, int adType, String adId, String rewardCode,
                     String placeCode, final Activity activity) {
        WeloveLog.d("AdPlayer", "play " + placeCode + " " + adId + " for game " + gameCode + "/" + adType + ", reward " + rewardCode);
        loader.load(activity, adId, new AdLoader.LoadListener<T>() {
            @Override
            public void onLoaded(T ad) {
                loader.show(activity, ad, callback);
            }

            @Override
            public void onFailed(String message) {
                callback.onResult(false, message, null);
            }
        });
    }
}
