/*
 * Records a short clip with the legacy Camera API: the camera previews into an external-texture
 * SurfaceTexture that a GLSurfaceView draws to screen and hands to FrameEncoder for video, while
 * MediaRecorder writes the microphone to a separate file. Record-button callbacks only flip
 * isRecording; onDrawFrame reads that flag every frame and drives an idle/resume/pause state
 * machine that starts, resumes or stops the encoder. The GL thread passes each new SurfaceTexture
 * to the main thread through RecordHandler, where the camera attaches to it and starts previewing.
 * When the encoder reports release, audio is stopped and, unless the take was cancelled, ffmpeg
 * muxes both files and VideoEditActivity opens; its OK result is passed back to this activity's
 * caller.
 */
package com.talvotro.welove.videoediter.ui.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.MediaRecorder
import android.opengl.EGL14
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.appcompat.app.AppCompatActivity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import com.talvimex.videocropper.ScreenUtil
import com.talvotro.welove.AppIds
import com.talvotro.welove.R
import com.talvotro.welove.app.AppContext
import com.talvotro.welove.mvp.maincover.surprise.ui.record.AudioPermissionChecker as RecordSupport
import com.talvotro.welove.pair.FeedClientIdGenerator as ClientIdGenerator
import com.talvotro.welove.tools.DiskUtil
import com.talvotro.welove.tools.ResourceUtil
import com.talvotro.welove.tools.log.WeloveLog
import com.talvotro.welove.tools.permission.PermissionManager
import com.talvotro.welove.user.UserManager
import com.talvotro.welove.videoediter.encoder.FrameEncoder
import com.talvotro.welove.videoediter.encoder.RecordListener
import com.talvotro.videolib.videoeditor.gles.TextureDrawer
import com.talvotro.videolib.videoeditor.gles.TextureProgram
import com.talvotro.welove.videoediter.ui.camera.view.DialogFactory
import com.talvotro.videolib.videoeditor.ui.camera.view.FocusIndicatorView
import com.talvotro.videolib.videoeditor.ui.camera.view.PermissionConfirmationDialog as PermissionDialog
import com.talvotro.welove.videoediter.ui.camera.view.RecordButtonView
import com.talvotro.welove.videoediter.ui.videoediter.VideoEditActivity
import com.talvotro.videolib.videoeditor.ui.view.AutoFitGLSurfaceView
import java.io.File
import java.lang.ref.WeakReference
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Acts as the texture's frame listener, the camera's buffered preview callback, the encoder's
 * RecordListener and the record button's listener, so all four event streams meet in this one
 * object.
 */
class TimelineRecordActivity : AppCompatActivity(), SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback, RecordListener, RecordButtonView.OnRecordListener {
    /**
     * Assigned only in the granted branch of onCreate; onResume enables it and onPause disables
     * it.
     */
    private lateinit var orientationEventListener: OrientationEventListener
    /**
     * Created in initGLSurfaceView; its setRecording writes the activity's isRecording flag.
     */
    private var renderer: RecordRenderer? = null
    /**
     * Created on the GL thread in onSurfaceCreated from textureId. The previous instance is
     * released first. It reaches the camera only after sendSurfaceMessage delivers it to the main
     * thread.
     */
    private var surfaceTexture: SurfaceTexture? = null
    private var camera //实例的照相机对象
            : Camera? = null
    /**
     * Written by setCameraDisplayOrientation and read by the tap-to-focus matrix to undo the
     * preview rotation.
     */
    private var displayOrientation //相机预览方向
            = 0f
    private var textureDrawer: TextureDrawer? = null
    /**
     * Written on the main thread by onRecordStart and stopRecordingState and on the GL thread by
     * onSurfaceCreated. onDrawFrame reads it every frame, so it is volatile.
     */
    @Volatile
    private var isRecording = false
    /**
     * When true at onEncoderReleased the ffmpeg merge is skipped. Set by the close button, by a
     * stop under 3000 ms and by onPause under the minimum; cleared when a recording starts.
     */
    private var isCancel = false
    @Volatile
    private lateinit var paint //暂未用到
            : Paint
    /**
     * Set by genVideoPath; the encoder writes here and composeAV uses it as ffmpeg's video input.
     */
    private var outputFile: File? = null
    private val frameEncoder = FrameEncoder()
    /**
     * -1 until onSurfaceCreated creates the GL texture that the camera, the screen drawer and the
     * encoder all share.
     */
    private var textureId = -1
    /**
     * Starts equal to STATUS_IDLE; only the GL thread changes it afterwards.
     */
    private var status = 11 // 初始状态
    /**
     * Refilled each frame from the SurfaceTexture and passed to the screen draw.
     */
    private val transformMatrix = FloatArray(16) //用于纹理数据转换
    private var cameraInfo: Camera.CameraInfo? = null
    /**
     * A fresh id is drawn for every recording so each take gets its own file name.
     */
    private var clientId: String? = null
    /**
     * Created at the end of initGLSurfaceView; until then sendSurfaceMessage sends nothing.
     */
    private var recordHandler: RecordHandler? = null
    private var cameraId = 0 //1 前置，0 后置
    /**
     * Called before every Camera.open and in onPause, so the device is freed before it is reopened
     * or the screen leaves. Exceptions are only printed.
     */
    fun releaseCamera() {
        try {
            if (camera != null) {
                camera!!.stopPreview()
                camera!!.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the buffer to the camera's queue for reuse. The frame bytes are not read here;
     * recording goes through the texture.
     */
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        camera?.addCallbackBuffer(data)
    }

    /**
     * Sets up the preview: the renderer, a focus-indicator overlay, a GL ES 2 context drawing
     * continuously, and tap-to-focus. RecordHandler is created last and is bound to the main
     * looper because this runs on the main thread.
     */
    fun initGLSurfaceView() {
        renderer = RecordRenderer()
        val focusIndicatorView = FocusIndicatorView(this)
        val frameLayout = findViewById<FrameLayout>(AppIds.ViewId.fl_view_container)
        frameLayout.addView(focusIndicatorView)
        findViewById<AutoFitGLSurfaceView>(AppIds.ViewId.glsv_view).setEGLContextClientVersion(2) //openGl 版本
        findViewById<AutoFitGLSurfaceView>(AppIds.ViewId.glsv_view).setRenderer(renderer)
        findViewById<AutoFitGLSurfaceView>(AppIds.ViewId.glsv_view).renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        val detector = GestureDetector(this, object : GestureDetector.OnGestureListener {

            override fun onDown(e: MotionEvent): Boolean {
                return false
            }


            override fun onShowPress(e: MotionEvent) {}

            // Only a single tap acts: it refocuses and meters on a square around the touch and
            // shows the indicator there.
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                try {
                    // Nothing to focus without an event or an open camera, but the tap still
                    // counts as consumed.
                    if (null == e || null == camera) {
                        return true
                    }
                    //移除正在调用的对焦操作
                    camera!!.cancelAutoFocus()
                    // A 200 × 200 px square centred on the tap in view pixels. A tap at (540, 960)
                    // gives (440, 860, 640, 1060).
                    val focusRect = Rect((e.x - 100).toInt(), (e.y - 100).toInt(), (e.x + 100).toInt(), (e.y + 100).toInt())
                    val parameters = camera!!.parameters
                    // AUTO is set on this copy of the parameters only. It reaches the device at
                    // the later parameters assignment, and only when AUTO is in the supported
                    // list.
                    if (parameters?.focusMode != Camera.Parameters.FOCUS_MODE_AUTO && parameters != null) {
                        parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                    }
                    // If AUTO is unsupported, no areas are set and no focus runs; only the
                    // indicator is shown.
                    val supportedFocusModes = parameters.supportedFocusModes
                    if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        try {
                            //设置对焦的区域
                            WeloveLog.debug(TAG, "max parameters: " + parameters.maxNumFocusAreas)
                            val focusAreas: MutableList<Camera.Area> = ArrayList<Camera.Area>()
                            // Maps the 200px tap square from view pixels into the camera driver's
                            // -1000..1000 area space, undoing the display rotation and the
                            // front-camera mirroring. Using the container
                            // size assumes the preview fills it exactly; values outside
                            // -1000..1000 near the edges are clamped here.
                            val container = findViewById<FrameLayout>(AppIds.ViewId.fl_view_container)
                            val info = Camera.CameraInfo()
                            Camera.getCameraInfo(cameraId, info)
                            val viewToDriver = Matrix()
                            viewToDriver.setScale(if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) -1f else 1f, 1f)
                            viewToDriver.postRotate(displayOrientation)
                            // The driver's 2000-unit span is stretched across the container, e.g.
                            // 1080 / 2000 = 0.54 px per unit horizontally.
                            viewToDriver.postScale(container.width / 2000f, container.height / 2000f)
                            viewToDriver.postTranslate(container.width / 2f, container.height / 2f)
                            // Example: back camera, displayOrientation 90, container 1080×1920.
                            // The inverse moves the tap square (440, 860, 640, 1060) to ±100 px
                            // around the centre, scales to ±185 and ±104 units, then undoes the
                            // 90° turn. mapRect returns the bounding box (-104, -185, 104, 185).
                            viewToDriver.invert(viewToDriver)
                            val mappedRect = RectF(focusRect)
                            viewToDriver.mapRect(mappedRect)
                            val areaRect1 = Rect(clampArea(mappedRect.left), clampArea(mappedRect.top), clampArea(mappedRect.right), clampArea(mappedRect.bottom))
                            //构造聚焦区域
                            focusAreas.add(Camera.Area(areaRect1, 1000))
                            parameters.focusAreas = focusAreas
                            parameters.meteringAreas = focusAreas
                            // Changes reach the device only when the parameters object is assigned
                            // back. Only then is autoFocus started, with a callback that does
                            // nothing.
                            camera?.parameters = parameters
                            //开始对焦
                            camera?.autoFocus(Camera.AutoFocusCallback { _, _ -> })

                        } catch (e: Exception) {
                            e.printStackTrace()
                            WeloveLog.debug(TAG, "Unable to autofocus")
                        }
                    }
                    // Shown whether or not the focus request succeeded.
                    focusIndicatorView.showAt(e.x.toInt(), e.y.toInt(), 150)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                return true

            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {}

            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                return true
            }
        })
        //设置触摸事件
        findViewById<AutoFitGLSurfaceView>(AppIds.ViewId.glsv_view).setOnTouchListener { _, event -> detector.onTouchEvent(event) }

        // Messages sent to this handler from the GL thread are handled on the main thread.
        recordHandler = RecordHandler(this)
    }

    /**
     * Rounds, then limits to the driver range: 1012.6 becomes 1013 and then 1000. Math.round
     * rounds halves up, so -3.5 becomes -3.
     */
    private fun clampArea(value: Float): Int {
        return Math.round(value).coerceIn(-1000, 1000)
    }

    /**
     * 申请相机权限,不处理相机的打开问题
     */
    fun requestCameraPermission() {
        // If the system wants a rationale for any of the four permissions, only the explanation
        // dialog is shown. Otherwise all four are requested under code 2, which
        // onRequestPermissionsResult handles.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            val dialogFragment = PermissionDialog()
            dialogFragment.show(supportFragmentManager, "dialog")
        } else {
            PermissionManager.checkPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), 2, this)

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 2) {
            // Shows the dialog once for each denied entry, so two denials show it twice. Opening
            // the camera is left to onResume.
            for (permission in grantResults) {
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    DialogFactory.newInstance(getString(R.string.request_permission)).show(supportFragmentManager, "dialog")
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

    }


    /**
     * Opens only when all four permissions are held; otherwise it requests them and returns
     * without a camera. Camera.open throws if the device cannot be opened, so both callers wrap
     * this in try. width and height are not read.
     */
    @Synchronized
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun openCamera(width: Int, height: Int, cameraId: Int) {
        if (!PermissionManager.checkSelfPermission(this, Manifest.permission.CAMERA) || !PermissionManager.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) || !PermissionManager.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !PermissionManager.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestCameraPermission()
        } else {
            //权限已经申请
            releaseCamera()
            cameraInfo = Camera.CameraInfo()
            camera = Camera.open(cameraId)
            setupCamera(camera!!, cameraId)
        }
    }

    /**
     * Prefers continuous-video focus. It picks a preview size only on an exact match of 1920 ×
     * screen width, e.g. 1920×1080 on a 1080-px-wide screen. With no match the camera keeps its
     * default size. Then it fixes NV21 and the display rotation.
     */
    private fun setupCamera(camera: Camera, cameraId: Int) {
        val parameters = camera.parameters
        if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        }
        //宽 1920、高等于屏幕宽度的预览尺寸
        val sizes = parameters.supportedPreviewSizes
        for (s in sizes) {
            WeloveLog.debug(TAG, "supported size==>  width: " + s.width + " , height: " + s.height)
            if (s.width == 1920 && s.height == ScreenUtil.getScreenWidth(applicationContext)) {
                parameters.setPreviewSize(s.width, s.height)
            }
        }
        parameters.previewFormat = ImageFormat.NV21
        camera.parameters = parameters
        setCameraDisplayOrientation(this, cameraId, this.camera!!)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout extend past the window's normal limits, under the system bars.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        setContentView(R.layout.activity_record_classical)

        // On API 23 and later this branch is always taken. Earlier versions depend on the audio
        // check; without it the activity shows a tip and the permission dialog, then finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || RecordSupport.isAudioPermissionGranted()) {
            orientationEventListener = object : OrientationEventListener(this) {
                // Ignored while recording, so the direction stays fixed for the take; it is sent
                // to the editor as video_direction. The three controls animate only when the
                // bucket changes.
                override fun onOrientationChanged(orientation: Int) {
                    if (!findViewById<RecordButtonView>(AppIds.ViewId.rbv_record).isRecording()) {
                        newDirection = getDirectionFromOrientation(orientation)
                        if (videoDirection != newDirection) {
                            videoDirection = newDirection
                            animateRotation(findViewById<ImageView>(AppIds.ViewId.iv_change_camera), videoDirection)
                            animateRotation(findViewById<ImageView>(AppIds.ViewId.iv_close_record), videoDirection)
                            animateRotation(findViewById<RecordButtonView>(AppIds.ViewId.rbv_record), videoDirection)
                        }
                    }

                }
            }

            setupViews()
            initGLSurfaceView()
        } else {
            //没有开启录音权限的时候，显示录音权限,并且finish,让用户去开启
            ResourceUtil.showMsg(R.string.audio_permission_closed_tip)
            PermissionDialog().show(supportFragmentManager, "dialog")
            finish()
        }

    }

    private var newDirection = 0

    /**
     * Buckets sensor degrees: 350 → 0, 90 → 1, 180 → 2, 270 → 3. Values in the gaps, e.g. 45, and
     * the unknown value -1 also return 0.
     */
    private fun getDirectionFromOrientation(orientation: Int): Int {
        var direction = 0
        if (330 <= orientation && 360 >= orientation || (0 <= orientation && 30 >= orientation)) {
            direction = 0
        } else if (60 <= orientation && 120 >= orientation) {
            direction = 1
        } else if (150 <= orientation && 210 >= orientation) {
            direction = 2
        } else if (240 <= orientation && 300 >= orientation) {
            direction = 3
        }
        return direction
    }

    /**
     * Direction 1 → -90°, 2 → 180°, 3 → 90°; any other value → 0°.
     */
    private fun getRotationDegrees(direction: Int): Float {
        var degree = 0f
        when (direction) {
            1 -> degree = -90f
            2 -> degree = 180f
            3 -> degree = 90f
        }
        return degree
    }

    private fun animateRotation(view: View, direction: Int) {
        // Animates to an absolute angle over 300 ms, so repeated calls for the same direction do
        // not add up.
        view.animate().rotation(getRotationDegrees(direction)).setInterpolator(AccelerateDecelerateInterpolator()).setDuration(300).start()
    }

    /**
     * Frame-throttle state for onDrawFrame; a 33 ms interval caps drawing at about 30 frames per
     * second.
     */
    var startTime = System.currentTimeMillis()
    var endTime: Long = 0
    var frameInterval = 33

    /**
     * The last orientation bucket seen while not recording; it travels to VideoEditActivity with
     * the merged file.
     */
    private var videoDirection: Int = 0

    private fun setupViews() {
        // Fixes the preview view to a 1080:1920 ratio.
        findViewById<AutoFitGLSurfaceView>(AppIds.ViewId.glsv_view).setAspectRatio(1080, 1920)

        paint = Paint()
        paint.color = Color.GREEN
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 5f
        // Marks the take cancelled before stopping it, so the encoder's release skips the merge,
        // then closes with a slide-down.
        findViewById<ImageView>(AppIds.ViewId.iv_close_record).setOnClickListener {
            isCancel = true
            if (findViewById<RecordButtonView>(AppIds.ViewId.rbv_record).isRecording()) {
                findViewById<RecordButtonView>(AppIds.ViewId.rbv_record).stopRecording()
            }
            finish()
            overridePendingTransition(0, R.anim.activity_transition_out_to_bottom)
        }
        findViewById<RecordButtonView>(AppIds.ViewId.rbv_record).setOnClickListener(View.OnClickListener {
            if (findViewById<RecordButtonView>(AppIds.ViewId.rbv_record).isRecording()) {
                //录制过一定时间停止摄像
                if (recordedDuration < 3000) {
                    isCancel = true
                    ResourceUtil.showMsg("视频长度小于3秒，请重新拍摄")
                }
                findViewById<RecordButtonView>(AppIds.ViewId.rbv_record).stopRecording()
            } else {
                isCancel = false
                findViewById<RecordButtonView>(AppIds.ViewId.rbv_record).startRecording()
            }
        })
        findViewById<ImageView>(AppIds.ViewId.iv_change_camera).setOnClickListener(View.OnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // Toggles between 0 and 1; any other value goes to 0.
                    cameraId = if (cameraId != 0) 0 else 1
                    openCamera(findViewById<AutoFitGLSurfaceView>(AppIds.ViewId.glsv_view).width, findViewById<AutoFitGLSurfaceView>(AppIds.ViewId.glsv_view).height, cameraId)
                    // The reopened camera has no preview target, so the current SurfaceTexture is
                    // sent again to attach it and start preview.
                    sendSurfaceMessage()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        findViewById<RecordButtonView>(AppIds.ViewId.rbv_record).setOnRecordListener(this)
        // The hint stays for 4 s, then fades out over 500 ms.
        findViewById<TextView>(AppIds.ViewId.tv_record_hint).animate().alpha(0f).setInterpolator(AccelerateDecelerateInterpolator()).setDuration(500).setStartDelay(4000).start()
    }

    private var countDownTimer: CountDownTimer? = null
    /**
     * Milliseconds recorded in the current take. Written by the timer on the main thread; read by
     * the click handler, onPause and the GL thread.
     */
    private var recordedDuration = 0

    /**
     * Paths are generated before isRecording is set, because the next drawn frame starts the
     * encoder only if outputFile is already present.
     */
    override fun onRecordStart() {
        genVideoPath()
        recordedDuration = 0
        //倒计时
        cancelCountDown()
        // Runs for TOTAL_RECORD_MAX_SIZE ms and asks for a tick every millisecond. onFinish stops
        // the button at the limit.
        countDownTimer = object : CountDownTimer(TOTAL_RECORD_MAX_SIZE.toLong(), 1) {
            override fun onFinish() {
                findViewById<RecordButtonView>(AppIds.ViewId.rbv_record).stopRecording()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Elapsed time: with 12000 ms left, 15000 - 12000 = 3000 ms recorded.
                recordedDuration = ((TOTAL_RECORD_MAX_SIZE - millisUntilFinished).toInt())
                findViewById<RecordButtonView>(AppIds.ViewId.rbv_record).setProgress(((TOTAL_RECORD_MAX_SIZE - millisUntilFinished).toInt()))
            }
        }
        countDownTimer?.start()
        isRecording = true
        if (renderer != null) {
            renderer!!.setRecording(isRecording)
        }
    }

    /**
     * Only clears the flag; the encoder itself is stopped by the next drawn frame on the GL
     * thread.
     */
    override fun onRecordStop() {
        cancelCountDown()
        stopRecordingState()
    }


    private fun cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    /**
     * Acts only while recording, so repeated stop calls do nothing.
     */
    private fun stopRecordingState() {
        if (isRecording) {
            isRecording = false
            if (renderer != null) {
                renderer!!.setRecording(isRecording)

            }
        }
    }

    private var outputAudioFile: File? = null
    private var outputVideoPath: String? = null
    private var outputAudioPath: String? = null
    /**
     * Assigned only in startAudioRecord. Before that, any access throws, which
     * releaseAudioRecorder's catch absorbs.
     */
    private lateinit var audioRecorder: MediaRecorder

    /**
     * 生成视频存储的路径
     */
    fun genVideoPath() {
        clientId = ClientIdGenerator.getInstance().getNewClientId()
        val fileName = "temp_" + clientId

        val videoStorePath = File.separator + "tl_videos" + File.separator + UserManager.getInstance().getUserId()
        outputFile = DiskUtil.getVideoDataFileStoreDir(this, videoStorePath, fileName, ".mp4")

        outputAudioFile = DiskUtil.getVideoDataFileStoreDir(AppContext.get().getContext(), videoStorePath, fileName, ".mp3")
        if (outputFile != null) {
            val parentFile = outputFile!!.parentFile
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs()
            }
            outputVideoPath = outputFile!!.absolutePath
        }
        if (outputAudioFile != null) {
            val parentFile = outputAudioFile!!.parentFile
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs()
            }
            outputAudioPath = outputAudioFile!!.absolutePath
        }


    }

    /**
     * onPause released the camera, so every resume reopens it. GLSurfaceView.onResume resumes the
     * GL thread, and when the surface is created, onSurfaceCreated makes a new SurfaceTexture and
     * sends it to the camera.
     */
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                openCamera(findViewById<AutoFitGLSurfaceView>(AppIds.ViewId.glsv_view).width, findViewById<AutoFitGLSurfaceView>(AppIds.ViewId.glsv_view).height, cameraId)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        findViewById<AutoFitGLSurfaceView>(AppIds.ViewId.glsv_view).onResume()
        orientationEventListener.enable()
    }

    override fun onPause() {
        super.onPause()

        // A take shorter than 3000 ms that is interrupted by pausing is discarded rather than
        // merged.
        if (recordedDuration < TimelineRecordActivity.TOTAL_RECORD_MIN_SIZE) {
            isCancel = true
        }
        if (findViewById<RecordButtonView>(AppIds.ViewId.rbv_record).isRecording()) {
            findViewById<RecordButtonView>(AppIds.ViewId.rbv_record).stopRecording()
        }
        orientationEventListener.disable()
        releaseCamera()
        findViewById<AutoFitGLSurfaceView>(AppIds.ViewId.glsv_view).onPause()
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        // requestRender may be called from any thread.
        findViewById<AutoFitGLSurfaceView>(AppIds.ViewId.glsv_view).requestRender()
    }

    /**
     * 渲染线程
     */
    inner class RecordRenderer : GLSurfaceView.Renderer {
        override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
            // If the encoder is still enabled when the surface is recreated, status becomes PAUSE.
            // The next recording frame then resumes it with the new EGL context instead of
            // starting a new file.
            isRecording = frameEncoder.isEnabled
            status = if (isRecording) STATUS_PAUSE else STATUS_IDLE
            textureDrawer = TextureDrawer(TextureProgram(TextureProgram.TextureType.TEXTURE_EXT))
            textureId = textureDrawer!!.createTexture()
            surfaceTexture?.release()
            surfaceTexture = SurfaceTexture(textureId)
            sendSurfaceMessage()
        }

        override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {}
        /**
         * Sleeps to keep at least frameInterval between frames. If the last frame began 20 ms ago,
         * it sleeps 13 ms. It then latches the newest camera image and runs the state machine.
         */
        override fun onDrawFrame(gl: GL10) {
            endTime = System.currentTimeMillis()
            //设置每秒30帧
            val costTime = endTime - startTime
            if (costTime < frameInterval) {
                Thread.sleep(frameInterval - costTime)
            }
            startTime = System.currentTimeMillis()
            surfaceTexture?.updateTexImage()
            //分阶段处理
            // 控制状态变化
            if (isRecording && recordedDuration < TOTAL_RECORD_MAX_SIZE) {
                when (status) {
                    STATUS_IDLE -> {
                        // Encodes at a fixed 540×960 regardless of preview size. The current EGL
                        // context and this activity (as RecordListener) go to the encoder.
                        val width = 540
                        val height = 960
                        WeloveLog.debug(TAG, "width : $width, height: $height")
                        if (outputFile != null) {
                            frameEncoder.start(FrameEncoder.EncodeParams(outputFile, null, width, height, 1500000, EGL14.eglGetCurrentContext(), this@TimelineRecordActivity))
                            // Status advances only when a video file exists. Audio starts on its
                            // own condition, on this GL thread.
                            status = STATUS_RESUME
                        }
                        if (outputAudioFile != null) {
                            startAudioRecord(outputAudioFile!!)
                        }
                    }
                    STATUS_RESUME -> {
                    }
                    STATUS_PAUSE -> {
                        // Continues the existing encoding with this thread's current EGL context.
                        frameEncoder.resume(EGL14.eglGetCurrentContext())
                        status = STATUS_RESUME
                    }
                    else -> throw RuntimeException("unknown status $status")
                }
            } else {
                when (status) {
                    STATUS_RESUME, STATUS_PAUSE -> {
                        status = STATUS_IDLE
                        // Loading is shown only for takes long enough to merge. composeAV's
                        // onFinish hides it.
                        if (recordedDuration >= 3000) {
                            setLoadingVisible(true)
                        }
                        frameEncoder.stop()
                    }
                    STATUS_IDLE -> {
                    }
                    else -> throw RuntimeException("unknown status $status")
                }
            }
            // Runs every frame, recording or not.
            frameEncoder.setTextureId(textureId)
            frameEncoder.updateFrame(surfaceTexture)
            surfaceTexture?.getTransformMatrix(transformMatrix)
            //绘制到屏幕
            textureDrawer?.draw(textureId, transformMatrix)
        }

        fun setRecording(recording: Boolean) {
            isRecording = recording
        }
    }

    /**
     * 注意：
     * 这里使用了audioRecorder 来生成mp3，结合最后的视频。
     */
    fun startAudioRecord(mOutputAudioFile: File) {
        try {
            audioRecorder = MediaRecorder()
            //声音来源:麦克风
            audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            //输出格式:原始的ACC
            audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            //声音编码:aac
            audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            audioRecorder.setOutputFile(mOutputAudioFile.path)
            audioRecorder.prepare()
            audioRecorder.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /*
     * 释放声音资源
     * */
    fun releaseAudioRecorder() {
        try {
            audioRecorder.stop()
            audioRecorder.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    //完整视频
    fun composeAV(audio: File?, video: File?) {
        // Does nothing unless both files exist.
        if (video == null || audio == null) {
            return
        }
        // Example: .../temp_abc.mp4 becomes .../temp_abc_.mp4.
        outputFinalFilePath = video.path.replace(".mp4", "_.mp4")
        // Takes the video and audio as two inputs and copies the video stream unchanged.
        val cmds: Array<String> = arrayOf("-i", video.path, "-i", audio.path, "-c:v", "copy", outputFinalFilePath)
        try {
            ffmpeg = FFmpeg.getInstance(AppContext.get().getContext())
            ffmpeg?.execute(cmds, object : FFmpegExecuteResponseHandler {
                private var isSuccess = false
                // isSuccess decides in onFinish whether the editor opens or a failure message is
                // shown.
                override fun onSuccess(message: String) {
                    WeloveLog.debug(TAG, "onSuccess message: $message")
                    isSuccess = true
                }

                override fun onProgress(message: String) {
                }

                override fun onFailure(message: String) {
                    isSuccess = false
                    WeloveLog.debug(TAG, "onFailure message: $message")
                }

                override fun onStart() {
                    isSuccess = false
                    WeloveLog.debug(TAG, "onStart trim start")
                    setLoadingVisible(true)
                }

                override fun onFinish() {
                    WeloveLog.debug(TAG, "ffmpeg onFinish ")
                    setLoadingVisible(false)
                    if (isSuccess) {
                        // After a 100 ms delay, opens the editor with the merged path and
                        // direction under requestCode, so onActivityResult can pass its result on.
                        Handler(Looper.getMainLooper()).postDelayed({
                            val intent = Intent(this@TimelineRecordActivity, VideoEditActivity::class.java)
                            intent.addFlags(0)
                            intent.putExtra("video_edit", true)
                            intent.putExtra("video_direction", videoDirection)
                            intent.putExtra("video_path", outputFinalFilePath)
                            intent.putExtra("intent_select_mode", 8)
                            this@TimelineRecordActivity.startActivityForResult(intent, requestCode)
                            this@TimelineRecordActivity.overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_none)
                        }, 100)
                    } else {
                        ResourceUtil.showMsg("视频处理失败,请重新拍摄")
                    }

                }
            })
        } catch (e: FFmpegCommandAlreadyRunningException) {
            e.printStackTrace()
        }

    }

    /**
     * Kept so destroyTask can stop a merge still running when the activity is destroyed.
     */
    private var ffmpeg: FFmpeg? = null
    /**
     * Set in composeAV before the command runs; read when the editor is launched.
     */
    lateinit var outputFinalFilePath: String


    /**
     * Posts to the UI thread because onDrawFrame calls this from the GL thread.
     */
    private fun setLoadingVisible(visible: Boolean) {
        runOnUiThread { if (visible) findViewById<View>(AppIds.ViewId.rl_dialog_video_progress).visibility = View.VISIBLE else findViewById<View>(AppIds.ViewId.rl_dialog_video_progress).visibility = View.GONE }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyTask()
        releaseAudioRecorder()

    }

    fun destroyTask() {
        if (ffmpeg != null && ffmpeg!!.isFFmpegCommandRunning) {
            ffmpeg!!.killRunningProcesses()
        }
    }

    /**
     * Camera预览需要旋转角度
     */
    private fun setCameraDisplayOrientation(activity: Activity, cameraId: Int, camera: Camera) {
        val info: Camera.CameraInfo = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val rotation: Int = activity.windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
            else -> {
            }
        }


        //前置摄像头调整角度
        val result = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
        displayOrientation = result.toFloat()
        camera.setDisplayOrientation(result)
        WeloveLog.debug(TAG, "orientation result : $result")
    }


    /**
     * Runs on the main thread through RecordHandler. It registers the frame listener and buffered
     * preview callback, binds the texture and starts preview. Without a camera every call is
     * skipped.
     */
    fun handleSetSurfaceTexture(st: SurfaceTexture?) {
        try {
            st?.setOnFrameAvailableListener(this)
            camera?.setPreviewCallbackWithBuffer(this)
            camera?.setPreviewTexture(st)
            camera?.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the editor returns OK with data, this activity forwards the same result to its
        // caller and closes.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data)
            finish()
            overridePendingTransition(0, R.anim.activity_transition_out_to_bottom)
        }
    }

    /**
     * Holds the activity weakly so a queued message does not keep a finished activity alive. Only
     * what == 1, carrying a SurfaceTexture, is handled.
     */
    class RecordHandler() : Handler() {
        private lateinit var weakRefActivity: WeakReference<TimelineRecordActivity>

        constructor(activity: TimelineRecordActivity) : this() {
            weakRefActivity = WeakReference<TimelineRecordActivity>(activity)
        }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val activity = weakRefActivity.get()
            if (msg?.what == 1 && activity != null) {
                val st = msg.obj as SurfaceTexture?
                activity.handleSetSurfaceTexture(st)
            }
        }
    }

    /**
     * Sent from the GL thread in onSurfaceCreated and from the main thread on camera switch. obj
     * is null if no SurfaceTexture exists yet.
     */
    private fun sendSurfaceMessage() {
        val msg = Message()
        msg.what = 1
        msg.obj = surfaceTexture
        if (recordHandler != null) {
            recordHandler!!.sendMessage(msg)
        }
    }

    /**
     * Called once FrameEncoder has finished writing the video file. Audio is released only here so
     * that both files are complete before ffmpeg merges them; a cancelled recording skips the
     * merge.
     */
    override fun onEncoderReleased() {
        releaseAudioRecorder()
        if (!isCancel) {
            /*
        * 必须等待FrameEncoder 结束后，再去释放录音相关，并且 ffmpeg
        *  合成完整视频
        * */
            //声音和图像
            composeAV(outputAudioFile, outputFile)
        }


    }

    /**
     * Used both to launch the editor and to match its result.
     */
    private val requestCode = 1001

    private val TAG = "TimelineRecordActivity"
    //编码状态
    private val STATUS_IDLE = 11 //初始状态
    private val STATUS_RESUME = STATUS_IDLE + 1 // 正在录制状态
    private val STATUS_PAUSE = STATUS_IDLE + 2 // 暂停，恢复录制时，会回到 STATUS_RESUME 状态

    companion object {
        /**
         * Both in milliseconds. 15000 sets the countdown length and the frame-side cutoff; 3000 is
         * read only by onPause, while the click handler and onDrawFrame use the same value as a
         * literal.
         */
        private val TOTAL_RECORD_MAX_SIZE = 15000
        private val TOTAL_RECORD_MIN_SIZE = 3000
        private var COUNTER_DOWN = 1
        private var COUNTER_FINISH = 2
    }
}
