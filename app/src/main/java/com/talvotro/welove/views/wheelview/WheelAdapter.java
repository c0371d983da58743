package com.talvotro.welove.views.wheelview;

/** The items a wheel view shows: how many, each one's text, and the longest text's length. */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
