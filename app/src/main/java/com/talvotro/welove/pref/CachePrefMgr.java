/*
 * Keeps two boolean flags in a private preferences file behind one eager singleton. Each call
 * fetches the file afresh from the app context, and both flags read false until first set.
 */
package com.talvotro.welove.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContext;

/** Small cached flags of the surprise recorder: whether its hint was shown and whether a take was done. */
public class CachePrefMgr {

    private static final String PREFS = "cache_pref";
    private static final String KEY_HINT_SHOWN = "surprise_record_hint_shown";
    private static final String KEY_RECORDING_DONE = "surprise_recording_done";

    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private static final CachePrefMgr INSTANCE = new CachePrefMgr();

    public static CachePrefMgr getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isHintShown() {
        return prefs().getBoolean(KEY_HINT_SHOWN, false);
    }

    public void setHintShown(boolean shown) {
        // apply updates the in-memory value at once, so the getters see it, and writes to disk in
        // the background.
        prefs().edit().putBoolean(KEY_HINT_SHOWN, shown).apply();
    }

    public boolean isRecordingDone() {
        return prefs().getBoolean(KEY_RECORDING_DONE, false);
    }

    public void setRecordingDone(boolean done) {
        prefs().edit().putBoolean(KEY_RECORDING_DONE, done).apply();
    }
}
