package com.talvotro.welove.xmpp;

import android.content.Context;
import android.os.PowerManager;

import com.talvotro.welove.app.AppContext;

/**
 * Keeps the device awake while the XMPP service handles a notice: init takes a partial wake lock
 * (once; later calls while it is held change nothing), release lets it go.
 */
public final class XmppSession {

    private static final String TAG = "welove:xmpp";
    private static PowerManager.WakeLock wakeLock;

    private XmppSession() {
    }

    public static synchronized void init() {
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }
        Context context = AppContext.get().getContext();
        PowerManager powerManager = context == null ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return;
        }
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wakeLock.setReferenceCounted(false);
        // Never held longer than a minute, even if release is missed.
        wakeLock.acquire(60 * 1000L);
    }

    public static synchronized void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
