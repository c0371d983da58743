package com.talvotro.welove.life.newlife.listener;

/**
 * What the life board's pages tell the board: which tab is showing, and the scroll state of a
 * page's list (the hot page names it onPageStateChanged, the tab pages onScrollStateChanged).
 */
public interface PageSwitchListener {

    void onTabPositionChanged(int position);

    /** A page's list changed its scroll state (RecyclerView.SCROLL_STATE_*). */
    default void onScrollStateChanged(int newState) {
    }

    default void onPageStateChanged(int newState) {
        onScrollStateChanged(newState);
    }
}
