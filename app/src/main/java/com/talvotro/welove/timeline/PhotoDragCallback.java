/*
 * Shares the screen's photo list with PostFeedPhotoRVAdapter and changes it in place, so both must
 * hold the same list object. A drag runs through onSelectedChanged when it starts, then repeated
 * onChildDraw calls that keep inDeleteArea current, then clearView, which ends the drag and does
 * the removal; onMove reorders the list while the drag goes on. The dropped flag lets the
 * hide-on-release step run only once per drag.
 */
package com.talvotro.welove.timeline;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.timeline.gallery.model.GalleryImage;

import java.util.Collections;
import java.util.List;

/**
 * Drag handling of the post screen's photo grid: a long-pressed photo can be moved to another
 * place in the grid (the add entry, a null item, neither moves nor is moved over), or dropped
 * on the delete strip at the bottom of the screen, which removes it. The listener hears when a
 * drag starts and ends and when the photo enters or leaves the delete strip.
 */
public class PhotoDragCallback extends ItemTouchHelper.Callback {

    /** Height of the delete strip at the bottom of the screen, in dp. */
    private static final int DELETE_AREA_DP = 60;

    /** Hears the drag. */
    public interface DragStateListener {
        /**
         * Called only when the dragged photo crosses the strip's edge, not on every drawn frame.
         */
        void onDeleteAreaChanged(boolean entered);

        /**
         * longClick is true when a drag starts and false when it ends.
         */
        void onDragStateChanged(RecyclerView.ViewHolder viewHolder, boolean longClick);
    }

    private final List<GalleryImage> images;
    private final PostFeedPhotoRVAdapter adapter;
    private DragStateListener dragStateListener;
    /**
     * Whether the dragged item's bottom edge was inside the delete strip at the last drawn frame;
     * clearView reads it to decide whether to remove the photo.
     */
    private boolean inDeleteArea;
    private boolean dropped;

    public PhotoDragCallback(List<GalleryImage> images, PostFeedPhotoRVAdapter adapter) {
        this.images = images;
        this.adapter = adapter;
    }

    public void setDragStateListener(DragStateListener dragStateListener) {
        this.dragStateListener = dragStateListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drags are started by the screen (ItemTouchHelper.startDrag) on a long press.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // A holder with no adapter position (-1), one out of range, or the add cell gets no
        // movement flags, so it cannot be dragged.
        if (position < 0 || position >= images.size() || images.get(position) == null) {
            return makeMovementFlags(0, 0);
        }
        // In a grid the photo may move in all four directions; in a linear list only up and down.
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Refusing a null target keeps the add cell in its place.
        if (from < 0 || to < 0 || from >= images.size() || to >= images.size() || images.get(to) == null) {
            return false;
        }
        // Adjacent swaps shift each photo between the two places by one. From 1 to 3, [A,B,C,D]
        // becomes [A,C,B,D] and then [A,C,D,B], the same as removing at from and inserting at to.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(images, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(images, i, i - 1);
            }
        }
        // This matches the list's remove-and-insert change, so the grid animates the single move.
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            // Cleared at each drag start so the new drag can hide its item on release.
            dropped = false;
            if (dragStateListener != null) {
                dragStateListener.onDragStateChanged(viewHolder, true);
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            View item = viewHolder.itemView;
            int[] location = new int[2];
            recyclerView.getLocationOnScreen(location);
            // Bottom of the dragged item in screen pixels: the list's top on screen, plus the
            // item's top inside the list, the drag offset dY and its height. With list top 200,
            // item top 300, dY 400 and height 100 it is 1000; with a 1920 px root view and density
            // 3 the strip starts at 1920 - 180 = 1740, so the item is not in it yet.
            float itemBottomOnScreen = location[1] + item.getTop() + dY + item.getHeight();
            int screenHeight = recyclerView.getRootView().getHeight();
            float deleteTop = screenHeight - DELETE_AREA_DP * recyclerView.getResources().getDisplayMetrics().density;
            boolean entered = itemBottomOnScreen >= deleteTop;
            if (entered != inDeleteArea) {
                inDeleteArea = entered;
                if (dragStateListener != null) {
                    dragStateListener.onDeleteAreaChanged(entered);
                }
            }
            // After release, onChildDraw keeps being called while the item animates back
            // (isCurrentlyActive false); hiding it once keeps it from showing back in the grid
            // before clearView removes it.
            if (!isCurrentlyActive && inDeleteArea && !dropped) {
                // Released over the delete strip: hide the item until it is removed.
                item.setVisibility(View.INVISIBLE);
                dropped = true;
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (dragStateListener != null) {
            dragStateListener.onDragStateChanged(viewHolder, false);
        }
        // The state at the last drawn frame decides: still inside the strip when the drag ends
        // means delete.
        if (inDeleteArea) {
            int position = viewHolder.getAdapterPosition();
            // Made visible again because the holder is reused for other items.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            if (position >= 0) {
                adapter.removeAt(position);
                // Removing a photo leaves room under MAX_PHOTOS, so the add cell comes back if it
                // was gone; the full rebind then gives every cell a preview transition name for
                // its new place.
                adapter.appendAddButton();
                adapter.notifyDataSetChanged();
            }
            // Reset and reported as left, so the next drag starts outside the strip.
            inDeleteArea = false;
            if (dragStateListener != null) {
                dragStateListener.onDeleteAreaChanged(false);
            }
        }
        dropped = false;
    }
}
