/*
 * Binds the two views of an AnniversaryDetailFlutterActivity, a FrameLayout container and a Lottie
 * loading animation, from a source view into its fields and later clears them. The constructor
 * fails if either id is absent or has the wrong type, and unbind works once only.
 */
package com.talvotro.welove.anni;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talvotro.welove.R;

public class AnniversaryDetailFlutterActivity_ViewBinding implements Unbinder {
  private AnniversaryDetailFlutterActivity target;

  @UiThread
  public AnniversaryDetailFlutterActivity_ViewBinding(AnniversaryDetailFlutterActivity target, View source) {
    this.target = target;

    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    target.lavLoading = Utils.findRequiredViewAsType(source, R.id.lav_loading, "field 'lavLoading'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnniversaryDetailFlutterActivity target = this.target;
    // A second unbind finds the target already nulled and throws, so callers must unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContainer = null;
    target.lavLoading = null;
  }
}
