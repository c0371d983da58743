package com.talvotro.welove.mvp.maincover.base;

/** Tells the home's outer pager whether the user may swipe to the cover-background page now. */
public interface CoverSwipeCallback {

    void canSwipe(boolean swipeable);
}
