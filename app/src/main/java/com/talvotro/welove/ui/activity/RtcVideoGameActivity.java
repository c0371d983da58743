/*
 * Runs a two-person video game screen. A GLSurfaceView renders the local camera through the
 * presenter, the partner's video appears in a Tencent view or a TextureView depending on the RTC
 * type, and a WebView loads the game page. onCreate attaches a VideoGamePresenterImpl and
 * initialises it only when screen-record permissions are already held; otherwise initialisation
 * waits for a granted permission result. The GL renderer callbacks drive the presenter: surface
 * creation opens the camera and then loads the game page on the UI thread, and every frame is
 * delegated for drawing. The presenter calls back through RTCContract.VideoGameView to place
 * videos and show signal, placeholder and invite states, and releaseResources tears the session
 * down and finishes.
 */
package com.talvotro.welove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.talvotro.welove.R2;
import com.talvotro.welove.base.AppState;
import com.talvotro.welove.core.layout.ViewLayoutHelper;
import com.talvotro.welove.cv.bytedance.v4.utils.LogUtils;
import com.talvotro.welove.model.JSBridgeUserInfo;
import com.talvotro.welove.model.RTCParams;
import com.talvotro.welove.util.DisplayUtils;
import com.talvotro.welove.util.PermissionUtils;
import com.talvotro.welove.rtc.bytedance.RTCManager;
import com.talvotro.welove.rtc.common.VideoGamePresenterImpl;
import com.talvotro.welove.rtc.common.impl.RTCContract;
import com.talvotro.welove.rtc.common.impl.RTCType;
import com.talvotro.welove.screenrecord.ScreenRecordManager;
import com.talvotro.welove.screenrecord.recorder.ScreenRecordSupport;
import com.talvotro.welove.screenrecord.recorder.ScreenRecorder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RtcVideoGameActivity extends RtcBaseActivity<VideoGamePresenterImpl> implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer, RTCContract.VideoGameView {

  private static final String TAG = RtcVideoGameActivity.class.getSimpleName();

  public TXCloudVideoView localVideoView;

  public TXCloudVideoView rtcVideoView;

  public GLSurfaceView glSurface;

  public TextureView byteRtcPreview;

  public TextureView byteLocalPreview;

  public WebView webView;

  public FrameLayout placeholderLayout;

  public ViewLayoutHelper selfLayout;
  public ViewLayoutHelper loverLayout;
  public ViewLayoutHelper byteLoverLayout;

  private ImageView loverSignalIcon;

  private ImageView mineSignalIcon;

  private ImageView loverPlaceholderIcon;

  private RelativeLayout minePlaceholder;

  private RelativeLayout loverPlaceholder;

  private TextView invitedTipMsg;

  private VideoGamePresenterImpl presenter;

  private ScreenRecorder screenRecorder;


  /**
   * Only starts the given intent, so the caller must already have aimed it at this activity with
   * any extras the presenter reads.
   */
  public static void launch(Context context, Intent intent) {
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R2.layout.activity_rtccamera);
    presenter = new VideoGamePresenterImpl();
    attachPresenter(presenter);
    // Without the permissions, nothing initialises here; initPresenter then runs only from
    // onRequestPermissionsResult when request 4096 is fully granted.
    if (ScreenRecordSupport.hasPermissions(this)) {
      initPresenter();
    }
  }

  private void initPresenter() {
    // The presenter reads the launch intent before any view is looked up.
    presenter.onCreateInit(getIntent());
    initViews();
  }

  public void initViews() {
    byteRtcPreview = findViewById(R2.ViewIds.sv_byte_rtc_preview);
    byteLocalPreview = findViewById(R2.ViewIds.sv_byte_local_preview);
    localVideoView = findViewById(R2.ViewIds.tx_local_video_view);
    rtcVideoView = findViewById(R2.ViewIds.tx_rtc_video_view);
    glSurface = findViewById(R2.ViewIds.gl_surface);
    placeholderLayout = findViewById(R2.ViewIds.fl_placeholder);
    loverSignalIcon = findViewById(R2.ViewIds.iv_signal_lover);
    mineSignalIcon = findViewById(R2.ViewIds.iv_signal_mine);
    loverPlaceholderIcon = findViewById(R2.ViewIds.iv_placeholder_lover);
    minePlaceholder = findViewById(R2.ViewIds.rl_placeholder_mine);
    loverPlaceholder = findViewById(R2.ViewIds.rl_placeholder_lover);
    invitedTipMsg = findViewById(R2.ViewIds.tv_invited_tip_msg);

    // GLSurfaceView requires the client version to be set before setRenderer, and the render mode
    // after it, so these three calls must stay in this order.
    glSurface.setEGLContextClientVersion(2);
    glSurface.setRenderer(this);
    glSurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

    webView = findViewById(R2.ViewIds.rtc_webview);

    // Default geometry puts self on the left half and the partner on the right half, each half a
    // screen wide and two-thirds of a screen width tall. For example, a 1080 px width gives 540 by
    // 720 with the partner at x 540. layoutVideos later overrides this.
    int screenwidth = getResources().getDisplayMetrics().widthPixels;
    int selfTop = (int) (DisplayUtils.dp2px(this, 0));
    selfLayout = (new ViewLayoutHelper.ViewLayoutHelperBuilder()).x((int) DisplayUtils.dp2px(this, 0)).y(selfTop).width(screenwidth / 2).height(screenwidth * 2 / 3).view(glSurface).enabled(true).build();
    loverLayout = (new ViewLayoutHelper.ViewLayoutHelperBuilder()).x(screenwidth / 2).y(selfTop).width(screenwidth / 2).height(screenwidth * 2 / 3).enabled(true).view(rtcVideoView).build();
    // Same rectangle as loverLayout but for the ByteDance preview; layoutVideos applies only one
    // of the two.
    byteLoverLayout = (new ViewLayoutHelper.ViewLayoutHelperBuilder()).x(screenwidth / 2).y(selfTop).width(screenwidth / 2).height(screenwidth * 2 / 3).enabled(true).view(byteRtcPreview).build();


    TextView startR = findViewById(R2.ViewIds.tv_startRecord);
    TextView stopR = findViewById(R2.ViewIds.tv_stopRecord);

    startR.setOnClickListener(v -> {
      startRecord2();
    });
    stopR.setOnClickListener(v ->{
      Toast.makeText(RtcVideoGameActivity.this,"stop",Toast.LENGTH_SHORT).show();
      // Stopping is skipped when no recorder exists or it is not currently recording.
      if (screenRecorder != null && screenRecorder.isRecording()) {
        screenRecorder.stop(0, 0, null);
      }
    });
  }
  private void startRecord2() {
    // Below Lollipop the tap does nothing; output goes to a screenrecord folder on external
    // storage.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The recorder is created on the first tap and reused for later recordings
      if (screenRecorder == null) {
        screenRecorder = new ScreenRecorder(RtcVideoGameActivity.this, new ScreenRecorder.ScreenRecordListener() {
          @Override
          public void onRecordStopped() {
          }

          @Override
          public void onRecordStarted() {
          }
        }, Environment.getExternalStorageDirectory() + "/screenrecord");
      }
      // A tap while recording does nothing; after a stop it starts a new recording.
      if (!screenRecorder.isRecording()) {
        screenRecorder.start();
      }
    }
  }

  public void loadWebUrl(String gameUrl) {
    // Transparent WebView background
    webView.setBackgroundColor(getResources().getColor(R2.color.transparent_black));
    WebSettings settings = webView.getSettings();
    // JavaScript and autoplay without a user gesture are enabled for the game page, while file
    // URLs are kept from reading other file or universal origins.
    settings.setJavaScriptEnabled(true);
    settings.setPluginState(WebSettings.PluginState.ON);
    settings.setAllowFileAccess(true);
    settings.setAllowContentAccess(true);
    settings.setAllowFileAccessFromFileURLs(false);
    settings.setAllowUniversalAccessFromFileURLs(false);
    settings.setAppCacheEnabled(true);
    settings.setMediaPlaybackRequiresUserGesture(false);
    settings.setAppCachePath(getExternalCacheDir().getPath());
    // The bridge is registered before loadUrl so the page's scripts can find it as soon as they
    // run.
    basePresenter.addJavascriptInterface();
    webView.loadUrl(gameUrl);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(placeholderLayout != null){
          placeholderLayout.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (basePresenter != null) {
      // The pause flag is toggled in onResume and onStop rather than onPause, so the presenter
      // counts as paused only while the screen is fully hidden.
      basePresenter.setPause(false);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (basePresenter != null) {
      basePresenter.setPause(true);
    }
  }

  @Override
  protected void onDestroy() {
    // The shared recording manager is released before the base activity's own teardown.
    ScreenRecordManager.getInstance().release();
    super.onDestroy();
  }


  public void layoutVideos(RTCParams rtcParams, RTCType type) {

    // The local video always uses selfLayout, which wraps glSurface; only the partner's target
    // depends on the RTC type.
    layoutVideoView(rtcParams.getVideoW(), rtcParams.getVideoH(), rtcParams.getVideoX(), rtcParams.getVideoY(), selfLayout, true);

    if (type == RTCType.BYTEDANCE) {
      layoutVideoView(rtcParams.getLoverVideoW(), rtcParams.getLoverVideoH(), rtcParams.getLoverVideoX(), rtcParams.getLoverVideoY(), byteLoverLayout, false);
    } else {
      layoutVideoView(rtcParams.getLoverVideoW(), rtcParams.getLoverVideoH(), rtcParams.getLoverVideoX(), rtcParams.getLoverVideoY(), loverLayout, false);
    }
  }

  /**
   * The string values are parsed with Float.parseFloat, so a null value throws
   * NullPointerException and non-numeric text throws NumberFormatException. Each value is
   * multiplied by the display scale factor; for example, w "100" with factor 2.5 gives 250 px
   * after truncation to int.
   */
  private void layoutVideoView(String w, String h, String x, String y, ViewLayoutHelper layout, boolean self) {
    float width = Float.parseFloat(w);
    float height = Float.parseFloat(h);
    float vx = Float.parseFloat(x);
    float vy = Float.parseFloat(y);

    int videoW = (int) (width * DisplayUtils.getScaleFactor(this));
    int videoH = (int) ((height) * DisplayUtils.getScaleFactor(this));
    float videoX = vx * DisplayUtils.getScaleFactor(this);
    float videoY = vy * DisplayUtils.getScaleFactor(this);

    layout.setWidth(videoW);
    layout.setHeight(videoH);
    layout.setX((int) videoX);
    layout.setY((int) videoY);

    layout.setEnabled(true);
    layout.apply();


    // The matching placeholder is moved onto the same rectangle so it exactly covers its video.
    if (self) {
      LogUtils.e(TAG, "layoutUI self: x: " + videoX + " , y: " + videoY);
      minePlaceholder.setX(videoX);
      minePlaceholder.setY(videoY);
      ViewGroup.LayoutParams lp = minePlaceholder.getLayoutParams();
      lp.width = videoW;
      lp.height = videoH;
    } else {
      LogUtils.e(TAG, "layoutUI lover: x: " + videoX + " , y: " + videoY);
      loverPlaceholder.setX(videoX);
      loverPlaceholder.setY(videoY);
      ViewGroup.LayoutParams lp = loverPlaceholder.getLayoutParams();
      lp.width = videoW;
      lp.height = videoH;
    }
  }

  @Override
  public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    // Render requests are suppressed while the presenter reports a camera switch in progress.
    if ((basePresenter != null) && !basePresenter.mCameraChanging) {
      if (glSurface != null) {
        glSurface.requestRender();
      }
    }
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    LogUtils.d(TAG, "onSurfaceCreated: ");
    GLES20.glEnable(GLES20.GL_DITHER);
    GLES20.glClearColor(0, 0, 0, 0);
    basePresenter.initByteEffectHelper();
    // Camera opening and engine creation are queued to run later on the GL thread; the page load
    // hops back to the UI thread because WebView must be used there.
    glSurface.queueEvent(() -> {
      basePresenter.openCamera();
      RTCManager.ins().getRtcEngine();
      runOnUiThread(() -> {
        loadGameUrl();
      });
    });

  }

  private void loadGameUrl() {
    // Base and path are joined as-is, so any separator must already be part of one of them.
    loadWebUrl(AppState.getInstance().getGameBaseUrl() + AppState.getInstance().getGamePath());
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    if (basePresenter != null) {
      basePresenter.onSurfaceChanged(width, height);
    }
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    if (basePresenter != null) {
      basePresenter.onProcessDrawFrame(gl);
    }
  }

  // Back presses are ignored on this screen
  @Override
  public void onBackPressed() {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The request is the screen-capture prompt. The manager is
    // initialised before recording starts, and the presenter hears the outcome either way.
    super.onActivityResult(requestCode, resultCode, data);
    LogUtils.e(TAG, "REQUEST_CODE_RECORD: " + requestCode + " result code: " + resultCode);
    if (requestCode == VideoGamePresenterImpl.REQUEST_SCREEN_RECORD) {
      if (resultCode == RESULT_OK) {
        ScreenRecordManager.getInstance().init(getApplicationContext());
        ScreenRecordManager.getInstance().startRecording(getApplicationContext(), resultCode, data);
        if (basePresenter != null)
          basePresenter.onScreenRecordStart(true);
      }else {
        if (basePresenter != null)
          basePresenter.onScreenRecordStart(false);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Any denied permission in request 4096 leads to the dialog, which always finishes the
    // activity; only a full grant initialises the presenter.
    if (requestCode == 4096) {
      if (!PermissionUtils.isAllGranted(grantResults)) {
        showPermissionDialog(this);
      } else {
        initPresenter();
      }
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  public void showPermissionDialog(Context context) {
    // 6.0以上的才需要做权限处理
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(R2.string.str_dialog_title_notice);
      builder.setMessage(context.getString(R2.string.ab_permission_dialog_str1) + context.getString(R2.string.ab_permission_dialog_str2));

      // 设置拒绝按钮
      builder.setNegativeButton(R2.string.str_dialog_negative_button_text, (dialog, which) -> {
        finish();
      });

      // 设置确定按钮
      builder.setPositiveButton(R2.string.str_setup, (dialog, which) -> {
        finish();
        openAppSettings(context);
      });

      builder.setCancelable(false);
      builder.show();
    }
  }

  /**
   * 打开 APP 的详情设置
   */
  private static void openAppSettings(Context context) {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // The package URI points the settings screen at this app's own details page.
    intent.setData(Uri.parse("package:" + context.getPackageName()));
    context.startActivity(intent);
  }
  public void releaseResources() {
    // Leaves the room, then closes the camera, then destroys the presenter. glSurface is nulled so
    // later frame callbacks stop requesting renders.
    if (basePresenter != null){
      basePresenter.exitRoom();
      basePresenter.closeCamera();
      basePresenter.destroy();
    }
    glSurface = null;
    if (webView != null) {
      // Child views are removed before the WebView is destroyed; the field is nulled afterwards
      // either way.
      webView.removeAllViews();
      webView.destroy();
    }
    webView = null;
    finish();
  }

  @Override
  public void showNetworkQuality(String userId, int rxQuality, int txQuality) {
    JSBridgeUserInfo user = AppState.getInstance().getUserInfo();
    // Without a current user or a userId there is no way to choose an icon, so the update is
    // dropped.
    if ((user == null) || userId == null) {
      return;
    }

    ImageView iconView = null;
    // An id matching the current user updates the own signal icon; any other id updates the
    // partner's icon. Only rxQuality chooses the image.
    if (userId.equals(user.getUserId())) {
      iconView = mineSignalIcon;
    } else {
      iconView = loverSignalIcon;
    }

    setSignalIcon(rxQuality, iconView, new int[]{R2.drawable.ic_signal_3, R2.drawable.ic_signal_2, R2.drawable.ic_signal_1, R2.drawable.ic_signal_0});
  }

  @Override
  public void showPlaceHolder(final boolean show) {
    // Posted to the UI thread because the presenter may call from another thread. Hiding the
    // placeholder also hides the invite tip.
    runOnUiThread(() -> {
      if (show) {
        loverPlaceholderIcon.setVisibility(View.VISIBLE);
        loverPlaceholderIcon.bringToFront();
      } else {
        loverPlaceholderIcon.setVisibility(View.INVISIBLE);
        invitedTipMsg.setVisibility(View.GONE);
      }
    });
  }

  @Override
  public void showInviteMsg() {
    runOnUiThread(() -> {
      // The invite tip is shown only while the partner placeholder icon is visible, so it never
      // appears over live video.
      if (loverPlaceholderIcon.getVisibility() == View.VISIBLE) {
        invitedTipMsg.setVisibility(View.VISIBLE);
      } else {
        invitedTipMsg.setVisibility(View.GONE);
      }
    });
  }

  private void setSignalIcon(int quality, ImageView imageView, int[] imageReses) {
    // Quality 1 to 2 picks entry 0, 3 to 4 picks entry 1, above 4 picks entry 2, and 0 or below
    // picks entry 3. For example, quality 3 shows ic_signal_2. The icon is made visible in every
    // case.
    runOnUiThread(() -> {
      if ((0 < quality) && (quality <= 2)) {
        imageView.setImageResource(imageReses[0]);
        imageView.setVisibility(View.VISIBLE);
      } else if ((3 <= quality) && (quality <= 4)) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(imageReses[1]);
      } else if (quality > 4) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(imageReses[2]);
      } else {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(imageReses[3]);
      }
    });
  }
}
