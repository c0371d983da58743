/*
 * Connects an AnniversaryDetailActivity to the views of its inflated layout and later releases
 * them. The constructor finds each view in source by resource id, checks it against the expected
 * widget class and writes it straight into the matching field of the target; unbind clears those
 * same fields and the stored target. The two must run in that order, and unbind works only once,
 * because a second call finds target null and throws. The target's fields must be reachable from
 * this package for the direct assignments to compile.
 */
package com.talvotro.welove.anni;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.xrecyclerview.progressindicator.AVLoadingIndicatorView;

/**
 * AnniversaryDetailActivity 对象绑定
 */
public class AnniversaryDetailActivity_ViewBinding implements Unbinder {
    //所有对象变量
    private AnniversaryDetailActivity target;

    /**
     * Binding is eager: when the constructor returns, every listed field holds a view. If a lookup
     * throws, the fields bound before it stay set and the ones after it are never touched.
     */
    public AnniversaryDetailActivity_ViewBinding(AnniversaryDetailActivity target, View source) {
        // Kept so unbind can reach the same activity without taking it as an argument.
        this.target = target;

        // The quoted string only labels the field in the lookup's error message. The id chooses
        // the view and the class sets the cast, so a layout that uses another widget type for this
        // id fails here rather than at first use.
        target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
        target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", RelativeLayout.class);
        target.editBtn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'editBtn'", RelativeLayout.class);
        target.shareBtn = Utils.findRequiredViewAsType(source, R.id.share_btn, "field 'shareBtn'", RelativeLayout.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        // The paper slots come in pairs, a TextView and a RelativeLayout for each index from 1 to
        // 5. Adding a slot needs two ids in the layout, two fields in the activity, two lookups
        // here and two nulls in unbind.
        target.tvPaper1 = Utils.findRequiredViewAsType(source, R.id.tv_paper_1, "field 'tvPaper1'", TextView.class);
        target.rlPaper1 = Utils.findRequiredViewAsType(source, R.id.rl_paper_1, "field 'rlPaper1'", RelativeLayout.class);
        target.tvPaper2 = Utils.findRequiredViewAsType(source, R.id.tv_paper_2, "field 'tvPaper2'", TextView.class);
        target.rlPaper2 = Utils.findRequiredViewAsType(source, R.id.rl_paper_2, "field 'rlPaper2'", RelativeLayout.class);
        target.tvPaper3 = Utils.findRequiredViewAsType(source, R.id.tv_paper_3, "field 'tvPaper3'", TextView.class);
        target.rlPaper3 = Utils.findRequiredViewAsType(source, R.id.rl_paper_3, "field 'rlPaper3'", RelativeLayout.class);
        target.tvPaper4 = Utils.findRequiredViewAsType(source, R.id.tv_paper_4, "field 'tvPaper4'", TextView.class);
        target.rlPaper4 = Utils.findRequiredViewAsType(source, R.id.rl_paper_4, "field 'rlPaper4'", RelativeLayout.class);
        target.tvPaper5 = Utils.findRequiredViewAsType(source, R.id.tv_paper_5, "field 'tvPaper5'", TextView.class);
        target.rlPaper5 = Utils.findRequiredViewAsType(source, R.id.rl_paper_5, "field 'rlPaper5'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // Year, month and day each bind a number view and a unit view, six TextViews in all.
        target.yearNum = Utils.findRequiredViewAsType(source, R.id.year_num, "field 'yearNum'", TextView.class);
        target.yearUnit = Utils.findRequiredViewAsType(source, R.id.year_unit, "field 'yearUnit'", TextView.class);
        target.monthNum = Utils.findRequiredViewAsType(source, R.id.month_num, "field 'monthNum'", TextView.class);
        target.monthUnit = Utils.findRequiredViewAsType(source, R.id.month_unit, "field 'monthUnit'", TextView.class);
        target.dayNum = Utils.findRequiredViewAsType(source, R.id.day_num, "field 'dayNum'", TextView.class);
        target.dayUnit = Utils.findRequiredViewAsType(source, R.id.day_unit, "field 'dayUnit'", TextView.class);
        // displayMode2 is a LinearLayout while displayMode1 is a RelativeLayout, so each type must
        // match its own entry in the layout file.
        target.displayMode2 = Utils.findRequiredViewAsType(source, R.id.display_mode_2, "field 'displayMode2'", LinearLayout.class);
        target.tvDaysCount = Utils.findRequiredViewAsType(source, R.id.tv_days_count, "field 'tvDaysCount'", TextView.class);
        target.displayMode1 = Utils.findRequiredViewAsType(source, R.id.display_mode_1, "field 'displayMode1'", RelativeLayout.class);
        target.showDayLayout = Utils.findRequiredViewAsType(source, R.id.show_day_layout, "field 'showDayLayout'", RelativeLayout.class);
        target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
        target.modeGuide = Utils.findRequiredViewAsType(source, R.id.mode_guide, "field 'modeGuide'", ImageView.class);
        // The paper and album views mix ImageView and RelativeLayout types. Swapping one in the
        // layout without changing the class passed here makes binding fail.
        target.ivPaper = Utils.findRequiredViewAsType(source, R.id.iv_paper, "field 'ivPaper'", ImageView.class);
        target.ivAlbum = Utils.findRequiredViewAsType(source, R.id.iv_album, "field 'ivAlbum'", ImageView.class);
        target.rlAlbumNoPhoto = Utils.findRequiredViewAsType(source, R.id.rl_album_no_photo, "field 'rlAlbumNoPhoto'", RelativeLayout.class);
        target.ivAlbumFirst = Utils.findRequiredViewAsType(source, R.id.iv_album_first, "field 'ivAlbumFirst'", ImageView.class);
        target.rlAlbumPhoto = Utils.findRequiredViewAsType(source, R.id.rl_album_photo, "field 'rlAlbumPhoto'", RelativeLayout.class);
        target.albumBtn = Utils.findRequiredViewAsType(source, R.id.album_btn, "field 'albumBtn'", RelativeLayout.class);
        target.ivChangeBg = Utils.findRequiredViewAsType(source, R.id.iv_change_bg, "field 'ivChangeBg'", ImageView.class);
        target.changeBgBtn = Utils.findRequiredViewAsType(source, R.id.change_bg_btn, "field 'changeBgBtn'", RelativeLayout.class);
        // btnLayout is one of the few LinearLayout bindings, along with displayMode2 and
        // bgLoadingLayout.
        target.btnLayout = Utils.findRequiredViewAsType(source, R.id.btn_layout, "field 'btnLayout'", LinearLayout.class);
        target.tvAllPaper = Utils.findRequiredViewAsType(source, R.id.tv_all_paper, "field 'tvAllPaper'", TextView.class);
        target.cvAllPaper = Utils.findRequiredViewAsType(source, R.id.cv_all_paper, "field 'cvAllPaper'", CardView.class);
        // bgLoading is typed as the project's AVLoadingIndicatorView, so the layout must use that
        // class, or a subclass of it, for this id.
        target.bgLoading = Utils.findRequiredViewAsType(source, R.id.bg_loading, "field 'bgLoading'", AVLoadingIndicatorView.class);
        target.bgLoadingLayout = Utils.findRequiredViewAsType(source, R.id.bg_loading_layout, "field 'bgLoadingLayout'", LinearLayout.class);
        target.ivLoadingImage = Utils.findRequiredViewAsType(source, R.id.iv_loading_image, "field 'ivLoadingImage'", ImageView.class);
        target.tvLoadingDes = Utils.findRequiredViewAsType(source, R.id.tv_loading_des, "field 'tvLoadingDes'", TextView.class);
        target.tvLoadingBtn = Utils.findRequiredViewAsType(source, R.id.tv_loading_btn, "field 'tvLoadingBtn'", TextView.class);
        target.rlLoadingLayout = Utils.findRequiredViewAsType(source, R.id.rl_loading_layout, "field 'rlLoadingLayout'", RelativeLayout.class);
        target.rlLoadingError = Utils.findRequiredViewAsType(source, R.id.rl_loading_error, "field 'rlLoadingError'", RelativeLayout.class);
        // container is bound like any other field.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
        target.rlAddPaper = Utils.findRequiredViewAsType(source, R.id.rl_add_paper, "field 'rlAddPaper'", RelativeLayout.class);
    }

    /**
     * Only drops references so the views are not held through these fields. It does not detach
     * listeners or change the views themselves.
     */
    @Override
    public void unbind() {
        AnniversaryDetailActivity target = this.target;
        // The first call nulls this.target, so any later call stops here instead of nulling the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the guard above trips on a repeated call.
        this.target = null;

        //每个对象置null
        target.background = null;
        // Each field set in the constructor is cleared here, forty-eight in both places. Activity
        // code that reads them after unbind gets null, so it must not run after this call.
        target.backBtn = null;
        target.editBtn = null;
        target.shareBtn = null;
        target.toolbarLayout = null;
        target.tvPaper1 = null;
        target.rlPaper1 = null;
        target.tvPaper2 = null;
        target.rlPaper2 = null;
        target.tvPaper3 = null;
        target.rlPaper3 = null;
        target.tvPaper4 = null;
        target.rlPaper4 = null;
        target.tvPaper5 = null;
        target.rlPaper5 = null;
        target.tvTitle = null;
        // The date number and unit views are cleared in the same order as they were bound, which
        // keeps the two lists easy to compare.
        target.yearNum = null;
        target.yearUnit = null;
        target.monthNum = null;
        target.monthUnit = null;
        target.dayNum = null;
        target.dayUnit = null;
        target.displayMode2 = null;
        target.tvDaysCount = null;
        target.displayMode1 = null;
        target.showDayLayout = null;
        target.tvSubTitle = null;
        target.modeGuide = null;
        target.ivPaper = null;
        target.ivAlbum = null;
        target.rlAlbumNoPhoto = null;
        target.ivAlbumFirst = null;
        target.rlAlbumPhoto = null;
        target.albumBtn = null;
        target.ivChangeBg = null;
        target.changeBgBtn = null;
        target.btnLayout = null;
        target.tvAllPaper = null;
        target.cvAllPaper = null;
        // The loading and error views are released the same way as the content views, so no
        // special teardown applies to them.
        target.bgLoading = null;
        target.bgLoadingLayout = null;
        target.ivLoadingImage = null;
        target.tvLoadingDes = null;
        target.tvLoadingBtn = null;
        target.rlLoadingLayout = null;
        target.rlLoadingError = null;
        target.container = null;
        // This list must mirror the constructor. A field bound above but left out here keeps its
        // view referenced after unbind.
        target.rlAddPaper = null;
    }
}
