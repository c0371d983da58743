package com.talvotro.welove.timeline;

/** Hears a list item dragged from one position to another (a photo grid being reordered). */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
