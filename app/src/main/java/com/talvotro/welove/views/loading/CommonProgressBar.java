package com.talvotro.welove.views.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal progress bar (e.g. of a video being downloaded: max is its size, progress the bytes so far). */
public class CommonProgressBar extends ProgressBar {

    public CommonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
