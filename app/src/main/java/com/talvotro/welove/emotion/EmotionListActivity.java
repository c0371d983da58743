/*
 * Builds one list from two sources: the packets the signed-in user has recorded as downloaded, and
 * the server's catalogue. The rows list and the adapter's labels are kept in step, so a tapped
 * position maps back to its packet. A bound EmotionService reports download progress and the end
 * of a download through the listener methods, which free the single download slot and rebuild the
 * list. refresh runs on the main thread each time the local records, the catalogue or the download
 * state change.
 */
package com.talvotro.welove.emotion;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.talvotro.welove.R;
import com.talvotro.welove.dao.UserEmotionDAO;
import com.talvotro.welove.emotion.custom.model.EmotionCategory;
import com.talvotro.welove.emotion.custom.model.EmotionItem;
import com.talvotro.welove.emotion.data.EmotionPacketCache;
import com.talvotro.welove.emotion.service.EmotionService;
import com.talvotro.welove.emotion.tools.EmotionDiskUtil;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.model.receive.emotion.EmotionListReceive;
import com.talvotro.welove.model.receive.emotion.EmotionPreview;
import com.talvotro.welove.net.NetworkRequester;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Sticker packets, opened from the chat's emoticon panel: the server's catalogue (v5/emotion/list)
 * and the packets the signed-in user has. Tapping a packet not on the device downloads it
 * (EmotionService), after which the chat shows it as a tab; tapping one that is offers to remove
 * it.
 */
public class EmotionListActivity extends AppCompatActivity implements EmotionService.EmotionServiceListener {

    private static final String TAG = "EmotionListActivity";

    private UserEmotionDAO dao;
    private final List<EmotionPreview> catalogue = new ArrayList<>();
    /**
     * Owned packets keyed by emotion id. The LinkedHashMap keeps the DAO's order, and a second
     * record with the same id replaces the first, so each id gives one row.
     */
    private final Map<Integer, UserEmotion> owned = new LinkedHashMap<>();
    /**
     * The packet behind each adapter row, either a UserEmotion or an EmotionPreview, at the same
     * position as its label. refresh fills both together, so onRowClick can index rows by the
     * clicked position.
     */
    private final List<Object> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EmotionService service;
    /**
     * The emotion id being downloaded, or 0 when none. It lets only one download run at a time and
     * marks that packet's catalogue row as downloading.
     */
    private int downloadingId;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Registers this activity so the service's progress and end callbacks reach it; until
            // the connection is made, service stays null.
            service = ((EmotionService.LocalBinder) binder).getService();
            service.setListener(EmotionListActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emotion_list);
        setTitle(R.string.emotion_list_title);
        dao = new UserEmotionDAO(this);
        ListView list = findViewById(R.id.emotion_list);
        emptyView = findViewById(R.id.emotion_list_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onRowClick(rows.get(position)));
        // The first refresh shows only the owned packets; the catalogue rows appear once
        // loadCatalogue posts its result.
        bindService(new Intent(this, EmotionService.class), connection, Context.BIND_AUTO_CREATE);
        refresh();
        loadCatalogue();
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared before unbinding so the service stops calling into this
        // destroyed activity. service is null when the connection was never made.
        if (service != null) {
            service.setListener(null);
        }
        unbindService(connection);
        super.onDestroy();
    }

    private void loadCatalogue() {
        // The request runs off the main thread. The parsed reply is posted back because catalogue
        // and the adapter are only touched on the main thread.
        new Thread(() -> {
            Map<String, String> params = new LinkedHashMap<>();
            String token = UserSession.getInstance().getAccessToken();
            if (token != null) {
                params.put("access_token", token);
            }
            try (Response response = NetworkRequester.newCall(true, "v5/emotion/list", params).execute()) {
                final EmotionListReceive receive = response.body() == null ? null
                        : new Gson().fromJson(response.body().string(), EmotionListReceive.class);
                mainHandler.post(() -> {
                    // Only a reply with result 1 and a non-null list replaces the catalogue. Any
                    // other reply, and any exception below, leaves the rows as they were, so the
                    // owned packets still show.
                    if (receive != null && receive.getResult() == 1 && receive.getEmotions() != null) {
                        catalogue.clear();
                        catalogue.addAll(receive.getEmotions());
                        refresh();
                    }
                });
            } catch (Exception e) {
                WeloveLog.w(TAG, "catalogue not loaded: " + e.getMessage());
            }
        }, TAG).start();
    }

    /** Lists the owned packets, then the catalogue's others. */
    private void refresh() {
        owned.clear();
        for (UserEmotion e : dao.findByFlagAndUserId(UserSession.getInstance().getUserId(), UserEmotion.FLAG_DOWNLOADED)) {
            owned.put(e.getEmotionId(), e);
        }
        rows.clear();
        adapter.clear();
        for (UserEmotion e : owned.values()) {
            rows.add(e);
            adapter.add(getString(R.string.emotion_list_owned, e.getName()));
        }
        // Catalogue packets the user already owns are skipped, so each packet shows once. With
        // catalogue ids 1 and 2 and packet 2 owned, the rows become owned 2, then download 1.
        for (EmotionPreview p : catalogue) {
            if (!owned.containsKey(p.getEmotionId())) {
                rows.add(p);
                adapter.add(getString(p.getEmotionId() == downloadingId ? R.string.emotion_list_downloading
                        : R.string.emotion_list_download, p.getName()));
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(rows.isEmpty() ? TextView.VISIBLE : TextView.GONE);
    }

    private void onRowClick(Object row) {
        if (row instanceof UserEmotion) {
            confirmRemove((UserEmotion) row);
        } else if (row instanceof EmotionPreview && downloadingId == 0) {
            EmotionPreview p = (EmotionPreview) row;
            downloadingId = p.getEmotionId();
            Intent intent = new Intent(this, EmotionService.class);
            intent.setAction(EmotionService.ACTION_ADD);
            intent.putExtra("EMOTION_SERVICE_CONFIG_URL", p.getConfigUrl());
            intent.putExtra("EMOTION_SERVICE_EMOTION_ID", p.getEmotionId());
            startService(intent);
            refresh();
        }
    }

    private void confirmRemove(final UserEmotion packet) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.emotion_list_remove, packet.getName()))
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // Removal clears the database record, the packet's files and its session cache
                    // entry keyed by category id. The refresh then offers the packet for download
                    // again if the catalogue lists it.
                    dao.delete(packet.getUserId(), packet.getEmotionId());
                    EmotionDiskUtil.deleteEmotion(this, packet.getEmotionId());
                    EmotionPacketCache.getCategoryMap().remove(packet.getCategoryId());
                    refresh();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onProgress(int processed, int maxCount) {
        setTitle(getString(R.string.emotion_list_progress, processed, maxCount));
    }

    @Override
    public void onEmotionsLoaded(Map<EmotionCategory, List<EmotionItem>> data) {
        // Frees the download slot and restores the title that onProgress replaced. refresh rereads
        // the database, so a packet now recorded as downloaded moves to the owned rows.
        downloadingId = 0;
        setTitle(R.string.emotion_list_title);
        refresh();
    }

    @Override
    public void onFinished() {
        // onFinished is handled as a failed download: the slot is freed, the user is told, and the
        // packet's row goes back to its download label.
        downloadingId = 0;
        setTitle(R.string.emotion_list_title);
        Toast.makeText(this, R.string.emotion_list_download_failed, Toast.LENGTH_SHORT).show();
        refresh();
    }
}
