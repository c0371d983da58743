/*
 * Builds one slot per cover from HeadPhotoCache, shows the slots in a grid through
 * TimelineHeadPhotoAdapter, and binds to TimelineHeadPhotoService so its results arrive through
 * HeadPhotoListener. A picked picture comes back in onActivityResult, which works out the slot
 * from the request code, starts an update in the service and puts a progress placeholder in the
 * slot. The service callbacks then put the final cover, or an empty slot, into both the adapter
 * and the cache. On failure they instead clear the progress flag and show a message. The adapter,
 * the cache and the service field are shared by all of these steps.
 */
package com.talvotro.welove.timeline.headphoto;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.GridView;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.timeline.HeadPhotoCache;
import com.talvotro.welove.timeline.service.TimelineHeadPhotoService;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UriUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the timeline's three covers: an empty slot picks a picture, a filled one offers change or
 * delete (HeadPhotoChangeDialog). Changes run in TimelineHeadPhotoService; the slot shows progress
 * until it answers. Answers RESULT_OK once a cover changed.
 */
public class TimelineHeadPhotoActivity extends ScreenLockBaseActivity implements TimelineHeadPhotoService.HeadPhotoListener {

    /**
     * A slot index is added to each base to make its request code.
     */
    private static final int CAMERA_REQUEST_BASE = 610;
    private static final int GALLERY_REQUEST_BASE = 620;

    private TimelineHeadPhotoAdapter timelineHeadPhotoAdapter;
    /**
     * This is null until the bind completes and again after a disconnect.
     */
    private TimelineHeadPhotoService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((TimelineHeadPhotoService.LocalBinder) binder).getService();
            // Registers this activity so that update and delete results reach the slot callbacks
            // below.
            service.setHeadPhotoListener(TimelineHeadPhotoActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /** The request code a camera shot for the slot comes back with. */
    public static int getCameraRequestCode(int position) {
        // Slot 1 gives 611.
        return CAMERA_REQUEST_BASE + position;
    }

    /** The request code a picked picture for the slot comes back with. */
    public static int getGalleryRequestCode(int position) {
        // Slot 2 gives 622, which onActivityResult turns back into position 2.
        return GALLERY_REQUEST_BASE + position;
    }

    public TimelineHeadPhotoAdapter getTimelineHeadPhotoAdapter() {
        return timelineHeadPhotoAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline_head_photo_activity);
        findViewById(R.id.tv_head_photo_back).setOnClickListener(v -> finish());
        timelineHeadPhotoAdapter = new TimelineHeadPhotoAdapter(this);
        ((GridView) findViewById(R.id.gv_head_photos)).setAdapter(timelineHeadPhotoAdapter);

        ArrayList<TimelineHeadPhoto> slots = new ArrayList<>();
        List<HeadPhoto> covers = HeadPhotoCache.getInstance().getPhotos();
        // The cache may hold fewer covers than there are slots. Each missing entry, or one whose
        // photo id is not positive, leaves an empty slot; a cache with one cover fills slot 0 and
        // leaves the rest empty.
        for (int i = 0; i < TimelineHeadPhoto.PHOTO_MAX_SIZE; i++) {
            TimelineHeadPhoto slot = new TimelineHeadPhoto();
            HeadPhoto cover = i < covers.size() ? covers.get(i) : null;
            // Photo id 0 counts as empty. That is what onDeletePhotoSuccess writes into the cache
            // with a fresh HeadPhoto.
            if (cover != null && cover.getPhotoId() > 0) {
                slot.setPhotoId(cover.getPhotoId());
                slot.setMainUrl(cover.getMainUrl());
                slot.setWidth(cover.getWidth());
                slot.setHeight(cover.getHeight());
            }
            slots.add(slot);
        }
        timelineHeadPhotoAdapter.addAll(slots);
        // Binding is asynchronous, so results can be passed on only after onServiceConnected has
        // set the listener.
        bindService(new Intent(this, TimelineHeadPhotoService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener stops callbacks into a destroyed activity. The null check covers a
        // connection that never arrived.
        if (service != null) {
            service.setHeadPhotoListener(null);
        }
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 622 gives slot 2. Any code below 620, or at or above 620 plus the slot
        // count, falls outside the range and the method returns.
        int position = requestCode - GALLERY_REQUEST_BASE;
        if (position < 0 || position >= TimelineHeadPhoto.PHOTO_MAX_SIZE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Turns the returned content Uri into a file path. When no path can be found, nothing is
        // uploaded and the slot is left unchanged.
        String path = UriUtil.getAbsoluteFilePath(this, data.getData());
        if (path == null) {
            return;
        }
        TimelineHeadPhoto slot = timelineHeadPhotoAdapter.getItem(position);
        Intent intent = new Intent(this, TimelineHeadPhotoService.class);
        intent.setAction(TimelineHeadPhotoService.ACTION_UPDATE);
        intent.putExtra("photo_path", path);
        intent.putExtra("photo_position", position);
        // The slot's current photo id is sent along, or 0 for an empty slot.
        intent.putExtra("replace_photo_id", slot == null ? 0L : slot.getPhotoId());
        startService(intent);

        // The placeholder shows the local file with progress and keeps the old photo id until the
        // service answers.
        TimelineHeadPhoto uploading = new TimelineHeadPhoto();
        uploading.setPath(path);
        uploading.setPhotoId(slot == null ? 0 : slot.getPhotoId());
        uploading.setProgress(true);
        timelineHeadPhotoAdapter.set(position, uploading);
    }

    @Override
    public void onUpdatePhotoSuccess(int position, HeadPhoto item) {
        TimelineHeadPhoto slot = new TimelineHeadPhoto();
        slot.setPhotoId(item.getPhotoId());
        slot.setMainUrl(item.getMainUrl());
        slot.setWidth(item.getWidth());
        slot.setHeight(item.getHeight());
        timelineHeadPhotoAdapter.set(position, slot);
        // The cache is updated as well as the grid, so later screens built from HeadPhotoCache see
        // the new cover.
        HeadPhotoCache.getInstance().setPhoto(position, item);
        // Once set, RESULT_OK stays even if a later change fails.
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void onUpdatePhotoFailed(int position) {
        // Clears progress on the slot as it stands, placeholder path included, and sets it back so
        // the grid redraws.
        TimelineHeadPhoto slot = timelineHeadPhotoAdapter.getItem(position);
        if (slot != null) {
            slot.setProgress(false);
            timelineHeadPhotoAdapter.set(position, slot);
        }
        // The message is shown even when there is no slot at that position.
        ResourceUtil.showMsg(R.string.str_timeline_change_cover_failed);
    }

    @Override
    public void onDeletePhotoSuccess(int position) {
        timelineHeadPhotoAdapter.set(position, new TimelineHeadPhoto());
        // An empty HeadPhoto has photo id 0, so onCreate treats this slot as empty next time.
        HeadPhotoCache.getInstance().setPhoto(position, new HeadPhoto());
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void onDeletePhotoFailed(int position) {
        // Handled like a failed update: progress off, same slot kept, same failure message.
        TimelineHeadPhoto slot = timelineHeadPhotoAdapter.getItem(position);
        if (slot != null) {
            slot.setProgress(false);
            timelineHeadPhotoAdapter.set(position, slot);
        }
        ResourceUtil.showMsg(R.string.str_timeline_change_cover_failed);
    }
}
