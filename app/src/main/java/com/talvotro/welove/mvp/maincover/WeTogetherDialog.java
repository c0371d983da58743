/*
 * Shows a full-screen dialog with the couple's shared counters, both avatars and a button for the
 * "together" anniversary. onCreateDialog inflates the layout, fills the counters from UserManager,
 * loads the avatars and sends a detail request whose subscriber stores the anniversary. onResume
 * slides the card and the close button down from above the screen. The overridden dismiss plays
 * the reverse slide before really closing. The fields animating, exitAnimating and
 * skipExitAnimation let dismiss ignore taps during an animation, or close at once when an activity
 * is being opened.
 */
package com.talvotro.welove.mvp.maincover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.anni.AnniversaryDetailActivity;
import com.talvotro.welove.anni.AnniversaryEditActivity;
import com.talvotro.welove.anni.AnniversaryRemindHelper;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.rxapi.anniversary.request.AnniversaryDetailReq;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryDetailResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.DateTimeUtils;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.tools.mta.MTAReportUtil;

import java.util.Properties;

/**
 * 封面-我们在一起模块
 */

public class WeTogetherDialog extends DialogFragment {

    /**
     * Created in initViews during onCreateDialog. onResume and dismiss both read it, so they
     * depend on the dialog having been built first.
     */
    private ViewHolder viewHolder;
    /**
     * Set only by finishDialog, just before it calls dismiss, so the dialog closes with no exit
     * slide. Dismiss resets it unless it returns early.
     */
    private boolean skipExitAnimation;
    /**
     * True while the card's enter or exit slide runs. Dismiss drops any call made while it is set,
     * so a close tap during the 600 ms entry is ignored, not queued.
     */
    private boolean animating;
    /**
     * Set when the exit slide starts and cleared only when the enter slide ends. After an exit it
     * stays true, so further dismiss calls return early.
     */
    private boolean exitAnimating;
    private boolean enterAnimationDone;

    /**
     * Null until the detail request answers; the edit handler checks for null before reading it.
     */
    private AnniversaryDetailResult anniversaryDetail;//我们在一起的纪念日对象
    /**
     * Chooses between opening the existing anniversary and creating a new one in the edit-button
     * handler; set once the detail request returns a date.
     */
    private boolean hasAnniversary;

    /**
     * Passed to the detail request as its callback: keeps the together anniversary, which exists
     * when its year, month and day are all set.
     */
    ApiSubscriber apiSubscriber = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            // The cast expects the request to deliver an AnniversaryDetailResult. For example, a
            // result with year and day set but month 0 leaves hasAnniversary false, so a tap opens
            // the create page.
            anniversaryDetail = (AnniversaryDetailResult) o;
            hasAnniversary = anniversaryDetail.getYear() != 0 && anniversaryDetail.getMonth() != 0
                    && anniversaryDetail.getDay() != 0;
        }
    };

    /**
     * Builds all views and listeners here, before onResume runs the entry animations on them.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog();
    }

    @NonNull
    private Dialog createDialog() {

        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyleNotFullScreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.CoverDialogAnim);

        // Inflated with no parent, so the root's own layout params are not applied; the window
        // settings below decide its size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cover_together, null);
        initViews(view);
        bindClickListeners();

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Removing the decor padding and setting both dimensions to MATCH_PARENT makes the content
        // fill the whole window, including the background layout that closes the dialog when
        // tapped.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        return dialog;
    }

    /**
     * Both listeners go through the overridden dismiss, so they get the slide-out and do nothing
     * while an animation is running.
     */
    private void bindClickListeners() {
        viewHolder.rlTogetherDialogBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewHolder.ivCoverDialogBottomClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViews(View view) {

        // Must come first, because every later statement in this method reaches the views through
        // the holder.
        viewHolder = new ViewHolder(view);


        //根据时间是否在6点-18点之间使用不同的背景图
        viewHolder.rlCoverTogetherDialog.setBackgroundResource(
                DateTimeUtils.isBelongTime(6,18) ?
                        R.drawable.bg_cover_dialog_our_days :
                        R.drawable.bg_cover_dialog_our_bg
        );

        //恋爱的天数
        viewHolder.tvTogetherDay.setText(String.valueOf(UserManager.getInstance().getTogetherDays()));
        //回家的次数总和
        viewHolder.tvCoverDialogGoHomeCounter.setText(String.valueOf(UserManager.getInstance().getGoHomeCount()));
        //农场的次数总和
        viewHolder.tvCoverDialogFarmCounter.setText(String.valueOf(UserManager.getInstance().getFarmCount()));
        //甜蜜相册的图片总和
        viewHolder.tvCoverDialogPhotoCounter.setText(String.valueOf(UserManager.getInstance().getPhotoCount()));
        //时光恋曲的记录总和
        viewHolder.tvCoverDialogRecordCounter.setText(String.valueOf(UserManager.getInstance().getRecordCount()));

        //拉取我们在一起的纪念日对象
        requestAnniversaryDetail(20006L);

        //加载我们的头像
        String mineHeadIcon = UserManager.getInstance().getCurrentUser().getHeadUrl();
        String peerHeadIcon = UserManager.getInstance().getCoupleInfo().getPeerAvatar();
        // Each avatar loads only when its URL is non-empty; otherwise the ImageView keeps the
        // layout's image.
        loadMineAvatar(viewHolder, mineHeadIcon);
        loadPeerAvatar(viewHolder, peerHeadIcon);

        //修改纪念日
        viewHolder.ivAmendAnniversary.setOnClickListener(new View.OnClickListener() {
            // Reads hasAnniversary at tap time. A tap before the detail request answers therefore
            // takes the create branch even if an anniversary exists.
            @Override
            public void onClick(View v) {
                //mta统计
                Properties properties = new Properties();
                // Reports the tap as one key-value event under the main cover page key.
                properties.setProperty("param_dialog_avatar_mine_onclick", "click");
                MTAReportUtil.getInstance().reportKVEvent("main_cover_page", properties);

                //直接走到纪念日大图模式页面

                if (hasAnniversary) {
                    // Opens the existing anniversary. The extras below mirror the stored result so
                    // the detail page can show it without another fetch.
                    Intent intent = new Intent(getActivity(), AnniversaryDetailActivity.class);
                    intent.putExtra("from", 100);
                    Bundle extras = new Bundle();
                    if (anniversaryDetail != null) {
                        //若anniversaryId有值，则带上纪念日详情
                        if (anniversaryDetail.getAnniversaryId() >= 0) {
                            // Reached only for a non-negative anniversary id. With a negative id,
                            // or a null result, the tap does nothing and the dialog stays open.
                            extras.putBoolean("finish", true);
                            extras.putLong("anniversary_id", anniversaryDetail.getAnniversaryId());
                            extras.putInt("sub_type", anniversaryDetail.getSubType());
                            extras.putInt("year", anniversaryDetail.getYear());
                            extras.putInt("month", anniversaryDetail.getMonth());
                            extras.putInt("day", anniversaryDetail.getDay());
                            extras.putString("title", anniversaryDetail.getText());
                            extras.putString("time", anniversaryDetail.getTime());
                            extras.putInt("leap_month", anniversaryDetail.getLeapMonth());
                            extras.putInt("date_type", anniversaryDetail.getDateType());
                            extras.putInt("days_count", anniversaryDetail.getDaysCount());
                            extras.putInt("color_style", anniversaryDetail.getColorStyle());
                            extras.putInt("bg_style", anniversaryDetail.getBgStyle());
                            extras.putString("bg_image", anniversaryDetail.getBgImg());
                            extras.putInt("remind_type", anniversaryDetail.getRemindType());
                            intent.putExtras(extras);
                            startActivity(intent);

                            // Uses finishDialog instead of dismiss, so the dialog closes at once
                            // while the new activity starts.
                            finishDialog();
                        }
                    }
                } else {
                    // Opens the edit page for a new anniversary, prefilled with sub type 20006
                    // (the type the detail request asks for), a blank "together" title, fixed
                    // style values and that type's default reminder.
                    Intent intent = new Intent(getActivity(), AnniversaryEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("sub_type", 20006);
                    bundle.putBoolean("finish", false);
                    bundle.putString("title", ResourceUtil.getStr(R.string.str_anni_blank_together));
                    bundle.putInt("color_style", 2);
                    bundle.putInt("bg_style", 1);
                    bundle.putInt("remind_type", AnniversaryRemindHelper.getDefaultRemindType(20006));
                    intent.putExtras(bundle);

                    startActivity(intent);

                    finishDialog();
                }
            }
        });

        //对模糊背景图进行处理
        Bundle arguments = getArguments();
        // Arguments are optional. The background is replaced only when the caller passed a bitmap
        // under "blurredBackground".
        if (arguments != null) {
            Bitmap bitmap = arguments.getParcelable("blurredBackground");
            if (bitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                // View.setBackground exists only from API 16 on, so older devices keep the
                // layout's own background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.rlTogetherDialogBackground.setBackground(bitmapDrawable);
                }
            }
        }

    }

    /**
     * 拉取我们在一起的纪念日的详情数据
     */
    private void requestAnniversaryDetail(long subType) {

        // The argument only decides whether a request is sent; the sub type is always set to
        // 20006. The one caller passes 20006L, so the request is always sent.
        if (subType > 0) {
            // Casts the host activity to RxAppCompatActivity, so the dialog must be shown from
            // one. The reply arrives through apiSubscriber, which fills anniversaryDetail and
            // hasAnniversary.
            AnniversaryDetailReq req = new AnniversaryDetailReq(apiSubscriber, (RxAppCompatActivity) getActivity());
            req.setShowProgress(false);
            req.setSubType(20006);
            RequestManager.getInstance().execute(req);
        }
    }


    /**
     * Uses only the first URL from ProxyServerUtils.getImageUrls. It passes the default avatar
     * resource for the partner's id in both drawable slots, plus a 1 dp width and white color, to
     * the circle loader.
     */
    private void loadPeerAvatar(ViewHolder viewHolder, String peerHeadIcon) {

        long ourUserId = UserManager.getInstance().getPeerUid();

        if (!TextUtils.isEmpty(peerHeadIcon)) {
            String headIcon = ProxyServerUtils.getImageUrls(peerHeadIcon).get(0);
            ImageLoaderManager.get().displayCircleImage(headIcon, viewHolder.ivAvatarPeer,
                    UserManager.getInstance().getDefaultAvatarRes(ourUserId), UserManager.getInstance().getDefaultAvatarRes(ourUserId),
                    DensityUtil.dip2px(1), R.color.white);
        }

    }

    /**
     * Works like loadPeerAvatar, but uses the current user's URL, id and view.
     */
    private void loadMineAvatar(ViewHolder viewHolder, String mineHeadIcon) {

        long mineUserId = UserManager.getInstance().getUid();

        if (!TextUtils.isEmpty(mineHeadIcon)) {
            String headIcon = ProxyServerUtils.getImageUrls(mineHeadIcon).get(0);
            ImageLoaderManager.get().displayCircleImage(headIcon, viewHolder.ivAvatarMine,
                    UserManager.getInstance().getDefaultAvatarRes(mineUserId), UserManager.getInstance().getDefaultAvatarRes(mineUserId),
                    DensityUtil.dip2px(1), R.color.white);
        }
    }


    /**
     * Runs on every resume, so coming back to the activity while the dialog is open replays the
     * background fade and both slides.
     */
    @Override
    public void onResume() {
        super.onResume();

        //对话框背景图(模糊的背景图)淡入动画
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_alpha_fade_in);
        viewHolder.rlTogetherDialogBackground.startAnimation(animation);

        //组件从上至下滑动进入的动画
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewHolder.rlCoverTogetherDialog, "translationY", -DensityUtil.getScreenHeight(), 0f);
        objectAnimator.setDuration(600);
        objectAnimator.setInterpolator(new OvershootInterpolator(0.9f));
        // Only this card animator updates the flags. Its end clears exitAnimating and animating,
        // which lets a later dismiss start the exit slide.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                exitAnimating = false;
                animating = false;
                enterAnimationDone = true;
            }
        });
        objectAnimator.start();

        //关闭按钮从上至下滑动进入的动画
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(viewHolder.ivCoverDialogBottomClose, "translationY", -DensityUtil.getScreenHeight(), 0f);
        objectAnimator2.setDuration(600);
        objectAnimator2.setInterpolator(new OvershootInterpolator(0.9f));
        objectAnimator2.start();

    }

    /**
     * Sets the skip flag before calling dismiss, so the overridden dismiss takes its immediate
     * branch.
     */
    private void finishDialog() {
        skipExitAnimation = true;
        enterAnimationDone = false;
        dismiss();
    }

    @Override
    public void dismiss() {

        if (skipExitAnimation) {
            super.dismiss();
        } else {
            if (exitAnimating || animating) {
                return;
            }
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(viewHolder.rlCoverTogetherDialog, "translationY", 0f, -DensityUtil.getScreenHeight());
            objectAnimator.setDuration(300).setInterpolator(new DecelerateInterpolator());
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Set at the start instead of before start(), so a second dismiss made before
                    // the animator begins would still pass the check above.
                    exitAnimating = true;
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    enterAnimationDone = false;
                    // Calls the superclass directly, because calling dismiss() here would re-enter
                    // this override and start the exit logic again.
                    WeTogetherDialog.super.dismiss();
                }
            });
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(viewHolder.ivCoverDialogBottomClose, "translationY", 0f, -DensityUtil.getScreenHeight());
            objectAnimator2.setDuration(300).setInterpolator(new DecelerateInterpolator());
            objectAnimator.start();
            objectAnimator2.start();
        }
        // Runs after the immediate close or after the exit slide starts, but not after the early
        // return above.
        skipExitAnimation = false;
    }

    /**
     * Holds the layout's views. The ButterKnife.bind call in the constructor fills the fields
     * through WeTogetherDialog$ViewHolder_ViewBinding, and every id listed here must exist in
     * dialog_cover_together.
     */
    static class ViewHolder {
        @BindView(R.id.ll_cover_together_title)
        LinearLayout llCoverTogetherTitle;
        @BindView(R.id.iv_avatar_mine)
        ImageView ivAvatarMine;
        @BindView(R.id.iv_avatar_peer)
        ImageView ivAvatarPeer;
        @BindView(R.id.rl_together_dialog_background)
        RelativeLayout rlTogetherDialogBackground;
        @BindView(R.id.rl_cover_dialog_together_avatars)
        RelativeLayout rlCoverDialogTogetherAvatars;
        @BindView(R.id.tv_cover_dialog_go_home_counter)
        TextView tvCoverDialogGoHomeCounter;
        @BindView(R.id.tv_together_days)
        TextView tvTogetherDay;
        @BindView(R.id.tv_cover_dialog_farm_counter)
        TextView tvCoverDialogFarmCounter;
        @BindView(R.id.tv_cover_dialog_record_counter)
        TextView tvCoverDialogRecordCounter;
        @BindView(R.id.tv_cover_dialog_photo_counter)
        TextView tvCoverDialogPhotoCounter;
        @BindView(R.id.rl_cover_together_dialog)
        RelativeLayout rlCoverTogetherDialog;
        @BindView(R.id.iv_cover_dialog_bottom_close)
        ImageView ivCoverDialogBottomClose;
        @BindView(R.id.iv_amend_anniversary)
        ImageView ivAmendAnniversary;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
