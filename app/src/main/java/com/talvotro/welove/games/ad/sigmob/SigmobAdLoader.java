package com.talvotro.welove.games.ad.sigmob;

import android.app.Activity;

import com.talvotro.welove.games.ad.AdLoader;
import com.talvotro.welove.games.ad.AdPlayCallback;

/** Sigmob's reward videos. The Sigmob SDK is not in this build (no registry serves it), so no ad loads. */
public class SigmobAdLoader<T> extends AdLoader<T> {

    @Override
    public void load(Activity activity, String adId, LoadListener<T> listener) {
        listener.onFailed("Sigmob has no ad for " + adId);
    }

    @Override
    public void show(Activity activity, T ad, AdPlayCallback callback) {
        callback.onResult(false, "no ad", null);
    }
}
