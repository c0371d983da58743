package com.talvotro.welove.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * The app's sound settings: which volume the hardware keys change on a screen that plays the
 * chat's voice messages and sounds (the media stream).
 */
public class LoveAudioManager {

    private static LoveAudioManager instance;

    private final Context context;

    private LoveAudioManager(Context context) {
        this.context = context;
    }

    public static synchronized LoveAudioManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoveAudioManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Binds the activity's volume keys to the media stream the chat plays on. */
    public void bandVolControls(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
