/*
 * Connects the views of the together-dialog layout to the fields of WeTogetherDialog.ViewHolder.
 * The constructor finds thirteen views by resource id under the given root and stores each one in
 * its field, and unbind later clears them. The instance holds the target between those two calls,
 * and unbind may succeed only once.
 */
package com.talvotro.welove.mvp.maincover;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class WeTogetherDialog$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the target from construction until unbind, then null; the null is how unbind detects a
     * repeated call.
     */
    private WeTogetherDialog.ViewHolder target;

    /**
     * Expects to run on the UI thread. Every lookup below must succeed, or construction stops with
     * an exception before the holder is fully filled.
     */
    @UiThread
    public WeTogetherDialog$ViewHolder_ViewBinding(WeTogetherDialog.ViewHolder target, View source) {
        this.target = target;

        // Each lookup searches the view tree of source for the id and casts the result to the
        // given class. The quoted text names the field in the exception raised when the id is
        // absent or the view is of another type, so a layout that lacks any of these ids fails
        // here.
        target.llCoverTogetherTitle = Utils.findRequiredViewAsType(source, R.id.ll_cover_together_title, "field 'llCoverTogetherTitle'", LinearLayout.class);
        target.ivAvatarMine = Utils.findRequiredViewAsType(source, R.id.iv_avatar_mine, "field 'ivAvatarMine'", ImageView.class);
        target.ivAvatarPeer = Utils.findRequiredViewAsType(source, R.id.iv_avatar_peer, "field 'ivAvatarPeer'", ImageView.class);
        target.rlTogetherDialogBackground = Utils.findRequiredViewAsType(source, R.id.rl_together_dialog_background, "field 'rlTogetherDialogBackground'", RelativeLayout.class);
        target.rlCoverDialogTogetherAvatars = Utils.findRequiredViewAsType(source, R.id.rl_cover_dialog_together_avatars, "field 'rlCoverDialogTogetherAvatars'", RelativeLayout.class);
        target.tvCoverDialogGoHomeCounter = Utils.findRequiredViewAsType(source, R.id.tv_cover_dialog_go_home_counter, "field 'tvCoverDialogGoHomeCounter'", TextView.class);
        target.tvTogetherDay = Utils.findRequiredViewAsType(source, R.id.tv_together_days, "field 'tvTogetherDay'", TextView.class);
        target.tvCoverDialogFarmCounter = Utils.findRequiredViewAsType(source, R.id.tv_cover_dialog_farm_counter, "field 'tvCoverDialogFarmCounter'", TextView.class);
        target.tvCoverDialogRecordCounter = Utils.findRequiredViewAsType(source, R.id.tv_cover_dialog_record_counter, "field 'tvCoverDialogRecordCounter'", TextView.class);
        target.tvCoverDialogPhotoCounter = Utils.findRequiredViewAsType(source, R.id.tv_cover_dialog_photo_counter, "field 'tvCoverDialogPhotoCounter'", TextView.class);
        target.rlCoverTogetherDialog = Utils.findRequiredViewAsType(source, R.id.rl_cover_together_dialog, "field 'rlCoverTogetherDialog'", RelativeLayout.class);
        target.ivCoverDialogBottomClose = Utils.findRequiredViewAsType(source, R.id.iv_cover_dialog_bottom_close, "field 'ivCoverDialogBottomClose'", ImageView.class);
        target.ivAmendAnniversary = Utils.findRequiredViewAsType(source, R.id.iv_amend_anniversary, "field 'ivAmendAnniversary'", ImageView.class);
    }

    /**
     * Subclasses overriding this must call it, since it is what clears the holder's fields.
     */
    @Override
    @CallSuper
    public void unbind() {
        WeTogetherDialog.ViewHolder target = this.target;
        // A second call finds the target already cleared and throws, so the binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the holder's references to the views, so the holder no longer
        // keeps them reachable.
        target.llCoverTogetherTitle = null;
        target.ivAvatarMine = null;
        target.ivAvatarPeer = null;
        target.rlTogetherDialogBackground = null;
        target.rlCoverDialogTogetherAvatars = null;
        target.tvCoverDialogGoHomeCounter = null;
        target.tvTogetherDay = null;
        target.tvCoverDialogFarmCounter = null;
        target.tvCoverDialogRecordCounter = null;
        target.tvCoverDialogPhotoCounter = null;
        target.rlCoverTogetherDialog = null;
        target.ivCoverDialogBottomClose = null;
        target.ivAmendAnniversary = null;
    }
}
