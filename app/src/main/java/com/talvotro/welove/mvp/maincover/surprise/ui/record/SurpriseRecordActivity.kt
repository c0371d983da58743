/*
 * Runs a full-screen camera recording screen that leaves camera, recording and playback to a
 * presenter and only drives its own views. The presenter reaches this class only through
 * setPresenter, and every later call goes through the nullable field, so calls made while it is
 * unset do nothing. A continuously rendering GLSurfaceView hands surface creation and each frame
 * to the presenter through the inner RecordRenderer. The record button drives the flow: a press
 * checks permissions and opens the camera, start and stop events go to the presenter, and
 * showPreview swaps the recording widgets for a looping VideoView. On entry, either a fading hint
 * or a guide fragment is shown, chosen from a cached preference and the launch extra.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.record

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.talvotro.videolib.videoeditor.ui.camera.CameraListeners
import com.talvotro.videolib.videoeditor.ui.camera.view.FocusIndicatorView
import com.talvotro.videolib.videoeditor.ui.camera.view.PermissionDeniedDialog
import com.talvotro.videolib.videoeditor.ui.camera.view.PermissionRationaleDialog
import com.talvotro.videolib.videoeditor.ui.view.AspectFrameLayout
import com.talvotro.welove.R
import com.talvotro.welove.mvp.maincover.surprise.ui.guide.SurpriseGuideFragment
import com.talvotro.welove.pref.CachePrefMgr
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity
import com.talvotro.welove.tools.ResourceUtil
import com.talvotro.welove.tools.permission.PermissionManager
import com.talvotro.welove.views.loading.LoadingDialog2

import kotlinx.android.synthetic.main.activity_surprise_record.*

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class SurpriseRecordActivity : ScreenLockBaseActivity(),
    Camera.PreviewCallback, SurfaceTexture.OnFrameAvailableListener,
    CameraListeners.OnRecordListener, SurpriseGuideFragment.GuideListener,
    SurpriseRecordContract.View {
    /**
     * Assigned only in setPresenter; until then every presenter?. call in this class is skipped.
     */
    private var presenter: SurpriseRecordPresenter? = null

    private var renderer: RecordRenderer? = null
    private var focusIndicator: FocusIndicatorView? = null

    private var loadingDialog: LoadingDialog2? = null

    private var guideFragment: SurpriseGuideFragment? = null
    /**
     * Read from the launch intent in onCreate before setupViews runs, so showGuideHint sees the
     * final value.
     */
    private var needGuide = false

    companion object launcher {

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; the slide-in
         * transition is applied only when the context is an Activity, and with a null context
         * nothing is started.
         */
        fun launch(context: Context?) {
            val intent = Intent(context, SurpriseRecordActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
            if(context is Activity) {
                context.overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none)
            }

        }

        /**
         * Same as launch, but the need_guide extra makes showGuideHint show the guide fragment
         * instead of the fading hint.
         */
        fun launchWithGuide(context: Context?){
            val intent = Intent(context, SurpriseRecordActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("need_guide", true)
            context?.startActivity(intent)
            if(context is Activity) {
                context.overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 全屏处理
        val decorView = window.decorView

        // Hides the status and navigation bars while keeping the layout stable; with
        // SYSTEM_UI_FLAG_IMMERSIVE the bars come back only when the user swipes in from an edge.
        val uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE

        decorView.systemUiVisibility = uiOptions

        // presenter?.start runs only after setContentView, so start can already reach the inflated
        // views.
        SurpriseRecordPresenter.attach(this)

        setContentView(R.layout.activity_surprise_record)
        presenter?.start()

        readIntentExtras()

        setupViews()

        //低于6.0的系统需要单独检查录音权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 there is no runtime permission prompt, so audio access is probed
            // directly; if it fails, a tip and the rationale dialog are shown and the activity
            // finishes at once.
            if (!AudioPermissionChecker.isAudioPermissionGranted()) {
                ResourceUtil.showMsg(R.string.audio_permission_closed_tip)
                val permissionDialog = PermissionRationaleDialog()
                permissionDialog.show(supportFragmentManager, "dialog")
                finish()
            }
        }
    }

    fun readIntentExtras() {
        val intent = intent
        if (intent != null) {
            needGuide = intent.getBooleanExtra("need_guide", false)
        }
    }

    override fun setPresenter(presenter: SurpriseRecordContract.Presenter?) {
        // A non-null presenter of any other type makes this cast throw ClassCastException; null
        // stays null.
        this.presenter = presenter as SurpriseRecordPresenter?
    }

    fun setupViews() {
        setupCameraView()

        val aspectRatioFrameLayout: AspectFrameLayout = afl_camera
        // Passes a 1080 by 1920 ratio, that is 9:16 portrait, together with the window manager to
        // the camera frame layout.
        aspectRatioFrameLayout.setAspectRatio(1080, 1920, window.windowManager)

        bindClickListeners()
    }

    fun setupCameraView() {
        rl_record_widget_container.visibility = View.VISIBLE

        renderer = RecordRenderer()
        focusIndicator = FocusIndicatorView(this)
        fl_view_container.addView(focusIndicator)

        // GLSurfaceView requires the client version to be set before setRenderer, otherwise it
        // throws IllegalStateException.
        glsv_view.setEGLContextClientVersion(2)
        glsv_view.setRenderer(renderer)
        // In continuous mode the renderer draws on every frame, whether or not requestRender is
        // called.
        glsv_view.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY

        val gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                presenter?.let { presenter ->
                    val x = e.x.toInt() - 50
                    val y = e.y.toInt() - 150
                    val parent = fl_view_container
                    presenter.focusAt(x, y, parent.width, parent.height)
                }
                return true
            }
        })
        // Returning true consumes every touch on the GL view, which gives the GestureDetector the
        // DOWN event it needs to recognise a single tap.
        glsv_view.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }
    }

    fun bindClickListeners() {
        showGuideHint()

        //close
        iv_close_record.setOnClickListener {
            presenter?.stopRecording()
            this@SurpriseRecordActivity.finish()
        }

        //record button
        rbv_record.setOnClickListener {
            // While recording, a tap finishes only when the presenter reports more than 2000 ms:
            // at 2500 ms onRecordComplete resets the button, while at 1800 ms the toast appears
            // and recording goes on. When the button is idle, a tap goes through toggleRecording.
            if (rbv_record.isRecording()) {
                if (presenter!!.getDuration() > 2 * 1000) {
                    onRecordComplete()
                } else {
                    //显示需要录制的时长
                    Toast.makeText(getApplicationContext(), "视频长度小于3秒，请重新拍摄", Toast.LENGTH_SHORT).show()

                }
            } else {
                toggleRecording()
            }
        }

        //change camera
        iv_change_camera.setOnClickListener {
            val presenter = presenter
            presenter?.switchCamera()
        }

        //取消的按钮，直接返回即可，停止播放
        iv_preview_return.setOnClickListener {
            showPreview(false)
        }

        //启动录制的监听器
        rbv_record.setOnRecordListener(this)

        //视频播放界面的确定按钮
        iv_preview_ok.setOnClickListener {
            // Confirmation is left entirely to the presenter, which is given this activity.
            presenter?.confirm(this@SurpriseRecordActivity)
        }
    }

    /**
     * Draws the focus indicator at the point the presenter reports, passing 150 as the third
     * argument.
     */
    override fun onFocus(x: Int, y: Int) {
        focusIndicator?.showAt(x, y, 150)
    }

    /**
     * Start and stop events from the record button are forwarded to the presenter unchanged; the
     * close button also calls stopRecording before finishing.
     */
    override fun onRecordStart() {
        presenter?.startRecording()
    }

    override fun onRecordStop() {
        presenter?.stopRecording()
    }

    /**
     * 开始录制，需要时先显示加载框
     */
    fun toggleRecording() {
        // When the dialog is needed, recording starts only from the dialog's confirm listener, and
        // cancelling it finishes the activity (see createLoadingDialog).
        if (!needsLoadingDialog()) {
            rbv_record.start()
        } else {
            this.showLoading()
        }
    }

    /**
     * 返回是否需要显示加载框.
     *
     * @return 需要显示加载框时返回true
     */
    fun needsLoadingDialog(): Boolean {
        // The result is simply the cached isRecordingDone preference flag.
        val cachePrefMgr = CachePrefMgr.getInstance()
        return cachePrefMgr.isRecordingDone
    }


    /**
     * 视频录制完成.
     */
    override fun onRecordComplete() {
        // Only resets the button; showing the recorded video happens only when showPreview(true)
        // is called.
        rbv_record.reset()
    }

    /**
     * 在视频预览界面和录制界面之间切换.
     *
     * @param preview   是否显示预览
     */
    override fun showPreview(preview: Boolean) {
        if (preview) {
            // Both branches post to the UI thread, so the presenter may call this from any thread;
            // on the UI thread the block runs at once.
            runOnUiThread {
                if (vv_video_preview != null) {
                    // Stops any earlier playback before the new path is set, so the preview always
                    // starts from the presenter's current video.
                    vv_video_preview.stopPlayback()
                    vv_video_preview.visibility = View.VISIBLE
                    rl_record_widget_container.visibility = View.GONE
                    glsv_view.visibility = View.GONE
                    rl_video_editor_widget_container.visibility = View.VISIBLE
                    vv_video_preview.setVideoPath(presenter?.getVideoPath())
                    // 预览循环播放
                    vv_video_preview.setOnPreparedListener { mp -> mp.isLooping = true }
                    // 播放结束后重新开始
                    vv_video_preview.setOnCompletionListener { mp -> mp.start() }
                    // Looping is turned on in the prepared listener, and the completion listener
                    // restarts playback as a second route to repeat.
                    vv_video_preview.start()
                }
            }
        } else {
            runOnUiThread {
                if (vv_video_preview != null) {
                    vv_video_preview.stopPlayback()
                    vv_video_preview.visibility = View.GONE
                    rl_video_editor_widget_container.visibility = View.GONE
                    glsv_view.visibility = View.VISIBLE
                    rl_record_widget_container.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onRecordPressed(cameraId: Int) {
        // The camera opens only when all four permissions are granted; if any one is missing,
        // showPermissionRationale runs instead and the press has no other effect.
        if (PermissionManager.checkSelfPermission(
                this,
                android.Manifest.permission.CAMERA
            ) && PermissionManager.checkSelfPermission(
                this,
                android.Manifest.permission.RECORD_AUDIO
            ) && PermissionManager.checkSelfPermission(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) && PermissionManager.checkSelfPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            //直接拍摄
            presenter?.openCamera(cameraId)
        } else {

            showPermissionRationale()
        }
    }

    fun showPermissionRationale() {
        // When none of the four needs a rationale, which also holds for permissions never asked
        // before, they are requested directly. Otherwise only the rationale dialog is shown.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.RECORD_AUDIO) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            val permissions =
                arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO
                )
            // Request code 2 is the case handled in onRequestPermissionsResult.
            PermissionManager.checkPermissions(permissions, 2, this@SurpriseRecordActivity)
        } else {
            val permissionDialog = PermissionRationaleDialog()
            permissionDialog.show(supportFragmentManager, "dialog")
        }
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        // Gives each frame's buffer straight back to the camera for reuse; the frame data itself
        // is not read here.
        camera?.addCallbackBuffer(data)
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        // Asks the GL view for a redraw when the camera texture has a new frame.
        glsv_view.requestRender()
    }

    override fun onResume() {
        super.onResume()

        // The VideoView is resumed only while the preview is visible, so it is left alone in
        // recording mode.
        presenter?.onResume()
        glsv_view.onResume()

        if (vv_video_preview != null && vv_video_preview.visibility == View.VISIBLE) {
            vv_video_preview.resume()
        }
    }

    override fun onRecordProgress(progress: Int) {
        rbv_record.setProgress(progress)
    }

    override fun onPause() {
        super.onPause()

        presenter?.onPause()
        // GLSurfaceView must be told about pause so its render thread stops; the preview is paused
        // only when visible.
        glsv_view.onPause()

        if (vv_video_preview != null && vv_video_preview.visibility == View.VISIBLE) {
            vv_video_preview.pause()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 200 returning RESULT_OK closes this screen; every other result is
        // ignored.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            //返回值是OK的，则直接关闭当前页面
            this.finish()
        }
    }

    override fun onClose() {
        finish()
    }

    /**
     * Since every exit path goes through finish, each one slides out to the bottom, matching the
     * slide-in used by launch.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_transition_none, R.anim.activity_transition_out_to_bottom)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told about destruction after the activity has run its own teardown.
        presenter?.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            2 -> {
                // Each denied entry shows a PermissionDeniedDialog; when all are granted nothing
                // happens here, and the camera opens only on the next record press.
                for (grantResult in grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        val text = getString(R.string.request_permission)
                        val permissionDeniedDialog = PermissionDeniedDialog.create(text)
                        permissionDeniedDialog.show(supportFragmentManager, "dialog")
                    }
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun showGuideHint() {
        val cachePrefMgr = CachePrefMgr.getInstance()
        // The hint shows only when it has not been marked shown and no guide was asked for; if
        // isHintShown is already true, the guide fragment shows even without need_guide. Nothing
        // in this class sets isHintShown.
        if (!cachePrefMgr.isHintShown && !needGuide) {
            tv_record_hint.visibility = View.VISIBLE
            // Waits 4000 ms, then fades to fully transparent over 500 ms; visibility stays
            // VISIBLE.
            tv_record_hint.animate()
                .alpha(0.0f)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(500)
                .setStartDelay(4000)
                .start()
        } else {
            //展示拍摄引导页
            fl_surprise_guide_container.visibility = View.VISIBLE

            // The fragment is created once and reused on later calls.
            if (null == guideFragment) {
                guideFragment = SurpriseGuideFragment.newInstance()
            }

            guideFragment?.let {
                // commitNow attaches the fragment at once rather than on a later frame.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_surprise_guide_container, it)
                    .commitNow()
            }
        }
    }

    /**
     * Removes the guide, hides its container, then plays the same delayed fade on the hint as
     * showGuideHint.
     */
    override fun onGuideDismissed() {
        guideFragment?.let {
            supportFragmentManager.beginTransaction()
                .remove(it)
                .commitNow()
        }

        fl_surprise_guide_container.visibility = View.GONE

        tv_record_hint.visibility = View.VISIBLE
        tv_record_hint.animate()
            .alpha(0.0f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(500)
            .setStartDelay(4000)
            .start()
    }

    fun showLoading() {
        // The dialog is built lazily on first use and reused afterwards.
        if (loadingDialog == null) {
            createLoadingDialog()
        }

        if (loadingDialog != null) {
            loadingDialog?.show()
        }
    }

    private fun createLoadingDialog() {
        // Cancelling leaves the screen; confirming starts the record button, which then raises
        // onRecordStart.
        loadingDialog = LoadingDialog2.LoadingDialogBuilder(getHostActivity())
            .setCancelable(true)
            .setOnCancelListener { finish() }
            .setOnConfirmListener { rbv_record.start() }
            .build()
    }

    override fun showVideoProgress(show: Boolean) {
        // Posted to the UI thread so the presenter can toggle the progress overlay from any
        // thread.
        runOnUiThread {
            if (show) {
                rl_dialog_video_progress.visibility = View.VISIBLE
            } else {
                rl_dialog_video_progress.visibility = View.GONE
            }
        }
    }

    override fun getHostActivity(): SurpriseRecordActivity {
        return this
    }

    /**
     * Its callbacks run on the GL render thread, so the presenter's surface and frame calls happen
     * there, not on the UI thread.
     */
    inner class RecordRenderer : GLSurfaceView.Renderer {

        override fun onSurfaceCreated(gl10: GL10?, eglConfig: EGLConfig?) {
            presenter?.onSurfaceCreated()
        }

        /**
         * The new surface size is ignored; nothing here sets the viewport.
         */
        override fun onSurfaceChanged(gl10: GL10?, i: Int, i1: Int) {

        }

        override fun onDrawFrame(gl10: GL10?) {
            // Called once per frame in continuous mode, and forwarded to the presenter unchanged.
            presenter?.onDrawFrame()
        }
    }
}
