package com.install.tracker;

import android.os.Handler;
import android.os.Looper;

import com.install.tracker.model.InstallData;
import com.install.tracker.model.InstallStatus;

/**
 * Stand-in for the install-attribution SDK (not on any public registry), which tells the app the
 * parameters its install came with (the promoting channel). This build has no attribution: the
 * listener hears, on the main thread, that no install data was found.
 */
public class InstallTracker {

    /** Hears the install's data and how the lookup went. */
    public interface InstallListener {
        void onInstall(InstallData installData, InstallStatus installStatus);
    }

    public static void getInstall(final InstallListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInstall(new InstallData(null), new InstallStatus(InstallStatus.NO_DATA)));
    }
}
