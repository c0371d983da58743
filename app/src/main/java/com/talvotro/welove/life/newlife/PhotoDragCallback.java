package com.talvotro.welove.life.newlife;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.life.newlife.adapter.NewLifePostFeedPhotoRVAdapter;
import com.talvotro.welove.life.newlife.model.PhotoItem;

import java.util.List;

/**
 * Drag handling of the life post screen's photo grid: a long-pressed photo (the screen starts the
 * drag) can be moved to another place in the grid (the "add photo" slot, a null item, neither moves
 * nor is moved over), or dropped on the delete strip at the bottom of the screen, which removes it.
 * The listener hears when a drag starts and ends and when the photo hovers over the delete strip.
 */
public class PhotoDragCallback extends ItemTouchHelper.Callback {

    /** Height of the delete strip at the bottom of the screen, in dp. */
    private static final int DELETE_ZONE_DP = 60;

    /** Hears the drag. */
    public interface DragStateListener {
        void onDeleteZoneHover(boolean inDeleteZone);

        void onItemDragStateChanged(RecyclerView.ViewHolder viewHolder, boolean dragging);
    }

    private final List<PhotoItem> photos;
    private final NewLifePostFeedPhotoRVAdapter adapter;
    private DragStateListener dragStateListener;
    private boolean inDeleteZone;

    public PhotoDragCallback(List<PhotoItem> photos, NewLifePostFeedPhotoRVAdapter adapter) {
        this.photos = photos;
        this.adapter = adapter;
    }

    public void setDragStateListener(DragStateListener dragStateListener) {
        this.dragStateListener = dragStateListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        if (position < 0 || position >= photos.size() || photos.get(position) == null) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < 0 || to < 0 || from >= photos.size() || to >= photos.size() || photos.get(to) == null) {
            return false;
        }
        adapter.onItemMove(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null && dragStateListener != null) {
            dragStateListener.onItemDragStateChanged(viewHolder, true);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            View item = viewHolder.itemView;
            int[] location = new int[2];
            recyclerView.getLocationOnScreen(location);
            float itemBottomOnScreen = location[1] + item.getTop() + dY + item.getHeight();
            int screenHeight = recyclerView.getRootView().getHeight();
            float deleteTop = screenHeight - DELETE_ZONE_DP * recyclerView.getResources().getDisplayMetrics().density;
            boolean entered = itemBottomOnScreen >= deleteTop;
            if (entered != inDeleteZone) {
                inDeleteZone = entered;
                if (dragStateListener != null) {
                    dragStateListener.onDeleteZoneHover(entered);
                }
            }
            if (!isCurrentlyActive && inDeleteZone) {
                // Released over the delete strip: hidden until clearView removes it.
                item.setVisibility(View.INVISIBLE);
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (dragStateListener != null) {
            dragStateListener.onItemDragStateChanged(viewHolder, false);
        }
        if (inDeleteZone) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            int position = viewHolder.getAdapterPosition();
            if (position >= 0) {
                adapter.removePhoto(position);
            }
            inDeleteZone = false;
            if (dragStateListener != null) {
                dragStateListener.onDeleteZoneHover(false);
            }
        }
    }
}
