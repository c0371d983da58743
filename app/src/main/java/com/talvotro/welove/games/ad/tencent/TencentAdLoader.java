package com.talvotro.welove.games.ad.tencent;

import android.app.Activity;

import com.talvotro.welove.games.ad.AdLoader;
import com.talvotro.welove.games.ad.AdPlayCallback;

/** GDT's (Tencent ads) reward videos. The GDT SDK is not in this build (no registry serves it), so no ad loads. */
public class TencentAdLoader<T> extends AdLoader<T> {

    @Override
    public void load(Activity activity, String adId, LoadListener<T> listener) {
        listener.onFailed("GDT has no ad for " + adId);
    }

    @Override
    public void show(Activity activity, T ad, AdPlayCallback callback) {
        callback.onResult(false, "no ad", null);
    }
}
