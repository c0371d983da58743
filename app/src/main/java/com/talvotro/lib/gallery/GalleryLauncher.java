/*
 * Collects what the gallery viewer should show and how, then opens it. Calls are chained on the
 * builder and end with start(). The items and listener are not put on the Intent. They go to the
 * GalleryManager singleton, which keeps its own copy of the list and also gets the starting
 * position. Position and display flags travel as Intent extras for GalleryActivity. Each start()
 * replaces the items and listener from any earlier launch.
 */
package com.talvotro.lib.gallery;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talvotro.lib.gallery.model.GalleryItem;

import java.util.List;

/**
 * Opens the gallery viewer ({@link GalleryActivity}) over local photos and videos:
 * GalleryLauncher.with(activity).setItems(items).setListener(l).setPosition(i)...start(view).
 */
public class GalleryLauncher {

    /**
     * Package-private extra keys, so classes of this package (GalleryActivity) can read the flags
     * under the same names.
     */
    static final String EXTRA_POSITION = "gallery_position";
    static final String EXTRA_SHOW_INDICATOR = "gallery_show_indicator";
    static final String EXTRA_SHOW_SAVE = "gallery_show_save";
    static final String EXTRA_SHOW_CAMERA = "gallery_show_camera";
    static final String EXTRA_SHOW_DELETE = "gallery_show_delete";
    static final String EXTRA_SHOW_MORE = "gallery_show_more";
    static final String EXTRA_ZOOMABLE = "gallery_zoomable";
    static final String EXTRA_MULTI_SELECT = "gallery_multi_select";

    private final Activity activity;
    private List<GalleryItem> items;
    private OnGalleryActionListener listener;
    private int position;
    private boolean showTransition;
    /**
     * The indicator and the delete action are on unless turned off. Save, camera, more, zoom,
     * multi-select and the transition are off by default, and the position starts at 0.
     */
    private boolean showIndicator = true;
    private boolean showSave;
    private boolean showCamera;
    private boolean showDelete = true;
    private boolean showMore;
    private boolean zoomable;
    private boolean multiSelect;

    private GalleryLauncher(Activity activity) {
        this.activity = activity;
    }

    public static GalleryLauncher with(Activity activity) {
        return new GalleryLauncher(activity);
    }

    public GalleryLauncher setItems(List<GalleryItem> items) {
        this.items = items;
        return this;
    }

    public GalleryLauncher setListener(OnGalleryActionListener listener) {
        this.listener = listener;
        return this;
    }

    public GalleryLauncher setPosition(int position) {
        this.position = position;
        return this;
    }

    /** Whether the viewer opens with a shared-element transition from the started view. */
    public GalleryLauncher setShowTransition(boolean showTransition) {
        this.showTransition = showTransition;
        return this;
    }

    /** Whether the "n / count" indicator shows. */
    public GalleryLauncher setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    public GalleryLauncher setShowSave(boolean showSave) {
        this.showSave = showSave;
        return this;
    }

    public GalleryLauncher setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public GalleryLauncher setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        return this;
    }

    public GalleryLauncher setShowMore(boolean showMore) {
        this.showMore = showMore;
        return this;
    }

    public GalleryLauncher setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        return this;
    }

    public GalleryLauncher setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    /** Opens the viewer; the view is the thumbnail the transition starts from (may be null). */
    public void start(View fromView) {
        // The listener is set before the items because setItems runs the open viewer's change
        // observer, if one is registered. A viewer already showing would then refresh against the
        // new listener.
        GalleryManager manager = GalleryManager.getInstance();
        manager.setListener(listener);
        manager.setItems(items);
        // The static position is set here as well as in the extra, so the opener can read where
        // the viewer starts before it reports any change.
        GalleryManager.currentPosition = position;

        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_SHOW_INDICATOR, showIndicator);
        intent.putExtra(EXTRA_SHOW_SAVE, showSave);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_SHOW_DELETE, showDelete);
        intent.putExtra(EXTRA_SHOW_MORE, showMore);
        intent.putExtra(EXTRA_ZOOMABLE, zoomable);
        intent.putExtra(EXTRA_MULTI_SELECT, multiSelect);
        // A shared-element transition needs a view and a non-empty transition name to pair with.
        // If the transition is off, the view is null, or it has no name, the viewer opens with a
        // plain start.
        if (showTransition && fromView != null && !TextUtils.isEmpty(fromView.getTransitionName())) {
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, fromView,
                    fromView.getTransitionName()).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }
}
