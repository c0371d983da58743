/*
 * Makes the alerts for a new message: playSound starts a notification sound that releases its own
 * player when it ends, and vibrate gives one 200 ms buzz, skipping when there is no vibrator.
 */
package com.talvotro.welove.push.notify;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.talvotro.welove.tools.log.WeloveLog;

/** The alerts of a new message: a short sound and a short vibration. */
public class NotifyUtil {

    /** Plays the raw sound resource once. */
    public static void playSound(Context context, int rawResId) {
        try {
            MediaPlayer player = MediaPlayer.create(context, rawResId,
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build(), 0);
            if (player != null) {
                // No reference to the player is kept, so releasing it on completion is the only
                // thing that frees it.
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            }
        } catch (RuntimeException e) {
            // A failed sound is only logged, so the caller still goes on with its alert.
            WeloveLog.w("NotifyUtil", "sound failed: " + e);
        }
    }

    /** Vibrates for 200 ms. */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // VibrationEffect exists only from Android O (API 26); older devices take the plain
        // millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200L, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(200L);
        }
    }
}
