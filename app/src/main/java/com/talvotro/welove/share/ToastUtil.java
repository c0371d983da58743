/*
 * Shows a short toast from any thread, posting it to the main looper when the caller is on another
 * thread.
 */
package com.talvotro.welove.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast from any thread (posted to the main thread when called off it).
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, String message) {
        if (context == null) {
            return;
        }
        // The application context is used when there is one, so the toast does not hold on to an
        // activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }
}
