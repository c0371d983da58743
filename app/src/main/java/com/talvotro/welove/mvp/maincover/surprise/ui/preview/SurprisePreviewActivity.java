/*
 * Plays one video file, given by path, on repeat inside an OpenGL view, and lets the user go on to
 * the upload screen. On the GL thread the renderer creates an external texture, wraps it in a
 * SurfaceTexture and Surface, and draws the latest decoded frame each frame. The IjkMediaPlayer
 * decodes into that Surface. Either side may exist first, so the player and the renderer each
 * attach the Surface if the other is already there. Playback is rebuilt on every onResume, paused
 * on onPause, and stopped and released on onStop. The GL surface objects are released on
 * onDestroy.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.preview;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.videolib.videoeditor.gles.TextureDrawer;
import com.talvotro.videolib.videoeditor.gles.TextureProgram;
import com.talvotro.videolib.videoeditor.ui.view.AutoFitGLSurfaceView;
import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maincover.surprise.ui.record.SurpriseUploadActivity;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.LoadingDialog2;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class SurprisePreviewActivity extends BaseActivity {

    private PreviewRenderer renderer;

    /**
     * Id returned by textureDrawer for the external texture that the SurfaceTexture feeds. It is
     * set and read only on the GL thread.
     */
    private int textureId;

    /**
     * Created on the GL thread in onSurfaceCreated. previewSurface is also read on the main thread
     * when a new player is set up.
     */
    private SurfaceTexture surfaceTexture;
    private Surface previewSurface;

    private TextureDrawer textureDrawer;

    /**
     * A 4x4 matrix refilled from the SurfaceTexture every frame, reused so that drawing allocates
     * nothing per frame.
     */
    private float[] transformMatrix = new float[16];

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.sv_video_preview)
    AutoFitGLSurfaceView svVideoPreview;
    @BindView(R.id.fl_video_container)
    FrameLayout flVideoContainer;

    private String videoPath;

    private IjkMediaPlayer mediaPlayer;

    private LoadingDialog2 loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surprise_preview);
        ButterKnife.bind(this);
        initViews();
        // videoPath only has to be set before onResume, which always follows onCreate.
        readIntentExtras();
    }

    private void initViews() {
        bindListeners();
        initRenderer();
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this::onBackClicked);
        tvRight.setOnClickListener(this::onConfirmClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onConfirmClicked(View view) {
        // When the account needs confirmation, the dialog's confirm action uploads and dismissing
        // it closes this screen; otherwise upload starts at once.
        if (AccountManager.getInstance().needSurpriseConfirm()) {
            showConfirmDialog();
        } else {
            startUpload();
        }
    }

    private void startUpload() {
        Intent intent = new Intent(this, SurpriseUploadActivity.class);
        intent.putExtra("video_path", videoPath);
        startActivity(intent);
        // The result is set before finish so the calling screen receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    private void initRenderer() {
        renderer = new PreviewRenderer();
        // GLSurfaceView requires the client version before setRenderer, and the render mode after
        // it.
        svVideoPreview.setEGLContextClientVersion(2);
        svVideoPreview.setRenderer(renderer);
        svVideoPreview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            videoPath = getIntent().getStringExtra("video_path");
        }
    }

    private void startPlayback() {
        // A null or empty path shows a message and closes the screen, since there is nothing to
        // play.
        if (TextUtils.isEmpty(videoPath)) {
            ResourceUtil.showMsg("视频出错，请重新选择~");
            finish();
            return;
        }
        // onResume calls this method each time, so any earlier player is released before a new one
        // is built.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new IjkMediaPlayer();
        // The Surface is still null if the GL surface has not been created yet; onSurfaceCreated
        // attaches it later.
        if (previewSurface != null) {
            mediaPlayer.setSurface(previewSurface);
        }
        try {
            mediaPlayer.setDataSource(videoPath);
            // On completion the player is started again, so the preview repeats.
            mediaPlayer.setOnCompletionListener(SurprisePreviewActivity::onPlaybackCompleted);
            mediaPlayer.setOnPreparedListener(this::onPlayerPrepared);
            // prepareAsync returns at once; the video size is known and playback begins only in
            // onPlayerPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            ResourceUtil.showMsg("视频出错，请重新选择~");
            finish();
        }
    }

    private static void onPlaybackCompleted(IMediaPlayer iMediaPlayer) {
        iMediaPlayer.start();
    }

    private void onPlayerPrepared(IMediaPlayer iMediaPlayer) {
        adjustVideoSize(iMediaPlayer.getVideoWidth(), iMediaPlayer.getVideoHeight());
        iMediaPlayer.start();
    }

    /**
     * 更具视频的大小调整播放器容器的大小
     *
     * @param vWidth  视频宽度
     * @param vHeight 视频高度
     */
    private void adjustVideoSize(int vWidth, int vHeight) {
        // Zero height (unknown size) would give an infinite or NaN ratio, so the container then
        // keeps its current size.
        if (vHeight <= 0) {
            return;
        }
        // Example on a 1080x2340 screen (sRatio about 0.46): a 1920x1080 video (1.78) gets
        // 1080x607, and a 720x1920 video (0.375) gets 877x2340.
        float vRatio = vWidth * 1.0f / vHeight;
        int screenWidth = DensityUtil.getScreenWidth();
        int screenHeight = DensityUtil.getScreenHeight();
        float sRatio = screenWidth * 1.0f / screenHeight;

        ViewGroup.LayoutParams layoutParams = flVideoContainer.getLayoutParams();
        // A video wider than the screen fills the width and is letterboxed; otherwise it fills the
        // height.
        if (vRatio > sRatio) {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth / vRatio);
        } else {
            layoutParams.width = (int) (vRatio * 1.0f * screenHeight);
            layoutParams.height = screenHeight;
        }
        flVideoContainer.setLayoutParams(layoutParams);
        flVideoContainer.requestLayout();

    }

    @Override
    protected void onResume() {
        super.onResume();
        startPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused only if it is playing, which skips a player that is still preparing
        // or already done.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePreviewSurface();
    }

    private void releasePreviewSurface() {
        if (previewSurface != null) {
            // The Surface is released before the SurfaceTexture it wraps.
            previewSurface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    private void showConfirmDialog() {
        // The dialog is built once and then reused on later confirms.
        if (loadingDialog == null) {
            createConfirmDialog();
        }
        loadingDialog.show();
    }

    private void createConfirmDialog() {
        loadingDialog = new LoadingDialog2.LoadingDialogBuilder(this)
                .setCancelable(true)
                .setOnDismissListener(this::onConfirmDialogDismissed)
                .setOnConfirmListener(this::startUpload)
                .build();
    }

    private void onConfirmDialogDismissed(DialogInterface dialog) {
        finish();
    }

    private class PreviewRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // onSurfaceCreated runs again when the EGL context is recreated, so objects tied to
            // the old texture are released first.
            releasePreviewSurface();
            textureDrawer = new TextureDrawer(new TextureProgram(TextureProgram.TextureType.TEXTURE_EXT));
            textureId = textureDrawer.createTexture();
            surfaceTexture = new SurfaceTexture(textureId);
            previewSurface = new Surface(surfaceTexture);
            // Runs on the GL thread; mediaPlayer is null here if the surface is created before
            // onResume has run startPlayback, which then attaches the surface itself. After onStop
            // it holds a released player.
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(previewSurface);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The viewport follows the view's size, so the frame fills whatever size the container
            // was given.
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // updateTexImage latches the newest decoded frame and must run on this GL thread. The
            // matrix is read after it because it belongs to the latched frame.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
            textureDrawer.draw(textureId, transformMatrix);
        }
    }
}
