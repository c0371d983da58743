/*
 * Looks up MainBaseFragment's views by id in the given root view, casts each to its field's type
 * and stores it in the fragment, and routes the clicks of five views to the fragment's single
 * onViewClicked method. The constructor does all the binding at once. unbind undoes it exactly
 * once: it nulls every field it set and detaches the five click listeners. The clickable views are
 * also kept in this object's own fields, because the fragment's copies are already null by the
 * time their listeners are removed.
 */
package com.talvotro.welove.mvp.maincover.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.airbnb.lottie.LottieAnimationView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/** Binds MainBaseFragment's views (fragment_main_base) and its surprise buttons' clicks. */
public class MainBaseFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it is non-null from construction until unbind, and null afterwards marks
   * the bindings as cleared.
   */
  private MainBaseFragment target;

  /**
   * Copies of the five views that got click listeners, kept so unbind can detach those listeners
   * without going through the fragment.
   */
  private View view_btn_ok;
  private View view_iv_replay_surprise;
  private View view_iv_what_surprise;
  private View view_iv_send_surprise;
  private View view_rl_cover_surprise_des;

  /**
   * Every id below must exist in source with a compatible type; the first missing or mistyped view
   * throws, and the fields assigned before it stay set.
   */
  public MainBaseFragment_ViewBinding(final MainBaseFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    // Finds the view and casts it in one step; the quoted text only names the field in the error
    // thrown when the view is absent.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rlGuideGame = Utils.findRequiredViewAsType(source, R.id.rl_guide_game, "field 'rlGuideGame'", RelativeLayout.class);
    target.ivCoverGuideGame = Utils.findRequiredViewAsType(source, R.id.iv_cover_guide_game, "field 'ivCoverGuideGame'", ImageView.class);
    target.coverGuideGame = Utils.findRequiredViewAsType(source, R.id.cover_guide_game, "field 'coverGuideGame'", ImageView.class);
    target.rlPlayTip = Utils.findRequiredViewAsType(source, R.id.rl_play_tip, "field 'rlPlayTip'", RelativeLayout.class);
    // Looked up as a plain View first, so the same object can be cast into the field, remembered
    // for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.rl_cover_surprise_des, "field 'rlCoverSurpriseDes' and method 'onViewClicked'");
    target.rlCoverSurpriseDes = Utils.castView(view, R.id.rl_cover_surprise_des, "field 'rlCoverSurpriseDes'", RelativeLayout.class);
    view_rl_cover_surprise_des = view;
    // The debouncing listener drops clicks that come in quick succession, so a double tap calls
    // onViewClicked once; the clicked view is passed on so the one handler can tell the five
    // sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.flSurpriseContainer = Utils.findRequiredViewAsType(source, R.id.fl_surprise_des_container, "field 'flSurpriseContainer'", FrameLayout.class);
    target.flMainContainer = Utils.findRequiredViewAsType(source, R.id.fl_main_container, "field 'flMainContainer'", FrameLayout.class);
    // ViewPagerCompator is the home pager whose swiping can be switched off, so the layout must
    // declare this exact type here.
    target.vpMainBase = Utils.findRequiredViewAsType(source, R.id.vp_main_base, "field 'vpMainBase'", ViewPagerCompator.class);
    target.maintabRadiogroup = Utils.findRequiredViewAsType(source, R.id.maintab_radiogroup, "field 'maintabRadiogroup'", LinearLayout.class);
    target.rbMainTabHome = Utils.findRequiredViewAsType(source, R.id.rb_main_tab_home, "field 'rbMainTabHome'", RadioButton.class);
    target.rbMainTabLife = Utils.findRequiredViewAsType(source, R.id.rb_main_tab_life, "field 'rbMainTabLife'", RadioButton.class);
    target.rbMainTabChat = Utils.findRequiredViewAsType(source, R.id.rb_main_tab_chat, "field 'rbMainTabChat'", RadioButton.class);
    target.rbMainTabGame = Utils.findRequiredViewAsType(source, R.id.rb_main_tab_game, "field 'rbMainTabGame'", RadioButton.class);
    target.abHomeCoverContainer = Utils.findRequiredViewAsType(source, R.id.ab_home_cover_container, "field 'abHomeCoverContainer'", RelativeLayout.class);
    target.abHomeLifeContainer = Utils.findRequiredViewAsType(source, R.id.ab_home_life_container, "field 'abHomeLifeContainer'", RelativeLayout.class);
    target.abHomeChatContainer = Utils.findRequiredViewAsType(source, R.id.ab_home_chat_container, "field 'abHomeChatContainer'", RelativeLayout.class);
    target.abHomeGameContainer = Utils.findRequiredViewAsType(source, R.id.ab_home_game_container, "field 'abHomeGameContainer'", RelativeLayout.class);
    target.abHomeCoverNotifyCount = Utils.findRequiredViewAsType(source, R.id.ab_home_cover_notify_count, "field 'abHomeCoverNotifyCount'", TextView.class);
    target.abHomeCoverNotifyTip = Utils.findRequiredViewAsType(source, R.id.ab_home_cover_notify_tip, "field 'abHomeCoverNotifyTip'", ImageView.class);
    target.abHomeLifeNotifyCount = Utils.findRequiredViewAsType(source, R.id.ab_home_life_notify_count, "field 'abHomeLifeNotifyCount'", TextView.class);
    target.abHomeLifeNotifyTip = Utils.findRequiredViewAsType(source, R.id.ab_home_life_notify_tip, "field 'abHomeLifeNotifyTip'", ImageView.class);
    target.abHomeChatNotifyCount = Utils.findRequiredViewAsType(source, R.id.ab_home_chat_notify_count, "field 'abHomeChatNotifyCount'", TextView.class);
    target.abHomeChatNotifyTip = Utils.findRequiredViewAsType(source, R.id.ab_home_chat_notify_tip, "field 'abHomeChatNotifyTip'", ImageView.class);
    target.abHomeGameNotifyCount = Utils.findRequiredViewAsType(source, R.id.ab_home_game_notify_count, "field 'abHomeGameNotifyCount'", TextView.class);
    target.abHomeGameNotifyTip = Utils.findRequiredViewAsType(source, R.id.ab_home_game_notify_tip, "field 'abHomeGameNotifyTip'", ImageView.class);
    target.ivOurWorld = Utils.findRequiredViewAsType(source, R.id.iv_our_world, "field 'ivOurWorld'", ImageView.class);
    // The three Lottie views are bound like the others; nothing here starts or stops their
    // animations.
    target.lavCover = Utils.findRequiredViewAsType(source, R.id.lav_cover, "field 'lavCover'", LottieAnimationView.class);
    target.lavDiscovery = Utils.findRequiredViewAsType(source, R.id.lav_discovery, "field 'lavDiscovery'", LottieAnimationView.class);
    target.lavGame = Utils.findRequiredViewAsType(source, R.id.lav_game, "field 'lavGame'", LottieAnimationView.class);
    target.llDes = Utils.findRequiredViewAsType(source, R.id.ll_des, "field 'llDes'", RelativeLayout.class);
    target.vCenterAxis = Utils.findRequiredViewAsType(source, R.id.v_center_axis, "field 'vCenterAxis'", View.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.tv_line_1, "field 'tvLine1'", TextView.class);
    target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.tv_line_2, "field 'tvLine2'", TextView.class);
    target.tvLine3 = Utils.findRequiredViewAsType(source, R.id.tv_line_3, "field 'tvLine3'", TextView.class);
    // Same pattern as the surprise description area: the field, the remembered view and a listener
    // to onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_replay_surprise, "field 'ivReplaySurprise' and method 'onViewClicked'");
    target.ivReplaySurprise = Utils.castView(view, R.id.iv_replay_surprise, "field 'ivReplaySurprise'", ImageView.class);
    view_iv_replay_surprise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_what_surprise, "field 'ivWhatSurprise' and method 'onViewClicked'");
    target.ivWhatSurprise = Utils.castView(view, R.id.iv_what_surprise, "field 'ivWhatSurprise'", ImageView.class);
    view_iv_what_surprise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_send_surprise, "field 'ivSendSurprise' and method 'onViewClicked'");
    target.ivSendSurprise = Utils.castView(view, R.id.iv_send_surprise, "field 'ivSendSurprise'", ImageView.class);
    view_iv_send_surprise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llDesButtons = Utils.findRequiredViewAsType(source, R.id.ll_des_buttons, "field 'llDesButtons'", LinearLayout.class);
    // btn_ok is stored as a TextView, so its layout element must be a TextView or a subclass of
    // one.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", TextView.class);
    view_btn_ok = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSurprisePrepareTitle = Utils.findRequiredViewAsType(source, R.id.tv_surprise_prepare_title, "field 'tvSurprisePrepareTitle'", TextView.class);
    target.llPlayNow = Utils.findRequiredViewAsType(source, R.id.ll_play_now, "field 'llPlayNow'", LinearLayout.class);
    target.llPlayMute = Utils.findRequiredViewAsType(source, R.id.ll_play_mute, "field 'llPlayMute'", LinearLayout.class);
  }

  /**
   * Releases the fragment's references to its views; after this, no bound view calls back into the
   * fragment.
   */
  @Override
  public void unbind() {
    MainBaseFragment target = this.target;
    // A second unbind fails loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call is caught by the check above even if the rest of this
    // method throws.
    this.target = null;

    target.toolbar = null;
    target.rlGuideGame = null;
    target.ivCoverGuideGame = null;
    target.coverGuideGame = null;
    target.rlPlayTip = null;
    target.rlCoverSurpriseDes = null;
    target.flSurpriseContainer = null;
    target.flMainContainer = null;
    target.vpMainBase = null;
    target.maintabRadiogroup = null;
    target.rbMainTabHome = null;
    target.rbMainTabLife = null;
    target.rbMainTabChat = null;
    target.rbMainTabGame = null;
    target.abHomeCoverContainer = null;
    target.abHomeLifeContainer = null;
    target.abHomeChatContainer = null;
    target.abHomeGameContainer = null;
    target.abHomeCoverNotifyCount = null;
    target.abHomeCoverNotifyTip = null;
    target.abHomeLifeNotifyCount = null;
    target.abHomeLifeNotifyTip = null;
    target.abHomeChatNotifyCount = null;
    target.abHomeChatNotifyTip = null;
    target.abHomeGameNotifyCount = null;
    target.abHomeGameNotifyTip = null;
    target.ivOurWorld = null;
    target.lavCover = null;
    target.lavDiscovery = null;
    target.lavGame = null;
    target.llDes = null;
    target.vCenterAxis = null;
    target.tvLine1 = null;
    target.tvLine2 = null;
    target.tvLine3 = null;
    target.ivReplaySurprise = null;
    target.ivWhatSurprise = null;
    target.ivSendSurprise = null;
    target.llDesButtons = null;
    target.btnOk = null;
    target.tvSurprisePrepareTitle = null;
    target.llPlayNow = null;
    target.llPlayMute = null;

    // Uses this object's own copies of the views, since the fragment's fields pointing to them
    // were nulled above.
    view_btn_ok.setOnClickListener(null);
    view_btn_ok = null;
    view_iv_replay_surprise.setOnClickListener(null);
    view_iv_replay_surprise = null;
    view_iv_what_surprise.setOnClickListener(null);
    view_iv_what_surprise = null;
    view_iv_send_surprise.setOnClickListener(null);
    view_iv_send_surprise = null;
    view_rl_cover_surprise_des.setOnClickListener(null);
    view_rl_cover_surprise_des = null;
  }
}
