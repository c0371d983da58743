/*
 * Lists the choices in a grid whose ids are the default, then the custom slot, then the ids
 * ChatBackgroundManager has loaded; the grid is rebuilt each time the manager reports. A tap
 * either stores the id at once, opens a picker for the custom picture, or downloads a server
 * background on a worker thread that posts its result back to the main thread. A background counts
 * as available when its file exists, and fetch creates that file only once a download has
 * finished. choose writes AppSettings and redraws, which moves the selection mark.
 */
package com.talvotro.welove.settings.background;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the chat's background: the built-in default (41027), one's own picture from the
 * gallery (40001, kept as background file 0), or one of the server's backgrounds (its picture is
 * downloaded into its file before it is chosen). The chosen id is stored in AppSettings, which the
 * chat screen reads when it comes back.
 */
public class ChangeBgActivity extends ScreenLockBaseActivity implements ChatBackgroundManager.BackgroundsListener {

    /**
     * These are grid ids, not file ids: 40001 is the custom slot whose picture lives in file 0,
     * and the default has no file at all.
     */
    public static final int DEFAULT_ID = 41027;
    public static final int CUSTOM_ID = 40001;
    /**
     * Matches the picker's result in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 500;
    private static final String TAG = "ChangeBgActivity";
    /** Longest side of one's own picture once stored. */
    private static final int CUSTOM_MAX_SIDE = 1280;

    /**
     * Row order of the grid. The adapter reads only this list, so it must be rebuilt through
     * refreshIds whenever the manager's backgrounds change.
     */
    private final List<Integer> ids = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BackgroundAdapter adapter;
    /**
     * True while a download runs. It is read and written only on the main thread, and it limits
     * downloads to one at a time.
     */
    private boolean downloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_chat_bg_layout);
        initBackToolbar(R.string.chat_bg_title);

        GridView grid = (GridView) findViewById(R.id.chat_bg_grid);
        adapter = new BackgroundAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onBackgroundClicked(ids.get(position));
            }
        });
        // Registered before a load is started, so its result reaches onBackgroundsLoaded. A load
        // is requested only when the manager holds no backgrounds; otherwise the ones it already
        // holds are shown.
        ChatBackgroundManager.getInstance().addListener(this);
        refreshIds();
        if (ChatBackgroundManager.getInstance().getBackgrounds().isEmpty()) {
            ChatBackgroundManager.getInstance().loadBackgrounds();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addListener in onCreate.
        ChatBackgroundManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackgroundsLoaded(boolean success) {
        // A failed load still refreshes, so the default and custom cells stay available.
        if (!success) {
            ResourceUtil.showMsg(R.string.chat_bg_load_failed);
        }
        refreshIds();
    }

    private void refreshIds() {
        ids.clear();
        ids.add(DEFAULT_ID);
        ids.add(CUSTOM_ID);
        // Server ids follow in the key set's iteration order, after the two fixed cells.
        ids.addAll(ChatBackgroundManager.getInstance().getBackgrounds().keySet());
        adapter.notifyDataSetChanged();
    }

    private void onBackgroundClicked(int id) {
        if (id == DEFAULT_ID) {
            choose(DEFAULT_ID);
        } else if (id == CUSTOM_ID) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK_IMAGE);
        } else if (BackgroundImageLocator.getBackgroundFile(this, id).exists()) {
            choose(id);
        } else {
            ChatBackgroundItem item = ChatBackgroundManager.getInstance().getBackground(id);
            if (item != null) {
                download(item);
            }
        }
    }

    private void choose(int id) {
        AppSettings.getInstance().setChatBackgroundId(id);
        adapter.notifyDataSetChanged();
        ResourceUtil.showMsg(R.string.chat_bg_changed);
    }

    /** Fetches the background's picture into its file, then chooses it. */
    private void download(final ChatBackgroundItem item) {
        // A second tap while a download runs is ignored, not queued.
        if (downloading) {
            return;
        }
        downloading = true;
        final File target = BackgroundImageLocator.getBackgroundFile(this, item.getId());
        final String url = item.getSummary().getCoverUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = fetch(url, target);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the isFinishing check, so the flag never stays set, even
                        // when the result is dropped because the screen is closing.
                        downloading = false;
                        if (isFinishing()) {
                            return;
                        }
                        if (ok) {
                            choose(item.getId());
                        } else {
                            ResourceUtil.showMsg(R.string.chat_bg_download_failed);
                        }
                    }
                });
            }
        }, "chat-bg-download").start();
    }

    /** Copies the URL's content into the file (through a temporary file); false on failure. */
    static boolean fetch(String url, File target) {
        if (url == null) {
            return false;
        }
        // Writing to a side file means an interrupted copy never leaves a partial picture at the
        // target path, which onBackgroundClicked would take as finished.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Any status other than 200 counts as a failure, before anything is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // renameTo returns false if the move fails, and the caller then reports a failed
            // download.
            return part.renameTo(target);
        } catch (IOException e) {
            WeloveLog.w(TAG, "background download failed: " + e);
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result is ignored silently; only a picture that fails to
        // decode or save shows the error.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = decodeScaled(data.getData());
            if (bitmap != null && BackgroundImageLocator.saveCustomBackground(bitmap, this)) {
                choose(CUSTOM_ID);
            } else {
                ResourceUtil.showMsg(R.string.chat_bg_custom_failed);
            }
        }
    }

    /** The picture behind the uri, scaled down so its longest side is at most CUSTOM_MAX_SIDE. */
    private Bitmap decodeScaled(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            // Doubles the sample size until the longest side fits. A 4000 pixel side gives 2
            // (2000, still over 1280) and then 4 (1000), so the picture decodes at 1000.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > CUSTOM_MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            // The stream is opened again because the bounds pass used up the first one.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            WeloveLog.w(TAG, "picture not read: " + e);
            return null;
        }
    }

    /** One cell per background: its picture (when on the device), its name, a mark when chosen. */
    private class BackgroundAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public Integer getItem(int position) {
            return ids.get(position);
        }

        @Override
        public long getItemId(int position) {
            return ids.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(ChangeBgActivity.this).inflate(R.layout.change_chat_bg_item, parent, false);
            int id = getItem(position);
            ImageView preview = (ImageView) view.findViewById(R.id.chat_bg_item_preview);
            TextView label = (TextView) view.findViewById(R.id.chat_bg_item_label);
            if (id == DEFAULT_ID) {
                preview.setImageResource(R.drawable.theme_bg_default);
                label.setText(R.string.chat_bg_default);
            } else {
                // The custom cell's grid id 40001 maps to file 0; server ids use their own id as
                // the file name.
                File file = BackgroundImageLocator.getBackgroundFile(ChangeBgActivity.this, id == CUSTOM_ID ? BackgroundImageLocator.CUSTOM_ID : id);
                Bitmap bitmap = file.exists() ? decodeThumb(file) : null;
                if (bitmap != null) {
                    preview.setImageBitmap(bitmap);
                } else {
                    preview.setImageResource(R.drawable.homesvc_chat_bg_placeholder);
                }
                // Server backgrounds are numbered from their position: the first one sits at
                // position 2 and is labelled 1.
                label.setText(id == CUSTOM_ID ? getString(R.string.chat_bg_custom) : getString(R.string.chat_bg_preset, position - 1));
            }
            // The mark follows the stored id, so after choose calls notifyDataSetChanged it moves
            // to the new cell.
            view.findViewById(R.id.chat_bg_item_selected).setVisibility(
                    AppSettings.getInstance().getChatBackgroundId() == id ? View.VISIBLE : View.GONE);
            return view;
        }

        private Bitmap decodeThumb(File file) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes a quarter of the width and height, about a sixteenth of
            // the pixels, which is enough for a grid cell.
            options.inSampleSize = 4;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
    }
}
