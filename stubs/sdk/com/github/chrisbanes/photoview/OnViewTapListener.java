// Stand-in for PhotoView's (com.github.chrisbanes:PhotoView, served only by JitPack) tap callback.
package com.github.chrisbanes.photoview;

import android.view.View;

/** Told of a single tap anywhere on the view, with the tap's position in the view. */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
