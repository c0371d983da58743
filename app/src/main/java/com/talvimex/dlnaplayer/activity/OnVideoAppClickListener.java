package com.talvimex.dlnaplayer.activity;

import android.view.View;

/** A video app of the list was tapped. */
public interface OnVideoAppClickListener<T> {
    void onVideoAppClick(View view, T videoApp, int position);
}
