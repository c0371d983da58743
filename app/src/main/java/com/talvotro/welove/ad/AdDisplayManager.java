package com.talvotro.welove.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/**
 * Remembers, per ad slot (1 launch, 3 game tab) and ad id, how often an ad was shown and when,
 * in SharedPreferences. This build downloads no ads, so no ad is ever waiting to be shown.
 */
public class AdDisplayManager {

    private static final String PREFS = "ad_display";
    private static AdDisplayManager instance;

    public static synchronized AdDisplayManager getInstance() {
        if (instance == null) {
            instance = new AdDisplayManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The record of the ad in the slot, or null when it was never shown. */
    public AdRecord getRecord(int slot, long adId) {
        String key = slot + "_" + adId;
        if (!prefs().contains(key + "_count")) {
            return null;
        }
        return new AdRecord(prefs().getInt(key + "_count", 0), prefs().getLong(key + "_time", 0));
    }

    public void saveRecord(int slot, long adId, int count, long time) {
        String key = slot + "_" + adId;
        prefs().edit().putInt(key + "_count", count).putLong(key + "_time", time)
                .putLong("last_" + slot, time).apply();
    }

    /** When an ad of the slot was last shown, 0 when never. */
    public long getLastShowTime(int slot) {
        return prefs().getLong("last_" + slot, 0);
    }

    public void setLastShowTime(int slot, long time) {
        prefs().edit().putLong("last_" + slot, time).apply();
    }

    /** Keeps the ad loaded for the slot (position) under the loader's key, as JSON. */
    public void saveAd(com.talvotro.welove.model.receive.ad.AdReceive ad, String key, int slot) {
        prefs().edit().putString("ad_" + slot + "_" + key, new com.google.gson.Gson().toJson(ad)).apply();
    }

    /** The downloaded ad waiting in the slot; none in this build. */
    public AdLocalItem getPendingAd(int slot) {
        return null;
    }
}
