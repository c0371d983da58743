package com.talvotro.welove.views.listview.widget;

import android.content.Context;
import android.graphics.Canvas;

/**
 * The header that a pull-to-refresh list draws above its rows: it hears the list's refresh
 * state (with the message of a finished load), draws itself into the space the pull opened and
 * reports the result of the load.
 */
public interface Headable {

    /** The list's state changed; msg is the message of a finished load, or null. */
    void stateChange(int state, String msg);

    int getState();

    /** Draws into the given box of the list's canvas; true asks for another frame. */
    boolean draw(Canvas canvas, int left, int top, int right, int bottom);

    /** Tells the user how the load ended when the header is not shown. */
    void toastResultInOtherWay(Context context, int state);

    /** The header's full height in pixels. */
    int getHeight();
}
