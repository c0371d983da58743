package com.talvotro.welove.account;

import android.content.Context;

/**
 * Keeps whether a user is logged in on this device, in SharedPreferences.
 */
public class AccountHelper {

    private static final String PREFS = "account";
    private static final String KEY_LOGIN = "login";

    public static void setLogin(Context context, boolean login) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_LOGIN, login).apply();
    }
}
