/*
 * Connects the views of the cover screen's layout to a MainCoverFragment and later detaches them.
 * The constructor looks up each view by resource id in the source tree, checks it against the type
 * of the matching fragment field, and stores it in that field. Fourteen of these views also get a
 * click listener that forwards the clicked view to the fragment's onViewClicked. Those fourteen
 * are also kept, uncast, in this object's own fields, which are its only state besides the
 * fragment reference. unbind is the closing call: it nulls the fragment's fields, detaches the
 * fourteen listeners, drops its own references, and refuses to run a second time.
 */
package com.talvotro.welove.mvp.maincover.cover;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talvotro.welove.videoediter.ui.view.VideoCommonPlayer;
import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maincover.CollisionView;

/**
 * Binds views from the fragment's layout into its fields and sends click events to the fragment's
 * onViewClicked. Each instance serves one fragment and one view tree. It is no longer usable after
 * unbind.
 */
public class MainCoverFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment that receives the views. It is non-null from construction until unbind,
   * which nulls it and uses that null to detect a repeat call.
   */
  private MainCoverFragment target;

  /**
   * This field and the thirteen View fields after it hold the clickable views exactly as the
   * lookup returned them. Each is set once in the constructor and released in unbind's last pass,
   * where its listener is also removed.
   */
  private View avatarPeerView;

  private View avatarMineView;

  private View ourDaysView;

  private View coverAlbumView;

  private View surpriseIconView;

  private View coverRecommendView;

  private View coverRecommendTitleView;

  private View coverRecommendLiteView;

  private View coverAnniversaryView;

  private View coverTimeLineView;

  private View coverCheckInView;

  private View coverDynamicView;

  private View missYouView;

  /**
   * Unlike the other thirteen, this view has no fragment field, so this reference is the only one
   * the binding holds to it.
   */
  private View missYouEntranceView;

  /**
   * Every lookup is required. If any id is missing from source, or a view has the wrong type,
   * construction throws and no later binding runs. So a layout change that drops one of these
   * views breaks the whole screen, not just that field. The field name in each description string
   * appears only in that error message.
   */
  public MainCoverFragment_ViewBinding(final MainCoverFragment target, View source) {
    // The fragment is stored before any lookup. If a later lookup throws, the constructor never
    // returns, so there is no binding to unbind, and fields or listeners already set on the
    // fragment stay in place.
    this.target = target;

    // findRequiredViewAsType does the lookup and the type check in one call. It is used for views
    // that need no listener and so are not kept in a field of this object.
    target.ivCoverBackground = Utils.findRequiredViewAsType(source, R.id.iv_cover_background, "field 'ivCoverBackground'", ImageView.class);
    target.rlCoverBackground = Utils.findRequiredViewAsType(source, R.id.rl_cover_background, "field 'rlCoverBackground'", RelativeLayout.class);
    // The raw View is kept in a binding field as well as cast into the fragment field. This lets
    // unbind clear its listener even after the fragment's reference has been nulled.
    avatarPeerView = Utils.findRequiredView(source, R.id.iv_avatar_peer, "field 'ivAvatarPeer' and method 'onViewClicked'");
    // The id is passed again only so that a failed cast can name the resource in its error. The
    // lookup itself has already happened above.
    target.ivAvatarPeer = Utils.castView(avatarPeerView, R.id.iv_avatar_peer, "field 'ivAvatarPeer'", ImageView.class);
    // All clickable views share the single onViewClicked handler, which tells them apart by the
    // view passed in. Adding a clickable view here means adding a matching branch there.
    // DebouncingOnClickListener drops clicks that arrive in quick succession, even across
    // different views, so two taps on separate items may yield only the first.
    avatarPeerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // v is the view that was tapped, here avatarPeerView itself, so onViewClicked can tell
        // which of the fourteen sources fired.
        target.onViewClicked(v);
      }
    });
    // This uses the same handler as the peer avatar. Whatever tells a tap on one avatar from a tap
    // on the other has to happen inside onViewClicked, using the view it receives.
    avatarMineView = Utils.findRequiredView(source, R.id.iv_avatar_mine, "field 'ivAvatarMine' and method 'onViewClicked'");
    target.ivAvatarMine = Utils.castView(avatarMineView, R.id.iv_avatar_mine, "field 'ivAvatarMine'", ImageView.class);
    avatarMineView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three text views are bound for content only. Of this group, only the ll_our_days
    // container below has a listener.
    target.tvWeTogether = Utils.findRequiredViewAsType(source, R.id.tv_we_together, "field 'tvWeTogether'", TextView.class);
    target.tvOurDays = Utils.findRequiredViewAsType(source, R.id.tv_our_days, "field 'tvOurDays'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
    ourDaysView = Utils.findRequiredView(source, R.id.ll_our_days, "field 'llOurDays' and method 'onViewClicked'");
    target.llOurDays = Utils.castView(ourDaysView, R.id.ll_our_days, "field 'llOurDays'", LinearLayout.class);
    ourDaysView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    coverAlbumView = Utils.findRequiredView(source, R.id.iv_cover_album, "field 'ivCoverAlbum' and method 'onViewClicked'");
    target.ivCoverAlbum = Utils.castView(coverAlbumView, R.id.iv_cover_album, "field 'ivCoverAlbum'", ImageView.class);
    coverAlbumView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The animation view is clickable as well as animated. A layout change that swaps it for a
    // plain ImageView fails the LottieAnimationView cast.
    surpriseIconView = Utils.findRequiredView(source, R.id.lav_surprise_icon, "field 'lavSurpriseIcon' and method 'onViewClicked'");
    target.lavSurpriseIcon = Utils.castView(surpriseIconView, R.id.lav_surprise_icon, "field 'lavSurpriseIcon'", LottieAnimationView.class);
    surpriseIconView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The header container is bound without a listener. Its clickable children are wired one by
    // one below.
    target.rlCoverHeader = Utils.findRequiredViewAsType(source, R.id.rl_cover_header, "field 'rlCoverHeader'", RelativeLayout.class);
    // The recommend image, its title image and the lite card are three separate tap targets that
    // feed the same handler. Whether they act the same is decided in onViewClicked, not here.
    coverRecommendView = Utils.findRequiredView(source, R.id.iv_cover_recommend, "field 'ivCoverRecommend' and method 'onViewClicked'");
    target.ivCoverRecommend = Utils.castView(coverRecommendView, R.id.iv_cover_recommend, "field 'ivCoverRecommend'", ImageView.class);
    coverRecommendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    coverRecommendTitleView = Utils.findRequiredView(source, R.id.iv_cover_recommend_title, "field 'ivCoverRecommendTitle' and method 'onViewClicked'");
    target.ivCoverRecommendTitle = Utils.castView(coverRecommendTitleView, R.id.iv_cover_recommend_title, "field 'ivCoverRecommendTitle'", ImageView.class);
    coverRecommendTitleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    coverRecommendLiteView = Utils.findRequiredView(source, R.id.cv_cover_recommend_lite, "field 'cvCoverRecommendLite' and method 'onViewClicked'");
    target.cvCoverRecommendLite = Utils.castView(coverRecommendLiteView, R.id.cv_cover_recommend_lite, "field 'cvCoverRecommendLite'", CardView.class);
    coverRecommendLiteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The anniversary, timeline, check-in and dynamic sections share one shape: a title text bound
    // for content and a card container that takes the tap.
    target.tvTitleAnniversary = Utils.findRequiredViewAsType(source, R.id.tv_title_anniversary, "field 'tvTitleAnniversary'", TextView.class);
    coverAnniversaryView = Utils.findRequiredView(source, R.id.rl_cover_anniversary, "field 'rlCoverAnniversary' and method 'onViewClicked'");
    // Despite the rl prefix, this field is cast to CardView, so the layout element under this id
    // must be a CardView or a subclass of it. The timeline, check-in and dynamic containers below
    // follow the same rule.
    target.rlCoverAnniversary = Utils.castView(coverAnniversaryView, R.id.rl_cover_anniversary, "field 'rlCoverAnniversary'", CardView.class);
    coverAnniversaryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitleTimeLine = Utils.findRequiredViewAsType(source, R.id.tv_title_time_line, "field 'tvTitleTimeLine'", TextView.class);
    coverTimeLineView = Utils.findRequiredView(source, R.id.rl_cover_time_line, "field 'rlCoverTimeLine' and method 'onViewClicked'");
    target.rlCoverTimeLine = Utils.castView(coverTimeLineView, R.id.rl_cover_time_line, "field 'rlCoverTimeLine'", CardView.class);
    coverTimeLineView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitleCheckIn = Utils.findRequiredViewAsType(source, R.id.tv_title_check_in, "field 'tvTitleCheckIn'", TextView.class);
    coverCheckInView = Utils.findRequiredView(source, R.id.rl_cover_check_in, "field 'rlCoverCheckIn' and method 'onViewClicked'");
    target.rlCoverCheckIn = Utils.castView(coverCheckInView, R.id.rl_cover_check_in, "field 'rlCoverCheckIn'", CardView.class);
    coverCheckInView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The dynamic section alone also binds an animation view. It gets no listener of its own, so
    // it is not one of the fourteen tap sources.
    target.lavCoverDynamic = Utils.findRequiredViewAsType(source, R.id.lav_cover_dynamic, "field 'lavCoverDynamic'", LottieAnimationView.class);
    target.tvTitleDynamic = Utils.findRequiredViewAsType(source, R.id.tv_title_dynamic, "field 'tvTitleDynamic'", TextView.class);
    coverDynamicView = Utils.findRequiredView(source, R.id.rl_cover_dynamic, "field 'rlCoverDynamic' and method 'onViewClicked'");
    target.rlCoverDynamic = Utils.castView(coverDynamicView, R.id.rl_cover_dynamic, "field 'rlCoverDynamic'", CardView.class);
    coverDynamicView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlBottomTabs = Utils.findRequiredViewAsType(source, R.id.rl_bottom_tabs, "field 'rlBottomTabs'", RelativeLayout.class);
    target.tvCoverDynamicTip = Utils.findRequiredViewAsType(source, R.id.tv_cover_dynamic_tip, "field 'tvCoverDynamicTip'", TextView.class);
    // The cast is to VideoCommonPlayer, so a layout that puts a plain VideoView or another player
    // under this id fails here, not at playback.
    target.vvCoverSurprise = Utils.findRequiredViewAsType(source, R.id.vv_cover_surprise, "field 'vvCoverSurprise'", VideoCommonPlayer.class);
    target.rlFragmentContainer = Utils.findRequiredViewAsType(source, R.id.rl_fragment_container, "field 'rlFragmentContainer'", RelativeLayout.class);
    // locationView is bound as a plain View with no type check, so any view type under this id is
    // accepted.
    target.locationView = Utils.findRequiredView(source, R.id.location_view, "field 'locationView'");
    // The badge number and dot views for the anniversary, timeline and check-in sections are bound
    // without listeners. They exist for display only.
    target.tvCoverAnniBadgeNumber = Utils.findRequiredViewAsType(source, R.id.tv_cover_anni_badge_number, "field 'tvCoverAnniBadgeNumber'", TextView.class);
    target.ivCoverAnniBadgeDot = Utils.findRequiredViewAsType(source, R.id.iv_cover_anni_badge_dot, "field 'ivCoverAnniBadgeDot'", ImageView.class);
    target.tvCoverTimelineBadgeNumber = Utils.findRequiredViewAsType(source, R.id.tv_cover_timeline_badge_number, "field 'tvCoverTimelineBadgeNumber'", TextView.class);
    target.ivCoverTimelineBadgeDot = Utils.findRequiredViewAsType(source, R.id.iv_cover_timeline_badge_dot, "field 'ivCoverTimelineBadgeDot'", ImageView.class);
    target.tvCoverCheckInBadgeNumber = Utils.findRequiredViewAsType(source, R.id.tv_cover_check_in_badge_number, "field 'tvCoverCheckInBadgeNumber'", TextView.class);
    // Despite its name, this field is typed as ImageView, and the cast fails if the layout uses a
    // TextView under this id.
    target.ivCoverCheckInBadgeNumber = Utils.findRequiredViewAsType(source, R.id.iv_cover_check_in_badge_number, "field 'ivCoverCheckInBadgeNumber'", ImageView.class);
    target.rlCoverSurprise = Utils.findRequiredViewAsType(source, R.id.rl_cover_surprise, "field 'rlCoverSurprise'", RelativeLayout.class);
    target.collisionView = Utils.findRequiredViewAsType(source, R.id.collision_view, "field 'collisionView'", CollisionView.class);
    // These lookups are independent of each other. Their order changes only which missing id gets
    // reported first when several are absent.
    target.rlThree = Utils.findRequiredViewAsType(source, R.id.rl_three, "field 'rlThree'", RelativeLayout.class);
    target.rlTwo = Utils.findRequiredViewAsType(source, R.id.rl_two, "field 'rlTwo'", RelativeLayout.class);
    target.rlOne = Utils.findRequiredViewAsType(source, R.id.rl_one, "field 'rlOne'", RelativeLayout.class);
    // The field name and the id differ here. The id names the layout element, and the field name
    // appears only in the error text.
    target.llMovie = Utils.findRequiredViewAsType(source, R.id.ll_rtc_video_game, "field 'llMovie'", LinearLayout.class);
    target.ivRtcVideoGame = Utils.findRequiredViewAsType(source, R.id.iv_rtc_video_game, "field 'ivRtcVideoGame'", ImageView.class);
    // This is the second VideoCommonPlayer on the screen, separate from the surprise player bound
    // above. Each has its own id and field.
    target.vvCoverBackground = Utils.findRequiredViewAsType(source, R.id.vv_cover_background, "field 'vvCoverBackground'", VideoCommonPlayer.class);
    target.ivLoveTaskGif = Utils.findRequiredViewAsType(source, R.id.iv_love_task_gif, "field 'ivLoveTaskGif'", ImageView.class);
    target.ivLoveTaskClickGif = Utils.findRequiredViewAsType(source, R.id.iv_love_task_click_gif, "field 'ivLoveTaskClickGif'", ImageView.class);
    target.ivRlAnim = Utils.findRequiredViewAsType(source, R.id.iv_rl_anim, "field 'ivRlAnim'", ImageView.class);
    target.rlLoveTaskContent = Utils.findRequiredViewAsType(source, R.id.rl_love_task_content, "field 'rlLoveTaskContent'", RelativeLayout.class);
    target.rlLoveTask = Utils.findRequiredViewAsType(source, R.id.rl_love_task, "field 'rlLoveTask'", RelativeLayout.class);
    target.ivLoveTaskClose = Utils.findRequiredViewAsType(source, R.id.iv_love_task_close, "field 'ivLoveTaskClose'", ImageView.class);
    target.ivLoveTaskSelfDone = Utils.findRequiredViewAsType(source, R.id.iv_love_task_self_done, "field 'ivLoveTaskSelfDone'", ImageView.class);
    target.ivLoveTaskPeerDone = Utils.findRequiredViewAsType(source, R.id.iv_love_task_peer_done, "field 'ivLoveTaskPeerDone'", ImageView.class);
    target.tvBtnLoveTask = Utils.findRequiredViewAsType(source, R.id.tv_btn_love_task, "field 'tvBtnLoveTask'", TextView.class);
    target.tvLoveTaskTips = Utils.findRequiredViewAsType(source, R.id.tv_love_task_tips, "field 'tvLoveTaskTips'", TextView.class);
    target.tvLoveTaskContent = Utils.findRequiredViewAsType(source, R.id.tv_love_task_content, "field 'tvLoveTaskContent'", TextView.class);
    // The field names and ids in this group are used with the spelling they have. Renaming one
    // means changing the layout id, the R reference and the fragment field together, or this
    // lookup fails.
    target.ivWeahterTipsIcon = Utils.findRequiredViewAsType(source, R.id.iv_weahter_tips_icon, "field 'ivWeahterTipsIcon'", ImageView.class);
    target.tvWeahterTipsType = Utils.findRequiredViewAsType(source, R.id.tv_weahter_tips_type, "field 'tvWeahterTipsType'", TextView.class);
    target.cvWeatherTips = Utils.findRequiredViewAsType(source, R.id.cv_weather_tips, "field 'cvWeatherTips'", CardView.class);
    target.ivWeahterTipsPoint = Utils.findRequiredViewAsType(source, R.id.iv_weahter_tips_point, "field 'ivWeahterTipsPoint'", ImageView.class);
    target.rlWeatherTip = Utils.findRequiredViewAsType(source, R.id.rl_weather_tip, "field 'rlWeatherTip'", RelativeLayout.class);
    // The three animation images are looked up by three distinct ids, so the layout has to keep
    // all three even if fewer are shown.
    target.ivMissAnim1 = Utils.findRequiredViewAsType(source, R.id.iv_miss_anim1, "field 'ivMissAnim1'", ImageView.class);
    target.ivMissAnim2 = Utils.findRequiredViewAsType(source, R.id.iv_miss_anim2, "field 'ivMissAnim2'", ImageView.class);
    target.ivMissAnim3 = Utils.findRequiredViewAsType(source, R.id.iv_miss_anim3, "field 'ivMissAnim3'", ImageView.class);
    // Only the rl_miss_you container below takes taps. This card and the three animation images
    // inside the section are bound without listeners.
    target.cvMissYou = Utils.findRequiredViewAsType(source, R.id.cv_miss_you, "field 'cvMissYou'", CardView.class);
    missYouView = Utils.findRequiredView(source, R.id.rl_miss_you, "field 'rlMissYou' and method 'onViewClicked'");
    target.rlMissYou = Utils.castView(missYouView, R.id.rl_miss_you, "field 'rlMissYou'", RelativeLayout.class);
    missYouView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rlMissYouEntrance is the display container. The tap target for the entrance is
    // cv_miss_you_entrance, which is wired at the end of this constructor.
    target.ivQqGift = Utils.findRequiredViewAsType(source, R.id.iv_qq_gift, "field 'ivQqGift'", ImageView.class);
    target.rlMissYouEntrance = Utils.findRequiredViewAsType(source, R.id.rl_miss_you_entrance, "field 'rlMissYouEntrance'", RelativeLayout.class);
    target.cvRtcNotification = Utils.findRequiredViewAsType(source, R.id.cv_rtc_notification, "field 'cvRtcNotification'", CardView.class);
    // These snake_case fields are bound exactly like the camelCase ones. Their names appear only
    // in the error text and the fragment's declarations.
    target.iv_notification_avatar = Utils.findRequiredViewAsType(source, R.id.iv_notification_avatar, "field 'iv_notification_avatar'", ImageView.class);
    target.tv_lover_name = Utils.findRequiredViewAsType(source, R.id.tv_lover_name, "field 'tv_lover_name'", TextView.class);
    target.tv_join_rtc_game = Utils.findRequiredViewAsType(source, R.id.tv_join_rtc_game, "field 'tv_join_rtc_game'", TextView.class);
    // This view is bound only for its click handler and has no fragment field. The description
    // passed here names only the method, so a missing view reports the handler that needed it. The
    // fragment's rlMissYouEntrance is a separate view with a different id.
    missYouEntranceView = Utils.findRequiredView(source, R.id.cv_miss_you_entrance, "method 'onViewClicked'");
    // This listener forwards to the same handler as the other thirteen, passing this card view as
    // v.
    missYouEntranceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Runs in three passes: guard and clear the fragment reference, null the fragment's view fields,
   * then detach and drop the fourteen clickable views. It has to be called while the fields of
   * this object are still set, which holds only on the first call.
   */
  @Override
  public void unbind() {
    // A local copy is taken so the fragment's fields can still be reached after this.target is
    // cleared on the next lines.
    MainCoverFragment target = this.target;
    // A second unbind call fails fast here instead of running again. Clearing target before the
    // other fields means a repeat call always reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every fragment field lets the released views be collected while the fragment object
    // itself is retained. Any fragment code that touches these fields after unbind will see null.
    target.ivCoverBackground = null;
    target.rlCoverBackground = null;
    target.ivAvatarPeer = null;
    target.ivAvatarMine = null;
    target.tvWeTogether = null;
    target.tvOurDays = null;
    target.tvDay = null;
    target.llOurDays = null;
    target.ivCoverAlbum = null;
    target.lavSurpriseIcon = null;
    target.rlCoverHeader = null;
    target.ivCoverRecommend = null;
    target.ivCoverRecommendTitle = null;
    target.cvCoverRecommendLite = null;
    target.tvTitleAnniversary = null;
    target.rlCoverAnniversary = null;
    target.tvTitleTimeLine = null;
    target.rlCoverTimeLine = null;
    target.tvTitleCheckIn = null;
    target.rlCoverCheckIn = null;
    target.lavCoverDynamic = null;
    target.tvTitleDynamic = null;
    target.rlCoverDynamic = null;
    target.rlBottomTabs = null;
    target.tvCoverDynamicTip = null;
    target.vvCoverSurprise = null;
    target.rlFragmentContainer = null;
    // locationView is cleared like the others even though it was bound without a type check.
    target.locationView = null;
    target.tvCoverAnniBadgeNumber = null;
    target.ivCoverAnniBadgeDot = null;
    target.tvCoverTimelineBadgeNumber = null;
    target.ivCoverTimelineBadgeDot = null;
    target.tvCoverCheckInBadgeNumber = null;
    target.ivCoverCheckInBadgeNumber = null;
    target.rlCoverSurprise = null;
    target.collisionView = null;
    target.rlThree = null;
    target.rlTwo = null;
    target.rlOne = null;
    target.llMovie = null;
    target.ivRtcVideoGame = null;
    target.vvCoverBackground = null;
    target.ivLoveTaskGif = null;
    target.ivLoveTaskClickGif = null;
    target.ivRlAnim = null;
    target.rlLoveTaskContent = null;
    target.rlLoveTask = null;
    target.ivLoveTaskClose = null;
    target.ivLoveTaskSelfDone = null;
    target.ivLoveTaskPeerDone = null;
    target.tvBtnLoveTask = null;
    target.tvLoveTaskTips = null;
    target.tvLoveTaskContent = null;
    target.ivWeahterTipsIcon = null;
    target.tvWeahterTipsType = null;
    target.cvWeatherTips = null;
    target.ivWeahterTipsPoint = null;
    target.rlWeatherTip = null;
    target.ivMissAnim1 = null;
    target.ivMissAnim2 = null;
    target.ivMissAnim3 = null;
    target.cvMissYou = null;
    target.rlMissYou = null;
    target.ivQqGift = null;
    // Nulling this field releases only the display container. The clickable entrance card is held
    // by missYouEntranceView and is released in the listener pass below.
    target.rlMissYouEntrance = null;
    target.cvRtcNotification = null;
    target.iv_notification_avatar = null;
    target.tv_lover_name = null;
    target.tv_join_rtc_game = null;

    // Listeners are removed, not just dropped from this object. Each anonymous listener holds the
    // fragment, so a view that outlives the binding would otherwise keep the fragment reachable
    // and could still call onViewClicked on it after unbind.
    avatarPeerView.setOnClickListener(null);
    // Each view's listener is removed before its field is nulled. In the reverse order, the
    // setOnClickListener call would run on a null reference and throw.
    avatarPeerView = null;
    avatarMineView.setOnClickListener(null);
    avatarMineView = null;
    ourDaysView.setOnClickListener(null);
    ourDaysView = null;
    coverAlbumView.setOnClickListener(null);
    coverAlbumView = null;
    surpriseIconView.setOnClickListener(null);
    surpriseIconView = null;
    coverRecommendView.setOnClickListener(null);
    coverRecommendView = null;
    coverRecommendTitleView.setOnClickListener(null);
    coverRecommendTitleView = null;
    coverRecommendLiteView.setOnClickListener(null);
    coverRecommendLiteView = null;
    coverAnniversaryView.setOnClickListener(null);
    coverAnniversaryView = null;
    coverTimeLineView.setOnClickListener(null);
    coverTimeLineView = null;
    coverCheckInView.setOnClickListener(null);
    coverCheckInView = null;
    coverDynamicView.setOnClickListener(null);
    coverDynamicView = null;
    missYouView.setOnClickListener(null);
    missYouView = null;
    // This is the only reference to the entrance card that the binding releases, because no
    // fragment field ever held it.
    missYouEntranceView.setOnClickListener(null);
    missYouEntranceView = null;
  }
}
