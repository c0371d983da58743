/* Stand-in for the video cropper library (com.talvimex.videocropper): hears the chosen range of the video. */
package com.talvimex.videocropper.view;

public interface RangeChangeListener {
    void onRangeChanged(float startX, float stopX, long startTimeMs, long endTimeMs);

    void onStartMoved(float startX, float stopX, long startTimeMs);

    void onEndMoved(float startX, float stopX, long endTimeMs);
}
