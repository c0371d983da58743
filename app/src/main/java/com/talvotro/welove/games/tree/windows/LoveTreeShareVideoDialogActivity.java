/*
 * Shows a full-screen prompt for making a love tree video from the LovetreeVideoInfo passed in the
 * intent. onCreate fills the statistic line with the larger of the two lasting-day counts, or with
 * the current user's count when no info came in. The view-video button needs storage read and
 * write permission. Once both are held, either at once or after the answer reaches
 * onRequestPermissionsResult under request code 17, startVideoGeneration opens the generator
 * chosen by the video type and closes the dialog.
 */
package com.talvotro.welove.games.tree.windows;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.games.tree.log.GameLogger;
import com.talvotro.welove.games.tree.video.LovetreeVideo1GenActivity;
import com.talvotro.welove.games.tree.video.LovetreeVideo2GenActivity;
import com.talvotro.welove.rxapi.lovetree.LovetreeVideoInfo;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.user.UserManager;

public class LoveTreeShareVideoDialogActivity extends AppCompatActivity {

    private static final String TAG = LoveTreeShareVideoDialogActivity.class.getSimpleName();

    /**
     * Stays null when no extra was passed, which later yields an error toast instead of a video.
     */
    private LovetreeVideoInfo videoInfo;

    @BindView(R.id.iv_video_dialog_bg)
    ImageView ivVideoDialogBg;
    @BindView(R.id.tv_share_dialog_close)
    TextView ivShareDialogClose;
    @BindView(R.id.tv_tree_intro_dialog_des)
    TextView tvTreeIntroDialogDes;
    @BindView(R.id.tv_view_video)
    TextView tvTreeDialogConfirm;
    @BindView(R.id.rl_dialog_container)
    RelativeLayout rlDialogContainer;
    @BindView(R.id.rl_lovetree_video_bg)
    RelativeLayout rlLovetreeVideoBg;
    @BindView(R.id.rl_video)
    RelativeLayout rlVideo;
    @BindView(R.id.tv_tree_intro_dialog_statistic)
    TextView tvTreeIntroDialogStatistic;
    @BindView(R.id.cv_video_dialog_bg)
    CardView cvVideoDialogBg;
    @BindView(R.id.iv_tree_title_icon)
    ImageView ivTreeTitleIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.dialog_lovetree_video);
        // Must follow setContentView, since the bound views come from that layout; the @BindView
        // fields are null until then.
        ButterKnife.bind(this);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The key must match the one launchActivity writes.
        videoInfo = (LovetreeVideoInfo) getIntent().getSerializableExtra("video_info");
        // falls back to the current user's days when no video info was passed
        int lastdays = UserManager.getInstance().getLastingDays();
        if (videoInfo != null) {
            lastdays = maxLastingDays(videoInfo);
        }
        // For example, lasting days 120 and lover lasting days 95 show 120.
        tvTreeIntroDialogStatistic.setText(ResourceUtil.getFormatStr(R.string.str_tree_video_intro_stat, lastdays));
    }

    /**
     * On a tie both branches give the same number, so 30 and 30 gives 30.
     */
    private int maxLastingDays(LovetreeVideoInfo info) {
        return info.getLastingDays() > info.getLoverLastingDays() ? info.getLastingDays() : info.getLoverLastingDays();
    }

    /**
     * NEW_TASK lets a Context that is not an Activity start this screen; CLEAR_TOP reuses an
     * existing instance by removing the activities above it.
     */
    public static void launchActivity(Context context, LovetreeVideoInfo info) {
        Intent intent = new Intent(context, LoveTreeShareVideoDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("video_info", info);
        context.startActivity(intent);
    }

    @OnClick({R.id.rl_dialog_container, R.id.tv_view_video, R.id.tv_share_dialog_close, R.id.rl_lovetree_video_bg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clicks here are taken but ignored, so touching the dialog body never finishes it.
            case R.id.rl_dialog_container:
                break;
            case R.id.rl_lovetree_video_bg:
                // Logs 2 for a background tap and 1 for the close button before finishing.
                GameLogger.logDialogClose(2);
                finish();
                break;
            case R.id.tv_share_dialog_close:
                GameLogger.logDialogClose(1);
                finish();
                break;
            case R.id.tv_view_video:
                String[] permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                boolean isWriteStoragePermissionGranted =
                        PermissionManager.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean isReadPermissionGranted =
                        PermissionManager.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // Otherwise the answer to the permission request continues in
                // onRequestPermissionsResult.
                if (isWriteStoragePermissionGranted && isReadPermissionGranted) {
                    startVideoGeneration();
                } else {
                    PermissionManager.checkPermissions(permissions, 17, this);
                }
                break;
        }
    }

    /**
     * Always finishes the dialog, whether or not a generator was opened. Type 0 opens the first
     * generator; every other type opens the second.
     */
    private void startVideoGeneration() {
        if (videoInfo != null) {
            if (videoInfo.getVideoType() == 0) {
                // Started from the application context because this activity finishes right after.
                LovetreeVideo1GenActivity.Companion.start2(AppContext.getInstance().getContext(), videoInfo);
            } else if (videoInfo.getVideoType() == 1) {
                LovetreeVideo2GenActivity.Companion.start3(AppContext.getInstance().getContext(), videoInfo);
            } else {
                LovetreeVideo2GenActivity.Companion.start3(AppContext.getInstance().getContext(), videoInfo);
            }
        } else {
            // The message uses the video_error format with a fixed code.
            Toast.makeText(LoveTreeShareVideoDialogActivity.this, ResourceUtil.getFormatStr(R.string.video_error, "0x02"), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes go to the superclass.
        if (requestCode == 17) {
            // A denial shows the missing-permission dialog and keeps this screen open without
            // generating.
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                PermissionManager.showMissingPermissionDialog(permissions, LoveTreeShareVideoDialogActivity.this);
                return;
            }
            startVideoGeneration();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
