package com.talvotro.welove.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.model.receive.lovespace.CoupleSpace;

/**
 * The QQ couple waiting to be confirmed as a love space, kept in SharedPreferences: the couple's
 * QQ data, the user's own QQ openid and the QQ token's lifetime. It is kept until the couple's space
 * is made (clear), so that the start can open the confirmation again.
 */
public class LoverSpaceManager {

    private static final String PREFS = "lover_space";

    private static LoverSpaceManager instance;

    private final Gson gson = new Gson();

    public static synchronized LoverSpaceManager getInstance() {
        if (instance == null) {
            instance = new LoverSpaceManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored couple, or null when none waits. */
    public CoupleSpace getCoupleSpace() {
        String json = prefs().getString("couple_space", null);
        return json == null ? null : gson.fromJson(json, CoupleSpace.class);
    }

    public void setCoupleSpace(CoupleSpace coupleSpace) {
        prefs().edit().putString("couple_space", coupleSpace == null ? null : gson.toJson(coupleSpace)).apply();
    }

    public String getOpenId() {
        return prefs().getString("open_id", null);
    }

    public void setOpenId(String openId) {
        prefs().edit().putString("open_id", openId).apply();
    }

    /** The QQ token's lifetime in seconds, 0 when unknown. */
    public long getExpireIn() {
        return prefs().getLong("expire_in", 0);
    }

    public void setExpireIn(long expireIn) {
        prefs().edit().putLong("expire_in", expireIn).apply();
    }

    /** Forgets the waiting couple. */
    public void clear() {
        prefs().edit().clear().apply();
    }
}
