package jadlib.internal.ad.core.util;

import android.app.Activity;

/** Stand-in for the JD ad mediation SDK's activity helper. */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /** Whether the activity is still on (not finishing, not destroyed). */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
