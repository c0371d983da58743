/*
 * Connects the six views of the cover guide layout to ABCoverGuideActivity's fields, and releases
 * them again. The constructor resolves each id in the source view and throws if a view is absent
 * or is not the expected CardView or ImageView. The quoted field name is used in that error
 * message. unbind detaches the activity before nulling the fields, and a second call throws
 * IllegalStateException.
 */
package com.talvotro.welove.cover;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class ABCoverGuideActivity_ViewBinding implements Unbinder {
  private ABCoverGuideActivity target;

  @UiThread
  public ABCoverGuideActivity_ViewBinding(ABCoverGuideActivity target, View source) {
    this.target = target;

    // The activity's click listeners and visibility calls need these fields, so this must run
    // before any guide is shown.
    target.rlCoverAnniversary = Utils.findRequiredViewAsType(source, R.id.rl_cover_anniversary, "field 'rlCoverAnniversary'", CardView.class);
    target.rlCoverTimeLine = Utils.findRequiredViewAsType(source, R.id.rl_cover_time_line, "field 'rlCoverTimeLine'", CardView.class);
    target.rlCoverCheckIn = Utils.findRequiredViewAsType(source, R.id.rl_cover_check_in, "field 'rlCoverCheckIn'", CardView.class);
    target.ivDynamic = Utils.findRequiredViewAsType(source, R.id.iv_dynamic, "field 'ivDynamic'", ImageView.class);
    target.ivGuideAnniversary = Utils.findRequiredViewAsType(source, R.id.iv_guide_anniversary, "field 'ivGuideAnniversary'", ImageView.class);
    target.ivGuideTimeline = Utils.findRequiredViewAsType(source, R.id.iv_guide_timeline, "field 'ivGuideTimeline'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ABCoverGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlCoverAnniversary = null;
    target.rlCoverTimeLine = null;
    target.rlCoverCheckIn = null;
    target.ivDynamic = null;
    target.ivGuideAnniversary = null;
    target.ivGuideTimeline = null;
  }
}
