package com.talvotro.welove.version;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The tab homes' update check, over {@link VersionUtil} (which asks the server, keeps the newest
 * version and the times of the next check and prompt, and shows the update dialog). The screens
 * hear three events through their listener: a check found a newer version (the tick: book the
 * next check, then prompt if due), the user put the update off ("later"), and the user ignored
 * the version. Each generation of the tab homes names the methods differently, so each name set
 * is here and maps to the same VersionUtil call.
 */
public class VersionChecker {

    /** How long before the next update check (the unpaired homes' name: timeout interval). */
    public static final long CHECK_INTERVAL = VersionUtil.CHECK_INTERVAL;
    public static final long TIMEOUT_INTERVAL = VersionUtil.CHECK_INTERVAL;
    /** How long "later" / "ignore" puts off the next prompt. */
    public static final long PROMPT_INTERVAL = VersionUtil.PROMPT_INTERVAL;
    public static final long REFRESH_INTERVAL = VersionUtil.PROMPT_INTERVAL;
    /** How long "later" / "ignore" puts off the next check (the paired home's name). */
    public static final long DEFER_DELAY = VersionUtil.PROMPT_INTERVAL;

    /** The unpaired homes' listener (TabFrameSingle/Invited). */
    public interface VersionListener {
        /** A check found a newer version. */
        void onTimeoutTick();

        /** The user chose "later". */
        void refreshTimer();

        /** The user ignored the version. */
        void refreshTimerAgain();
    }

    /**
     * The listener of the invite home (onUpdateCheckDue, onUpdateDeferred, scheduleUpdateCheck)
     * and of the paired home (onVersionTimerTick, deferVersionCheck, restartVersionCheck,
     * onProgress): a check found a newer version, "later", "ignore".
     */
    public interface VersionCheckListener {
        default void onUpdateCheckDue() {
        }

        default void onUpdateDeferred() {
        }

        default void scheduleUpdateCheck() {
        }

        default void onVersionTimerTick() {
        }

        default void deferVersionCheck() {
        }

        default void restartVersionCheck() {
        }

        /** Download progress of the update; the update is fetched through its download link, so no progress is reported. */
        default void onProgress(int current, int total) {
        }
    }

    private final VersionUtil versionUtil;
    private final Set<VersionListener> versionListeners = new LinkedHashSet<>();
    private final Set<VersionCheckListener> checkListeners = new LinkedHashSet<>();

    /** Relays VersionUtil's events to this checker's listeners. */
    private final VersionUtil.VersionCheckCallback relay = new VersionUtil.VersionCheckCallback() {
        @Override
        public void onVersionCheckDue() {
            for (VersionListener listener : new LinkedHashSet<>(versionListeners)) {
                listener.onTimeoutTick();
            }
            for (VersionCheckListener listener : new LinkedHashSet<>(checkListeners)) {
                listener.onUpdateCheckDue();
                listener.onVersionTimerTick();
            }
        }

        @Override
        public void onVersionPrompt() {
            for (VersionListener listener : new LinkedHashSet<>(versionListeners)) {
                listener.refreshTimer();
            }
            for (VersionCheckListener listener : new LinkedHashSet<>(checkListeners)) {
                listener.onUpdateDeferred();
                listener.deferVersionCheck();
            }
        }

        @Override
        public void onVersionReminder() {
            for (VersionListener listener : new LinkedHashSet<>(versionListeners)) {
                listener.refreshTimerAgain();
            }
            for (VersionCheckListener listener : new LinkedHashSet<>(checkListeners)) {
                listener.scheduleUpdateCheck();
                listener.restartVersionCheck();
            }
        }
    };

    public VersionChecker(Context context) {
        this.versionUtil = new VersionUtil(context);
    }

    /** Starts hearing the update prompt's events and, when a check is due, asks the server. */
    public void init() {
        refresh();
        if (versionUtil.shouldCheckVersion()) {
            versionUtil.checkNewVersion();
        }
    }

    /** Starts hearing the update prompt's events (the screen decides when to check). */
    public void refresh() {
        versionUtil.addCallback(relay);
    }

    /** Stops hearing the update prompt's events. */
    public void stop() {
        versionUtil.removeCallback(relay);
    }

    /** The only listener of the unpaired homes. */
    public void setListener(VersionListener listener) {
        versionListeners.clear();
        versionListeners.add(listener);
    }

    /** The only listener of the invite home. */
    public void setListener(VersionCheckListener listener) {
        checkListeners.clear();
        checkListeners.add(listener);
    }

    public void addListener(VersionCheckListener listener) {
        checkListeners.add(listener);
    }

    public void removeListener(VersionCheckListener listener) {
        checkListeners.remove(listener);
    }

    /** Whether the time for the next server check has come. */
    public boolean shouldCheck() {
        return versionUtil.shouldCheckVersion();
    }

    public boolean shouldCheckNow() {
        return versionUtil.shouldCheckVersion();
    }

    /** Asks the server for the newest version. */
    public void check() {
        versionUtil.checkNewVersion();
    }

    public void checkNow() {
        versionUtil.checkNewVersion();
    }

    /** Whether a newer version waits and the time to prompt has come. */
    public boolean isUpdateRequired() {
        return versionUtil.shouldShowUpdateDialog();
    }

    public boolean hasUpdate() {
        return versionUtil.shouldShowUpdateDialog();
    }

    public boolean shouldPrompt() {
        return versionUtil.shouldShowUpdateDialog();
    }

    public boolean isTimeout() {
        return versionUtil.shouldShowUpdateDialog();
    }

    /** Shows the update dialog (update now, later, ignore). */
    public void showUpdate() {
        versionUtil.showUpdateDialog();
    }

    public void showUpdateDialog() {
        versionUtil.showUpdateDialog();
    }

    public void prompt() {
        versionUtil.showUpdateDialog();
    }

    public void handleTimeout() {
        versionUtil.showUpdateDialog();
    }

    /** When the next server check may run (epoch ms). */
    public void setNextCheckTime(long time) {
        versionUtil.setNextCheckTime(time);
    }

    public void scheduleTimeout(long time) {
        versionUtil.setNextCheckTime(time);
    }

    public void scheduleCheck(long time) {
        versionUtil.setNextCheckTime(time);
    }

    /** When the next prompt may show (epoch ms). */
    public void setNextPromptTime(long time) {
        versionUtil.setNextPromptTime(time);
    }

    public void scheduleRefresh(long time) {
        versionUtil.setNextPromptTime(time);
    }
}
