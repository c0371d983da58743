/*
 * Plays back a recorded game video from a path passed in the launch intent and offers save and
 * share actions for it. launch packs the path into the intent, and onCreate reads it, binds views
 * and listeners, then configures the VideoView. The play button appears once the player is
 * prepared and is hidden again when frames start rendering. Saving shows a toast with the path and
 * notifies AppState. Each share button turns the path into a FileProvider content URI, hands it to
 * ShareHelper with a platform constant, and records in AppState that a share happened and which
 * platform tag it used.
 */
package com.talvotro.welove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.talvotro.welove.R2;
import com.talvotro.welove.base.AppState;
import com.talvotro.welove.shareV2.ShareHelper;
import com.talvotro.welove.share.ToastUtil;
import com.talvotro.welove.rtc.common.impl.RTCContract;

import java.io.File;

public class VideoGameShareActivity extends AppCompatActivity implements RTCContract.VideoGameShareView {
    private static final String TAG = VideoGameShareActivity.class.getSimpleName();
    private static final String PARAM_VIDEO_PATH = "VIDEO_PATH";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context, and
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities stacked above an existing instance of this
     * screen in the task.
     */
    public static void launch(Context ctx, String videoPath) {
        Log.d(TAG, "VideoGameShareActivity launchActivity");
        Intent intent = new Intent(ctx, VideoGameShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PARAM_VIDEO_PATH, videoPath);
        ctx.startActivity(intent);
    }

    private VideoView videoView;
    private ImageView playButton;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "VideoGameShareActivity onCreate");
        setContentView(R2.layout.activity_video_game_share);
        // loadVideoPath must run before setupVideoPlayer, and bindViews before bindListeners,
        // because the later steps read videoPath and playButton.
        loadVideoPath();
        bindViews();
        bindListeners();
        setupVideoPlayer();
    }

    private void loadVideoPath() {
        videoPath = getIntent().getStringExtra(PARAM_VIDEO_PATH);
    }

    private void setupVideoPlayer() {
        // With no path in the intent the player is left unconfigured, so no prepared callback
        // fires and the play button keeps its layout visibility.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        MediaController mediaController = new MediaController(this);
        videoView.setVideoPath(videoPath);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(this::onVideoPrepared);
        videoView.setOnCompletionListener(VideoGameShareActivity::onVideoCompletion);
        videoView.setOnInfoListener(this::onVideoInfo);
    }

    /**
     * Runs once the player is ready: the play button is shown, and seeking to 1 ms makes the view
     * decode and show an early frame as a still preview instead of a blank surface.
     */
    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        playButton.setVisibility(View.VISIBLE);
        mediaPlayer.seekTo(1);
    }

    private static void onVideoCompletion(MediaPlayer mp) {
    }

    /**
     * Returning true marks every info event as handled; the first rendered frame after onPlayClick
     * starts playback hides the play button.
     */
    private boolean onVideoInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && playButton != null) {
            playButton.setImageResource(R2.drawable.ic_vg_video_pause);
            playButton.setVisibility(View.GONE);
        }
        return true;
    }

    private void bindViews() {
        videoView = findViewById(R2.id.vv_record_preview);
        playButton = findViewById(R2.id.iv_video_play_btn);
    }

    private void bindListeners() {
        findViewById(R2.id.ll_local_save).setOnClickListener(this::onLocalSaveClick);
        findViewById(R2.id.ll_share_douyin).setOnClickListener(this::onDouyinClick);
        findViewById(R2.id.ll_share_kuaishou).setOnClickListener(this::onKuaishouClick);
        findViewById(R2.id.iv_close).setOnClickListener(this::onCloseClick);
        playButton.setOnClickListener(this::onPlayClick);
    }

    private void onLocalSaveClick(View view) {
        onSaved(videoPath);
    }

    private void onDouyinClick(View view) {
        // A content URI from the FileProvider lets the receiving app read the file without direct
        // file-path access; the authority string must match the provider declared for the app.
        Uri uri = FileProvider.getUriForFile(this, "com.talvotro.welove.fileprovider", new File(videoPath));
        shareToDouyin(uri);
    }

    private void onKuaishouClick(View view) {
        Uri uri = FileProvider.getUriForFile(this, "com.talvotro.welove.fileprovider", new File(videoPath));
        shareToKuaiShou(uri);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onPlayClick(View view) {
        videoView.start();
    }

    private void onSaved(String savedPath) {
        ToastUtil.showToast(this, getString(R2.string.video_saved_to) + savedPath);
        AppState.getInstance().onVideoSaved();
    }

    @Override
    public void shareToDouyin(Uri uri) {
        ShareHelper.shareVideo(this, ShareHelper.PLATFORM_DOUYIN, uri);
        AppState.getInstance().setShared(true);
        AppState.getInstance().setSharePlatform("douyin");
    }

    @Override
    public void shareToKuaiShou(Uri uri) {
        ShareHelper.shareVideo(this, ShareHelper.PLATFORM_KUAISHOU, uri);
        AppState.getInstance().setShared(true);
        AppState.getInstance().setSharePlatform("kuaishou");
    }
}
