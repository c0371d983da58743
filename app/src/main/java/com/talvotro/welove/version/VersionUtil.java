package com.talvotro.welove.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.settings.request.AppVersionReq;
import com.talvotro.welove.rxapi.settings.response.AppVersionResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's update prompt. A version check stores the newest version the server knows (code, name,
 * download link); this class tells whether it is newer than the installed app, shows the update
 * dialog (update now, later, ignore this version) and keeps the times before the next check and
 * the next prompt. The screens hear the dialog's answers through {@link VersionCheckCallback}.
 */
public class VersionUtil {

    /** How long "later" or "ignore" puts off the next update check. */
    public static final long CHECK_INTERVAL = 24L * 60 * 60 * 1000;
    /** The least time between two update prompts. */
    public static final long PROMPT_INTERVAL = 3L * 24 * 60 * 60 * 1000;

    private static final String PREFS = "version_util";
    private static final String KEY_LATEST_CODE = "latest_version_code";
    private static final String KEY_LATEST_NAME = "latest_version_name";
    private static final String KEY_DOWNLOAD_URL = "download_url";
    private static final String KEY_IGNORED_CODE = "ignored_version_code";
    private static final String KEY_NEXT_CHECK = "next_check_time";
    private static final String KEY_NEXT_PROMPT = "next_prompt_time";

    /**
     * What the screens hear of the update prompt. The screens of different generations name the
     * three events differently, so each has its own names here and a screen overrides the ones it
     * uses: a check found a new version (onNeedUpdateCheck, onVersionPromptShown,
     * onVersionCheckDue), the user chose "later" (onUpdateDismissed, onVersionPromptLater,
     * onVersionPrompt), the user ignored the version (onUpdateIgnored, onVersionPromptSkipped,
     * onVersionReminder).
     */
    public interface VersionCheckCallback {

        default void onNeedUpdateCheck() {
        }

        default void onVersionPromptShown() {
        }

        default void onVersionCheckDue() {
        }

        default void onUpdateDismissed() {
        }

        default void onVersionPromptLater() {
        }

        default void onVersionPrompt() {
        }

        default void onUpdateIgnored() {
        }

        default void onVersionPromptSkipped() {
        }

        default void onVersionReminder() {
        }
    }

    private final Context context;
    private final SharedPreferences prefs;
    private final Set<VersionCheckCallback> callbacks = new LinkedHashSet<>();

    public VersionUtil(Context context) {
        this.context = context;
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void addCallback(VersionCheckCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(VersionCheckCallback callback) {
        callbacks.remove(callback);
    }

    /** Whether the time for the next update check has come. */
    public boolean shouldCheckVersion() {
        return System.currentTimeMillis() >= prefs.getLong(KEY_NEXT_CHECK, 0);
    }

    /** Whether a newer version waits and the time for the next prompt has come. */
    public boolean shouldShowUpdateDialog() {
        return hasNewVersion() && canPromptUpdate();
    }

    /**
     * Asks the server for the newest version and keeps it; when it is newer than the installed
     * app (and not ignored), the callbacks hear that a check found it.
     */
    public void checkNewVersion() {
        AppVersionReq req = new AppVersionReq(new ApiSubscriber<AppVersionResult>() {
            @Override
            public void onNext(AppVersionResult result) {
                prefs.edit()
                        .putLong(KEY_LATEST_CODE, result.getVersionCode())
                        .putString(KEY_LATEST_NAME, result.getVersionName())
                        .putString(KEY_DOWNLOAD_URL, result.getDownloadUrl())
                        .apply();
                if (hasNewVersion()) {
                    for (VersionCheckCallback callback : new LinkedHashSet<>(callbacks)) {
                        callback.onNeedUpdateCheck();
                        callback.onVersionPromptShown();
                        callback.onVersionCheckDue();
                    }
                }
            }
        }, context);
        RequestManager.getInstance().execute(req);
    }

    /**
     * True when the newest known version is newer than the installed app and the user has not
     * ignored it. The next check time only paces the asking (the homes book it before they
     * prompt).
     */
    public boolean hasNewVersion() {
        long latest = prefs.getLong(KEY_LATEST_CODE, 0);
        return latest > installedVersionCode()
                && latest != prefs.getLong(KEY_IGNORED_CODE, 0);
    }

    /** Whether the time for the next prompt has come. */
    public boolean canPromptUpdate() {
        return System.currentTimeMillis() >= prefs.getLong(KEY_NEXT_PROMPT, 0);
    }

    public void setNextCheckTime(long time) {
        prefs.edit().putLong(KEY_NEXT_CHECK, time).apply();
    }

    public void setNextPromptTime(long time) {
        prefs.edit().putLong(KEY_NEXT_PROMPT, time).apply();
    }

    /**
     * Offers the newest version: update opens its download link, later and ignore tell the
     * callbacks (ignore also stops the prompts for this version).
     */
    public void showUpdateDialog() {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final long latest = prefs.getLong(KEY_LATEST_CODE, 0);
        String name = prefs.getString(KEY_LATEST_NAME, "");
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.version_update_title, name))
                .setMessage(R.string.version_update_message)
                .setPositiveButton(R.string.version_update_now, (dialog, which) -> openDownload())
                .setNegativeButton(R.string.version_update_later, (dialog, which) -> {
                    for (VersionCheckCallback callback : new LinkedHashSet<>(callbacks)) {
                        callback.onUpdateDismissed();
                        callback.onVersionPromptLater();
                        callback.onVersionPrompt();
                    }
                })
                .setNeutralButton(R.string.version_update_ignore, (dialog, which) -> {
                    prefs.edit().putLong(KEY_IGNORED_CODE, latest).apply();
                    for (VersionCheckCallback callback : new LinkedHashSet<>(callbacks)) {
                        callback.onUpdateIgnored();
                        callback.onVersionPromptSkipped();
                        callback.onVersionReminder();
                    }
                })
                .show();
    }

    private void openDownload() {
        String url = prefs.getString(KEY_DOWNLOAD_URL, null);
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private long installedVersionCode() {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
