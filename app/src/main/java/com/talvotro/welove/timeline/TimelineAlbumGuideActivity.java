/*
 * Full-screen guide for the timeline album. onCreate inflates the layout, binds its three views,
 * takes a blurred screenshot of the activity and opens TimelineAlbumGuideDialog with that bitmap
 * as its background. Tapping the background, the guide image or its close button records for the
 * current user that the guide should no longer show, then closes the screen with a zoom-out exit
 * animation.
 */
package com.talvotro.welove.timeline;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maincover.TimelineAlbumGuideDialog;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ScreenShotUtil;

public class TimelineAlbumGuideActivity extends ScreenLockBaseActivity {

    @BindView(R.id.iv_album_guide_dialog)
    ImageView ivAlbumGuideDialog;
    @BindView(R.id.iv_album_guide_dialog_bottom_close)
    ImageView ivAlbumGuideDialogBottomClose;
    @BindView(R.id.rl_album_guide)
    RelativeLayout rlAlbumGuide;

    private TimelineAlbumGuideDialog guideDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline_guide_album_layout);
        // Must follow setContentView so the annotated views exist to be found.
        ButterKnife.bind(this);

        // The stream holds one item, and the mapped view is ignored: the screenshot captures the
        // whole activity. Both scheduling calls use the main thread, because taking the screenshot
        // and showing a dialog touch views.
        rx.Observable.just(rlAlbumGuide).map(new rx.functions.Func1() {
            @Override
            public Object call(Object view) {
                return takeBlurredScreenshot((View) view);
            }

            public Bitmap takeBlurredScreenshot(View view) {
                return ScreenShotUtil.takeBlurShot(TimelineAlbumGuideActivity.this);
            }
        }).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<Bitmap>() {
            @Override
            public void call(Bitmap blurredBitmap) {
                if (guideDialog == null) {
                    guideDialog = new TimelineAlbumGuideDialog();
                }
                // The dialog is shown only when it is not pending, not visible and not closing, so
                // a repeated emission cannot open a second copy.
                if (!guideDialog.isShowPending() && !(guideDialog.getDialog() != null && guideDialog.getDialog().isShowing()) && !guideDialog.isClosing()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("user_flag", false);
                    bundle.putParcelable("blurredBackground", blurredBitmap);
                    guideDialog.setArguments(bundle);
                    guideDialog.show(getSupportFragmentManager(), "togetherTag");
                }
            }
        });
    }

    @OnClick({R.id.rl_album_guide, R.id.iv_album_guide_dialog, R.id.iv_album_guide_dialog_bottom_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_album_guide:
            case R.id.iv_album_guide_dialog:
            case R.id.iv_album_guide_dialog_bottom_close:
                // All three views lead here; the flag is stored for the current user id before the
                // activity finishes.
                AppSettings.getInstance().setShowAlbumGuide(UserManager.getInstance().getUserId(), false);
                finish();
                overridePendingTransition(0, R.anim.activity_transition_zoom_out);

                break;
            default:
                break;
        }
    }
}
