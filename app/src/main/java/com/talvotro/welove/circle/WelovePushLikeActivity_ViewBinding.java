/*
 * Binds the 21 views that the push-like activity reads into its fields and releases them again
 * under ButterKnife's Unbinder contract. The constructor finds each required id under the source
 * view, casts it to the field's type and stores it on the target. unbind() nulls the same fields,
 * drops the target, and may run only once. ButterKnife.bind(this) in the activity reaches this
 * class by its name, so each field here must match a @BindView field there in name and type.
 */
package com.talvotro.welove.circle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.text.WeloveTextView;

/**
 * The only state is the target, held from construction until unbind().
 */
public class WelovePushLikeActivity_ViewBinding implements Unbinder {
    private WelovePushLikeActivity target;

    /**
     * Any id missing from the layout, or a view of the wrong class, makes the lookup throw here
     * with the field named in the message.
     */
    public WelovePushLikeActivity_ViewBinding(WelovePushLikeActivity target, View source) {
        this.target = target;

        // tvTitle is requested as a WeloveTextView, so the title in this layout must be that
        // class, not a plain TextView.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", WeloveTextView.class);
        target.tvWhoWish = Utils.findRequiredViewAsType(source, R.id.tv_who_wish, "field 'tvWhoWish'", TextView.class);
        target.tvWishDetail = Utils.findRequiredViewAsType(source, R.id.tv_wish_detail, "field 'tvWishDetail'", TextView.class);
        target.rlWish = Utils.findRequiredViewAsType(source, R.id.rl_wish, "field 'rlWish'", RelativeLayout.class);
        target.tvClockinContent = Utils.findRequiredViewAsType(source, R.id.tv_clockin_content, "field 'tvClockinContent'", TextView.class);
        target.rlClockin = Utils.findRequiredViewAsType(source, R.id.rl_clockin, "field 'rlClockin'", RelativeLayout.class);
        target.tvAnniName = Utils.findRequiredViewAsType(source, R.id.tv_anni_name, "field 'tvAnniName'", TextView.class);
        target.tvAnniYear = Utils.findRequiredViewAsType(source, R.id.tv_anni_year, "field 'tvAnniYear'", TextView.class);
        target.tvAnniMonth = Utils.findRequiredViewAsType(source, R.id.tv_anni_month, "field 'tvAnniMonth'", TextView.class);
        target.tvAnniDay = Utils.findRequiredViewAsType(source, R.id.tv_anni_day, "field 'tvAnniDay'", TextView.class);
        target.rlAnni = Utils.findRequiredViewAsType(source, R.id.rl_anni, "field 'rlAnni'", RelativeLayout.class);
        target.rvAlbumList = Utils.findRequiredViewAsType(source, R.id.rv_album_list, "field 'rvAlbumList'", RecyclerView.class);
        target.cvPhotos = Utils.findRequiredViewAsType(source, R.id.cv_photos, "field 'cvPhotos'", CardView.class);
        target.tvPhotoDec = Utils.findRequiredViewAsType(source, R.id.tv_photo_dec, "field 'tvPhotoDec'", WeloveTextView.class);
        target.rlAlbumTimelinePhoto = Utils.findRequiredViewAsType(source, R.id.rl_album_timeline_photo, "field 'rlAlbumTimelinePhoto'", RelativeLayout.class);
        target.tvTimelineText = Utils.findRequiredViewAsType(source, R.id.tv_timeline_text, "field 'tvTimelineText'", WeloveTextView.class);
        target.rlTimelineText = Utils.findRequiredViewAsType(source, R.id.rl_timeline_text, "field 'rlTimelineText'", RelativeLayout.class);
        target.rlContext = Utils.findRequiredViewAsType(source, R.id.rl_context, "field 'rlContext'", RelativeLayout.class);
        target.tvToChat = Utils.findRequiredViewAsType(source, R.id.tv_to_chat, "field 'tvToChat'", TextView.class);
        target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
        target.llAfterEmotion = Utils.findRequiredViewAsType(source, R.id.ll_after_emotion, "field 'llAfterEmotion'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied out before the field is cleared so the nulling below can still
        // reach the activity.
        WelovePushLikeActivity target = this.target;
        // Repeating unbind() throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing all 21 fields drops the activity's hold on its views; the activity's click
        // listeners and showPushLike() would hit null if they ran after this.
        target.tvTitle = null;
        target.tvWhoWish = null;
        target.tvWishDetail = null;
        target.rlWish = null;
        target.tvClockinContent = null;
        target.rlClockin = null;
        target.tvAnniName = null;
        target.tvAnniYear = null;
        target.tvAnniMonth = null;
        target.tvAnniDay = null;
        target.rlAnni = null;
        target.rvAlbumList = null;
        target.cvPhotos = null;
        target.tvPhotoDec = null;
        target.rlAlbumTimelinePhoto = null;
        target.tvTimelineText = null;
        target.rlTimelineText = null;
        target.rlContext = null;
        target.tvToChat = null;
        target.tvClose = null;
        target.llAfterEmotion = null;
    }
}
