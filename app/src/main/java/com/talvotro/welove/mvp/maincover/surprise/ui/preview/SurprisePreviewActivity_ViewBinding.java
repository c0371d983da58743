/*
 * Binds SurprisePreviewActivity's view fields to views found by id under a root view, and clears
 * them again. The constructor looks up each id with ButterKnife's findRequiredViewAsType, which
 * throws if a view is missing or has another type. The quoted field names appear in those errors.
 * unbind nulls the same fields and may run only once.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.preview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.videolib.videoeditor.ui.view.AutoFitGLSurfaceView;
import com.talvotro.welove.R;

public class SurprisePreviewActivity_ViewBinding implements Unbinder {
    private SurprisePreviewActivity target;

    public SurprisePreviewActivity_ViewBinding(SurprisePreviewActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        target.svVideoPreview = Utils.findRequiredViewAsType(source, R.id.sv_video_preview, "field 'svVideoPreview'", AutoFitGLSurfaceView.class);
        target.flVideoContainer = Utils.findRequiredViewAsType(source, R.id.fl_video_container, "field 'flVideoContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SurprisePreviewActivity target = this.target;
        // A second unbind finds target already null and fails loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that any later unbind call is detected.
        this.target = null;

        target.ivBack = null;
        target.rlBack = null;
        target.tvRight = null;
        target.toolbarLayout = null;
        target.svVideoPreview = null;
        target.flVideoContainer = null;
    }
}
