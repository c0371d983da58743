package com.talvotro.welove.mvp.maingame;

import android.content.Context;

import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.tools.DecompressZipEntryUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tree.TreeVersionStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the games' resources (the package of the version the server last named) from the
 * game server into the app's files, in the background, once per version, and unpacks them into
 * that version's folder, where the games read them.
 */
public class GameManager {

    private static final String TAG = "GameManager";
    /** Marks a version's folder whose package was unpacked whole. */
    private static final String UNPACKED = ".unpacked";
    private static GameManager instance;

    private Context context;
    private boolean downloading;

    public static synchronized GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The folder the games' resources go to. */
    public File getResourceDir() {
        return new File(context.getFilesDir(), "game");
    }

    /** Whether the resources of the current version are here. */
    public boolean hasResources() {
        String version = TreeVersionStore.getInstance().getVersion();
        return context != null && version != null && new File(new File(getResourceDir(), version), UNPACKED).exists();
    }

    /** Starts downloading the resources of the current version unless they are here or on their way. */
    public synchronized void startDownload() {
        String version = TreeVersionStore.getInstance().getVersion();
        if (context == null || version == null || downloading) {
            return;
        }
        final File target = new File(new File(getResourceDir(), version), "resources.zip");
        if (hasResources()) {
            return;
        }
        downloading = true;
        final String url = ApiConfigHolder.getInstance().getGameServerUrl() + "resources/" + version + ".zip";
        new Thread(() -> {
            File part = new File(target.getPath() + ".part");
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                target.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                if (!part.renameTo(target) || !DecompressZipEntryUtil.decompressZipEntry(target.getPath())
                        || !new File(target.getParentFile(), UNPACKED).createNewFile()) {
                    WeloveLog.w(TAG, "can't unpack " + target);
                }
            } catch (Exception e) {
                WeloveLog.w(TAG, "game resources: " + e);
                part.delete();
            } finally {
                synchronized (GameManager.this) {
                    downloading = false;
                }
            }
        }).start();
    }
}
