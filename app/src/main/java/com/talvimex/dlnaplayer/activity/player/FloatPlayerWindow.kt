/*
 * Builds a floating video player view that a window manager places on screen and that reads its
 * video, start position and options from the shared request held by DLNAVideoManager. Construction
 * inflates the layout, wires the controls and starts playback, so the request must be set before
 * the view is created. A main-thread handler drives a one-second progress loop and a five-second
 * controller hide timer, and the progress loop keeps request.position in step with playback.
 * Pause, resume and seeks read and write that same position. The host must hand in its
 * WindowManager.LayoutParams through setWindowParams before any drag or orientation change, and it
 * receives events through FloatWindowOperationListener.
 */
package com.talvimex.dlnaplayer.activity.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvotro.welove.R
import com.talvimex.dlnaplayer.manager.DLNAVideoManager
import com.talvimex.dlnaplayer.util.TimeFormatter
import com.talvimex.dlnaplayer.player.media.IjkVideoView
import com.talvotro.lib.analytics.Analytics
import com.talvotro.lib.util.ScreenUtils
import com.talvotro.welove.emojicon.emoji.EmojiTextView
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Floating player root; the constructor alone sets everything up through the init block, so no
 * separate setup call is needed.
 */
class FloatPlayerWindow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Windowed height in pixels: 280dp unless the request gives a positive videoHeight in dp;
     * restored when fullscreen is left.
     */
    private var defaultHeight = 0

    /**
     * Touch offset inside the drag handle at ACTION_DOWN; updateWindowPosition subtracts touchY so
     * the window keeps the same grip point under the finger.
     */
    private var touchX = 0.0f
    private var touchY = 0.0f
    private var rawX = 0.0f

    /**
     * Latest screen Y of the finger on the drag handle, refreshed on each down and move event.
     */
    private var rawY = 0.0f
    private var startRawY = 0.0f

    private lateinit var windowManager: WindowManager
    /**
     * Layout params the host used to add this view; null until setWindowParams is called, and
     * updateWindowPosition requires them.
     */
    private var windowParams: WindowManager.LayoutParams? = null

    /**
     * Tracks the current mode so the fullscreen button toggles and showDanmaku picks overlay or
     * banner.
     */
    private var isFullscreen = false
    private var isPlaybackStarted = false

    /**
     * Copied from the root layout params in initLayout, so windowWidth holds the MATCH_PARENT
     * constant rather than a pixel count.
     */
    var windowWidth = 0
    var windowHeight = 0

    var onFloatWindowOperationListener: FloatWindowOperationListener? = null

    /**
     * Main-looper handler that owns the progress loop and hide timer; release clears everything
     * posted on it.
     */
    private var handler: Handler? = null

    /**
     * Order matters: the handler and window manager must exist before setupVideo posts tasks, and
     * the layout must be inflated before any findViewById call.
     */
    fun initialize(context: Context) {
        this.handler = Handler(Looper.getMainLooper())
        this.windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        this.initLayout(context)
        this.bindClickListeners()

        this.setupVideo()
    }

    private fun initLayout(context: Context) {
        // Example: with videoHeight 200 the window is dpToPx(200) tall; with 0 or no request it
        // stays at dpToPx(280).
        defaultHeight = ScreenUtils.dpToPx(280, context)
        val request = DLNAVideoManager.getInstance().request
        if (request != null && request.videoHeight > 0) {
            defaultHeight = ScreenUtils.dpToPx(request.videoHeight, context)
        }
        // Inflating with this as root returns the root itself, so the params below size this view
        // to full width and defaultHeight.
        val layout =
            FrameLayout.inflate(context, R.layout.activity_dlna_player, this)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, this.defaultHeight
        )
        windowWidth = layout.layoutParams.width
        windowHeight = layout.layoutParams.height
    }

    private var isControllerVisible = true

    /**
     * Produces "current/total", each part passed through TimeFormatter.
     */
    private fun formatProgressText(progress: Int, timestamp: Int): String {
        return TimeFormatter.format(progress) + "/" + TimeFormatter.format(timestamp)
    }

    /**
     * Schedules one progress tick in a second; the tick reschedules itself, so each call starts or
     * continues the loop.
     */
    private fun postProgressUpdate() {
        this.handler?.postDelayed(this.progressUpdater, 1000)
    }

    private val progressUpdater: Runnable = ProgressUpdater()

    /**
     * Removing first keeps a single pending hide, so every interaction pushes the hide five
     * seconds past the latest touch.
     */
    private fun restartHideTimer() {
        this.handler?.removeCallbacks(this.hideControllerTask)
        this.handler?.postDelayed(this.hideControllerTask, 5000)
    }

    /**
     * Hides the controls with GONE and updates the flag so the next tap on the video shows them
     * again.
     */
    private val hideControllerTask = Runnable {
        isControllerVisible = false
        (findViewById<View>(R.id.layout_media_controller) as View?)?.visibility = GONE
    }

    /**
     * Fades the fullscreen danmaku text out over 150 ms; showDanmaku posts it five seconds after
     * each message.
     */
    private val danmakuFadeTask = Runnable {
        (findViewById<EmojiTextView?>(R.id.tv_danmaku))?.animate()?.alpha(0.0f)
            ?.setDuration(150)?.start()
    }

    private val bannerHideTask = Runnable {
        (findViewById<RelativeLayout>(R.id.rl_danmaku_banner))?.visibility = GONE
    }

    /**
     * Must stay below the Runnable and flag fields: Kotlin runs initializers in textual order, so
     * placing it higher would leave those tasks null when setupVideo posts them.
     */
    init {
        initialize(context)
    }

    /**
     * Loads the request's URL into the video view, seeks to a positive saved position, then
     * attaches prepared, error, info, completion and seek bar listeners and starts the progress
     * loop.
     */
    private fun setupVideo() {
        // Check if video should start playback
        if (!isPlaybackStarted) {
            // With no request, the waiting panel stays visible and nothing plays, but the
            // listeners below are still attached.
            val request = DLNAVideoManager.getInstance().request
            if (request != null) {
                findViewById<LinearLayout>(R.id.ll_wait_cast).visibility = GONE

                // Set video URL
                request.videoUrl?.let {
                    // The player type is applied before setVideoURI so the chosen backend opens
                    // the stream.
                    request.playerType?.let {
                        (findViewById<IjkVideoView>(R.id.video_view) as IjkVideoView?)?.setPlayerType(
                            it
                        )
                    }
                    (findViewById<IjkVideoView>(R.id.video_view) as IjkVideoView?)?.setVideoURI(
                        Uri.parse(request.videoUrl)
                    )
                    (findViewById<IjkVideoView>(R.id.video_view) as IjkVideoView?)?.start()

                    // Seek to the specified position
                    request.position?.toLong()?.takeIf { it > 0 }?.let {
                        (findViewById<IjkVideoView>(R.id.video_view) as IjkVideoView).seekTo(
                            it.toInt()
                        )
                    }

                    // Start the hide timer
                    this.restartHideTimer()

                    // Update playback status
                    this.isPlaybackStarted = true
                    // isPlaybackStarted and the timer are only set when a URL is present; a
                    // request without a URL leaves the waiting panel hidden and nothing playing.
                    this.setPlayIcon(true)
                }

                // Set video title
                request.title?.let {
                    val tvTitle = findViewById<TextView>(R.id.tv_title)
                    tvTitle.text = it
                }
            }
        } else (findViewById<IjkVideoView>(R.id.video_view) as IjkVideoView?)?.stopPlayback()


        // Set player callbacks and listeners
        (findViewById<IjkVideoView>(R.id.video_view) as IjkVideoView?)?.setOnPreparedListener { player: IMediaPlayer ->
            player.start()
            // Seek to the specified position
            DLNAVideoManager.getInstance()?.request?.let {
                // The seek is repeated once the player is prepared, because a seek issued right
                // after start may come before the media is open.
                it.position?.toLong()?.takeIf { it > 0 }?.let {
                    player.seekTo(it)
                }
            }
            if (player != null) {
                // Reports the player's duration to the host as soon as playback can begin.
                onFloatWindowOperationListener?.onVideoPrepared(player.duration)
            }

            // Update playback status
            setPlayIcon(true)
        }

        (findViewById<IjkVideoView>(R.id.video_view) as IjkVideoView?)?.setOnErrorListener { mp, what, extra ->
            (findViewById<LinearLayout>(R.id.ll_wait_cast))?.visibility = VISIBLE
            (findViewById<TextView>(R.id.tv_wait_cast))?.text = context.getString(R.string.movie_error)
            // Returning true tells the player this listener handled the error after the failure
            // message replaced the waiting text.
            true
        }

        (findViewById<IjkVideoView>(R.id.video_view) as IjkVideoView?)?.setOnInfoListener(EmptyInfoListener)

        (findViewById<IjkVideoView>(R.id.video_view) as IjkVideoView?)?.setOnCompletionListener { mp: IMediaPlayer ->
            (findViewById<LinearLayout>(R.id.ll_wait_cast))?.visibility = VISIBLE

            // A completion message from the request takes priority; otherwise the default "movie
            // ended" string is shown.
            val request = DLNAVideoManager.getInstance().request
            if (request?.completionMessage != null) {
                (findViewById<TextView>(R.id.tv_wait_cast))?.text =
                    DLNAVideoManager.getInstance().request?.completionMessage
            } else {
                (findViewById<TextView>(R.id.tv_wait_cast))?.text =
                    context.getString(R.string.movie_ended)
            }
            this.setPlayIcon(false)
            // Passes the finished media's duration to the host.
            if (mp != null) {
                onFloatWindowOperationListener?.onCompleted(mp.duration)
            }
        }

        // The seek bar uses the same units as the video view's currentPosition and duration,
        // because ProgressSyncTask copies those values into it.
        findViewById<SeekBar>(R.id.sb_video)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

                // Stops the progress loop and hide timer while the user drags, so the loop does
                // not pull the thumb back and the controls stay shown.
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    (findViewById<LinearLayout>(R.id.ll_wait_cast))?.visibility = GONE

                    handler?.removeCallbacks(progressUpdater)
                    handler?.removeCallbacks(hideControllerTask)
                }

                // Seeks to the dropped position and stores it in the request so pause and resume
                // keep it, then restarts the loop and hide timer.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    seekBar?.let {
                        val progress = it.progress
                        (findViewById<IjkVideoView>(R.id.video_view) as IjkVideoView).seekTo(progress)
                        val request = DLNAVideoManager.getInstance().request
                        request?.position = progress.toLong()
                        onFloatWindowOperationListener?.onSeekCompleted(progress.toLong())
                    }
                    postProgressUpdate()
                    restartHideTimer()
                }
            })

        // Starts the one-second progress loop that runs until a drag or release removes it.
        postProgressUpdate()

        // Leaves the play icon showing; the prepared listener switches it to pause once the player
        // starts.
        setPlayIcon(false)
    }

    private fun bindClickListeners() {
        val backListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without a host listener the back button closes the PlayerController instance
                // directly; otherwise the host decides.
                if (onFloatWindowOperationListener == null) {
                    PlayerController.instance?.close()
                } else {
                    onFloatWindowOperationListener?.onBackClicked()
                }
            }
        }
        (findViewById<ImageView>(R.id.iv_back))?.setOnClickListener(backListener)

        val toggleListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The play button reads isPlaying on the video view, and the video view must exist
                // in the layout for this to work.
                val isPlaying = (findViewById<IjkVideoView>(R.id.video_view))?.isPlaying!!
                val isPlayingNext = !isPlaying
                if (isPlaying) {
                    (findViewById<IjkVideoView>(R.id.video_view))?.pause()

                    (findViewById<IjkVideoView>(R.id.video_view))?.let { videoView ->
                        val pos = videoView.currentPosition

                        // Saves the pause point in the request so the resume branch can seek back
                        // to it.
                        val request = DLNAVideoManager.getInstance().request
                        request?.position = pos.toLong()
                    }
                } else {
                    (findViewById<LinearLayout>(R.id.ll_wait_cast))?.visibility = GONE

                    (findViewById<IjkVideoView>(R.id.video_view))?.start()

                    restartHideTimer()

                    // Resume seeks to the stored position, which the progress loop has kept
                    // current, after starting playback.
                    DLNAVideoManager.getInstance().request?.position?.let { pos ->
                        (findViewById<IjkVideoView>(R.id.video_view)).seekTo(pos.toInt())
                    }
                }
                // Sets the icon from the state before the click: pause after resuming, play after
                // pausing.
                setPlayIcon(isPlayingNext)
            }
        }
        (findViewById<ImageView>(R.id.iv_play_status))?.setOnClickListener(toggleListener)

        val aspectListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                (findViewById<IjkVideoView>(R.id.video_view))?.toggleAspectRatio()
            }
        }
        (findViewById<ImageView>(R.id.iv_change_size))?.setOnClickListener(aspectListener)

        val fullscreenClickListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only a request-driven path changes isFullscreen, so with no request the button
                // does nothing.
                val nextIsFullscreen = !isFullscreen
                setControllerOrientation(nextIsFullscreen)
                (findViewById<IjkVideoView>(R.id.video_view)).setAspectRatio(0)
            }
        }
        (findViewById<ImageView>(R.id.iv_fullscreen))?.setOnClickListener(fullscreenClickListener)


        val videoPlayerViewClickListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Flips visibility; because restartHideTimer always follows, shown controls hide
                // again after five seconds.
                isControllerVisible = !isControllerVisible
                setControllerVisibility(isControllerVisible)
                restartHideTimer()
            }
        }
        (findViewById<ConstraintLayout>(R.id.cl_video_player))?.setOnClickListener(
            videoPlayerViewClickListener
        )

        (findViewById<ImageView>(R.id.iv_change_position)).setOnTouchListener(object :
            View.OnTouchListener {
            // Consumes every event so the handle keeps receiving the move stream, and each move
            // repositions the window vertically.
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchX = event.x
                        touchY = event.y
                        startRawY = event.rawX
                        startRawY = event.rawY
                        rawX = event.rawX
                        rawY = event.rawY
                    }

                    MotionEvent.ACTION_MOVE -> {
                        rawX = event.rawX
                        rawY = event.rawY
                        updateWindowPosition()
                    }
                }
                return true
            }
        })

        // Without a request the sync button keeps its layout default visibility and gets no
        // handler.
        val request = DLNAVideoManager.getInstance().request
        if (request == null) {
            return
        }
        if (request.showSync) {
            (findViewById<TextView>(R.id.tv_sync)).visibility = VISIBLE
            (findViewById<TextView>(R.id.tv_sync)).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    // Always sends -1, not a playback position, to the host.
                    onFloatWindowOperationListener?.onSyncRequested(
                        (-1).toLong()
                    )
                }
            })
        } else (findViewById<TextView>(R.id.tv_sync)).visibility = GONE
    }

    /**
     * One progress tick: posts a seek bar sync, schedules the next tick only when the seek bar
     * exists, and refreshes the "current/total" label.
     */
    private inner class ProgressUpdater : Runnable {
        override fun run() {
            val sbVideo = findViewById<SeekBar>(R.id.sb_video)
            if (sbVideo != null) {
                val progressSyncTask: ProgressSyncTask = ProgressSyncTask(sbVideo)
                sbVideo.post(progressSyncTask)

                postProgressUpdate()
            }

            val tvVideoTimestamp = findViewById<TextView>(R.id.tv_video_timestamp)
            if (tvVideoTimestamp != null) {
                tvVideoTimestamp.text = formatProgressText(
                    (findViewById<IjkVideoView>(R.id.video_view)).currentPosition,
                    (findViewById<IjkVideoView>(R.id.video_view)).duration
                )
            }
        }

        /**
         * Copies duration and position into the bar and records the position in the request, which
         * pause, resume and the host read later.
         */
        private inner class ProgressSyncTask(private val bar: SeekBar) : Runnable {
            override fun run() {
                bar.max = (findViewById<IjkVideoView>(R.id.video_view)).duration
                bar.progress = (findViewById<IjkVideoView>(R.id.video_view)).currentPosition

                DLNAVideoManager.getInstance().request?.position =
                    (findViewById<IjkVideoView>(R.id.video_view)).currentPosition.toLong()
            }
        }
    }

    /**
     * Switches between windowed and fullscreen layouts; rotatable requests resize in place, others
     * rotate the video and controls 90 degrees.
     */
    private fun setControllerOrientation(fullscreen: Boolean) {
        val request = DLNAVideoManager.getInstance().request
            ?: return
        // Both branches update the flag and notify PlayerController and the host before changing
        // the layout.
        if (request.rotatable) {
            isFullscreen = fullscreen
            PlayerController.instance?.onOrientationChanged(fullscreen)
            this.onFloatWindowOperationListener?.onOrientationChanged(this.isFullscreen)

            // The drag handle is hidden in fullscreen because the window then fills the screen.
            if (fullscreen) {
                findViewById<ImageView>(R.id.iv_change_position).visibility = GONE

                val width = ScreenUtils.screenWidth(context)
                val height = ScreenUtils.screenHeight(windowManager)

                findViewById<ConstraintLayout>(R.id.cl_controller_container).layoutParams.width =
                    width
                findViewById<ConstraintLayout>(R.id.cl_controller_container).layoutParams.height =
                    height
                findViewById<ConstraintLayout>(R.id.cl_video_player).layoutParams.height = height
                findViewById<ConstraintLayout>(R.id.cl_controller_container).setPadding(
                    0, ScreenUtils.dpToPx(23f, context), 0,
                    ScreenUtils.dpToPx(23f, context)
                )

                windowParams?.width = width
                windowParams?.height = height
                // Keeps the last dragged y, computed from the stored touch values, while applying
                // the new size.
                updateWindowPosition()
            } else {
                findViewById<ImageView>(R.id.iv_change_position).visibility = VISIBLE

                val width = ScreenUtils.screenWidth(context)
                val height = defaultHeight

                findViewById<ConstraintLayout>(R.id.cl_controller_container).layoutParams.width =
                    width
                findViewById<ConstraintLayout>(R.id.cl_controller_container).layoutParams.height =
                    height
                findViewById<ConstraintLayout>(R.id.cl_video_player).layoutParams.height = height
                findViewById<ConstraintLayout>(R.id.cl_controller_container).setPadding(
                    0, ScreenUtils.dpToPx(23f, context), 0,
                    ScreenUtils.dpToPx(23f, context)
                )

                windowParams?.width = width
                windowParams?.height = height
                updateWindowPosition()
            }
        } else {
            isFullscreen = fullscreen
            PlayerController.instance?.onOrientationChanged(fullscreen)
            this.onFloatWindowOperationListener?.onOrientationChanged(this.isFullscreen)

            if (fullscreen) {
                findViewById<ImageView>(R.id.iv_change_position).visibility = GONE

                val width = ScreenUtils.screenWidth(context)
                val height = ScreenUtils.screenHeight(windowManager)

                (findViewById<IjkVideoView>(R.id.video_view))?.setVideoRotation(90)

                // Example: on a 1080 by 2340 screen, the container becomes 2340 wide and 1080
                // tall, then a 90-degree rotation makes it cover the portrait screen.
                findViewById<ConstraintLayout>(R.id.cl_video_player).layoutParams.height = height

                // Side padding is used here because after the rotation it appears at the visual
                // top and bottom, matching the 23dp of the other layouts.
                findViewById<ConstraintLayout>(R.id.cl_controller_container).setPadding(
                    ScreenUtils.dpToPx(23f, context), 0,
                    ScreenUtils.dpToPx(23f, context), 0
                )

                findViewById<ConstraintLayout>(R.id.cl_controller_container).setRotation(90f)
                findViewById<ConstraintLayout>(R.id.cl_controller_container).layoutParams.width =
                    height
                findViewById<ConstraintLayout>(R.id.cl_controller_container).layoutParams.height =
                    width

                // Pins the window to the screen origin and applies the params directly, skipping
                // the drag-based y.
                windowParams?.width = width
                windowParams?.height = height
                windowParams?.x = 0
                windowParams?.y = 0
                this.windowManager.updateViewLayout(this, this.windowParams)
            } else {
                findViewById<ImageView>(R.id.iv_change_position).visibility = VISIBLE

                val width = ScreenUtils.screenWidth(context)
                val height = defaultHeight

                (findViewById<IjkVideoView>(R.id.video_view))?.setVideoRotation(0)

                // Rotation is reset before the sizes are restored so width and height apply
                // unrotated.
                findViewById<ConstraintLayout>(R.id.cl_controller_container).setRotation(0f)

                findViewById<ConstraintLayout>(R.id.cl_controller_container).layoutParams.width =
                    width
                findViewById<ConstraintLayout>(R.id.cl_controller_container).layoutParams.height =
                    height

                findViewById<ConstraintLayout>(R.id.cl_video_player).layoutParams.height = height
                findViewById<ConstraintLayout>(R.id.cl_controller_container).setPadding(
                    0, ScreenUtils.dpToPx(23f, context), 0,
                    ScreenUtils.dpToPx(23f, context)
                )

                windowParams?.width = width
                windowParams?.height = height
                updateWindowPosition()
            }
        }
    }

    /**
     * Must be called with the params used to add this view before any drag or fullscreen change.
     */
    fun setWindowParams(params: WindowManager.LayoutParams?) {
        this.windowParams = params
    }

    /**
     * Only y follows the finger; x is left unchanged. Example: rawY 600 with a grab 40 px into the
     * handle puts the window top at 560.
     */
    fun updateWindowPosition() {
        this.windowParams!!.y = (this.rawY - this.touchY).toInt()
        this.windowManager.updateViewLayout(this, this.windowParams)
    }

    /**
     * Showing cancels the pending hide and hiding uses INVISIBLE; the tap handler then reposts the
     * timer either way.
     */
    private fun setControllerVisibility(visible: Boolean) {
        val mediaController = findViewById<ConstraintLayout>(R.id.layout_media_controller)
        val newVisibility: Int
        if (visible) {
            this.handler?.removeCallbacks(this.hideControllerTask)
            newVisibility = VISIBLE
        } else {
            newVisibility = INVISIBLE
        }
        mediaController.visibility = newVisibility
    }

    private fun setPlayIcon(playing: Boolean) {
        if (playing) {
            (findViewById<ImageView>(R.id.iv_play_status)).setImageResource(R.drawable.ic_video_pause)
        } else {
            (findViewById<ImageView>(R.id.iv_play_status)).setImageResource(R.drawable.ic_video_play)
        }
    }

    /*
     * 播放器显示弹幕
     * */
    fun showDanmaku(message: String?) {
        // Posts to the main looper so messages may arrive from any thread.
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                // In fullscreen the banner is hidden and the overlay text fades in to 0.8 alpha.
                // Clearing the old fade before reposting gives each message a full five seconds.
                if (isFullscreen) {
                    (findViewById<RelativeLayout>(R.id.rl_danmaku_banner))?.visibility = GONE
                    (findViewById<EmojiTextView?>(R.id.tv_danmaku))?.animate()?.alpha(0.8f)
                        ?.setDuration(150)?.start()
                    (findViewById<EmojiTextView?>(R.id.tv_danmaku))?.text = message
                    (findViewById<EmojiTextView?>(R.id.tv_danmaku_banner))?.text = message
                    (findViewById<RelativeLayout>(R.id.rl_danmaku_banner))?.removeCallbacks(bannerHideTask)
                    (findViewById<EmojiTextView?>(R.id.tv_danmaku))?.removeCallbacks(danmakuFadeTask)
                    (findViewById<EmojiTextView?>(R.id.tv_danmaku))?.postDelayed(danmakuFadeTask, 5000)
                } else {
                    (findViewById<EmojiTextView?>(R.id.tv_danmaku_banner))?.text = message
                    (findViewById<RelativeLayout>(R.id.rl_danmaku_banner))?.visibility = VISIBLE
                    (findViewById<RelativeLayout>(R.id.rl_danmaku_banner))?.removeCallbacks(bannerHideTask)
                    (findViewById<RelativeLayout>(R.id.rl_danmaku_banner))?.postDelayed(bannerHideTask, 5000)
                }

                // Logs one analytics event for every message, whichever mode shows it.
                Analytics.logEvent("app", "cinema", "chat_count", "true")
            }
        })
    }

    /**
     * A null position is ignored; the Long is narrowed with toInt, so values above Int.MAX_VALUE
     * wrap.
     */
    fun seekToPosition(position: Long?) {
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                position?.let {
                    (findViewById<IjkVideoView>(R.id.video_view))?.seekTo(it.toInt())
                }
            }
        })
    }


    /**
     * Clears every task on the handler, ending the progress loop and hide timer, then releases the
     * player and the shared manager. Danmaku tasks posted on views are not cleared.
     */
    fun release() {
        this.handler?.removeCallbacksAndMessages(null)
        (findViewById<IjkVideoView>(R.id.video_view) as IjkVideoView?)?.release()
        DLNAVideoManager.getInstance().release()
    }

    /**
     * Current playback position read directly from the video view, in the player's units.
     */
    val timestamp: Int
        get() {
            val cineTimestamp = (findViewById<IjkVideoView>(R.id.video_view)).currentPosition
            return cineTimestamp
        }

    /**
     * Goes through the same path as the fullscreen button, so listeners are notified even if the
     * view is already windowed.
     */
    fun exitFullscreen() {
        this.setControllerOrientation(false)
    }

    /**
     * Callbacks the host gets for orientation, back, seek, sync, prepare and completion events;
     * durations and positions come from the player or seek bar.
     */
    interface FloatWindowOperationListener {
        fun onOrientationChanged(isFullscreen: Boolean)
        fun onBackClicked()
        fun onSeekCompleted(position: Long)
        fun onSyncRequested(position: Long)
        fun onVideoPrepared(duration: Long)
        fun onCompleted(duration: Long)
        fun onClose()
    }

    companion object {
        /**
         * One shared info listener that returns false for every event.
         */
        private val EmptyInfoListener =
            IMediaPlayer.OnInfoListener { mp: IMediaPlayer?, what: Int, extra: Int -> false }
    }
}
