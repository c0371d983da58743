/*
 * Looks up fourteen views by id inside the given source view and assigns each, checked against its
 * expected type, straight to a field of the activity; the fields are written directly, so they
 * cannot be private. The constructor must run before unbind, and unbind can run only once; after
 * it, the activity's view fields are all null again.
 */
package com.talvotro.welove.album;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.pageindicator.TouchTextView;

/**
 * Binds the views of AlbumImagePageIndicatorActivityV2 into its fields and releases them when
 * unbind is called.
 */
public class AlbumImagePageIndicatorActivityV2_ViewBinding implements Unbinder {
    /**
     * The only state the binding keeps: non-null from construction until unbind, and its null
     * value is how a repeated unbind is detected.
     */
    private AlbumImagePageIndicatorActivityV2 target;

    /**
     * Each lookup fails here, at construction, if the id is absent from source or the view has
     * another type; the quoted field name only labels that failure.
     */
    @UiThread
    public AlbumImagePageIndicatorActivityV2_ViewBinding(AlbumImagePageIndicatorActivityV2 target, View source) {
        this.target = target;

        // The id, not the field name, decides which view is bound: here the view with id pager
        // becomes vpAlbumPreview.
        target.vpAlbumPreview = Utils.findRequiredViewAsType(source, R.id.pager, "field 'vpAlbumPreview'", ViewPager.class);
        target.mask = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mask'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.debugPhotoUri = Utils.findRequiredViewAsType(source, R.id.debugPhotoUri, "field 'debugPhotoUri'", TextView.class);
        // The cast target is the app's own TouchTextView, so the layout must use that class for
        // this id, not a plain TextView.
        target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.full_screen_img_desc, "field 'descriptionTv'", TouchTextView.class);
        target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'tvIndicator'", TextView.class);
        target.ivGood = Utils.findRequiredViewAsType(source, R.id.iv_good, "field 'ivGood'", ImageView.class);
        target.tvGoodCount = Utils.findRequiredViewAsType(source, R.id.tv_good_count, "field 'tvGoodCount'", TextView.class);
        target.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'ivComment'", ImageView.class);
        target.commentsCount = Utils.findRequiredViewAsType(source, R.id.comments_count, "field 'commentsCount'", TextView.class);
        target.commentsCountBtn = Utils.findRequiredViewAsType(source, R.id.comments_count_btn, "field 'commentsCountBtn'", LinearLayout.class);
        target.fullScreenImgInfoBar = Utils.findRequiredViewAsType(source, R.id.full_screen_img_info_bar, "field 'fullScreenImgInfoBar'", RelativeLayout.class);
        target.fullScreenImgBottomBar = Utils.findRequiredViewAsType(source, R.id.full_screen_img_bottom_bar, "field 'fullScreenImgBottomBar'", LinearLayout.class);
        target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
    }

    /**
     * Subclasses overriding unbind must call super. Calling it a second time throws, because
     * target is already null.
     */
    @Override
    @CallSuper
    public void unbind() {
        // A local copy is needed because this.target is cleared before the fields below are nulled
        // through it.
        AlbumImagePageIndicatorActivityV2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the fields are nulled, so the binding no longer
        // holds the activity afterwards.
        this.target = null;

        // Each field assigned in the constructor is nulled here; a field added there without a
        // matching line here would keep its view after unbind.
        target.vpAlbumPreview = null;
        target.mask = null;
        target.toolbar = null;
        target.debugPhotoUri = null;
        target.descriptionTv = null;
        target.tvIndicator = null;
        target.ivGood = null;
        target.tvGoodCount = null;
        target.ivComment = null;
        target.commentsCount = null;
        target.commentsCountBtn = null;
        target.fullScreenImgInfoBar = null;
        target.fullScreenImgBottomBar = null;
        target.rlBackground = null;
    }
}
