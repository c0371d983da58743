/*
 * Renders a personalised video by playing a bundled template clip into a TextureView, overlaying
 * animated avatars, a together-days badge and two day counters, and passing each composited frame
 * to a VideoEncoder started with videoOutputFile and audioName. onCreate prepares the views,
 * copies the template asset to a file and starts the encoder, and only then registers the texture
 * listener. Playback therefore begins only once the encoder exists and the surface is ready. Every
 * texture update fires the stage animation tied to frameCounter, advances the counter, snapshots
 * the frame, paints the overlay container onto it and encodes it. synLock is handed to both the
 * encoder and the player and is held around each of these steps. When playback stops the encoder
 * is finished, and a result panel lets the user replay the output, share it or close the page.
 */
package com.talvotro.welove.games.tree.video

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import com.talvotro.welove.AppIds
import com.talvotro.welove.R
import com.talvotro.welove.app.AppContext
import com.talvotro.welove.games.tree.log.GameLogger
import com.talvotro.welove.games.tree.video.player.VideoPlayer
import com.talvotro.welove.games.tree.video.helper.VideoEncoder
import com.talvotro.welove.user.UserManager
import com.talvotro.welove.rxapi.lovetree.LovetreeVideoInfo
import com.talvotro.welove.tools.DensityUtil
import com.talvotro.welove.tools.log.WeloveLog
import com.talvotro.welove.views.image.BorderTransformation

import java.io.File
import java.io.IOException
import java.io.Serializable
import kotlin.concurrent.thread

/**
 * Implements the texture, frame and player callbacks itself, so one object drives playback,
 * overlay animation and encoding; encoder, synLock, frameCounter, mPlayTask, videoInputFile,
 * videoOutputFile, audioName, maxMineDays and maxPeerDays are read and written throughout.
 */
@TargetApi(21)
class LovetreeVideo1GenActivity : BaseAnimationActivity(), TextureView.SurfaceTextureListener, SurfaceTexture.OnFrameAvailableListener, VideoPlayer.Listener {
    private val tag: String = LovetreeVideo1GenActivity::class.java.simpleName
    /**
     * Created from the TextureView's SurfaceTexture in onSurfaceTextureAvailable; playMovie and
     * onSurfaceTextureDestroyed use it, so reaching them before the texture is available throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var surface: Surface
    /**
     * Assigned by playMovie when a VideoPlayer is created; null before that.
     */
    var player: VideoPlayer? = null

    /**
     * Called through VideoPlayer.Listener when the play task ends. The encoder is finished before
     * the player is stopped. The result panel is shown here only if the encoder already reports
     * finished; otherwise the encoder's onDone callback shows it when encoding completes.
     */
    override fun playbackStopped() {
        encoder?.finish()
        stopPlayer()
        if(encoder?.isFinished() == true) {
            findViewById<View>(AppIds.ViewId.layout_video_gen_panel).visibility = View.VISIBLE
        }
    }

    /**
     * Set on every step of updateCountDown; both counters write it, so it holds the step of
     * whichever counter advanced most recently.
     */
    private var currentDay : Int = 0

    /**
     * Called for each new video frame on the TextureView. The whole body runs while holding
     * synLock, the same monitor the encoder and player were given. Once the encoder reports
     * finished, no frame is captured and the method only notifies a thread waiting on synLock.
     */
    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture?) {
        synchronized((synLock)) {
            // notify must be called while holding the monitor, which the synchronized block
            // guarantees; Kotlin's Any has no notify, hence the cast to java.lang.Object.
            if(encoder?.isFinished() == true) {
                (synLock as java.lang.Object).notify()
            } else {
                try {
                    // frameCounter is compared before it is incremented, so a stage starts on the
                    // update where the count equals its key, and each stage fires at most once
                    // unless the counter is reset. Stages 4 to 8 are 17 to 19 updates apart: 194,
                    // 213, 232, 251, 269.
                    when(frameCounter) {
                        1 -> {
                            startStage1Animation()
                        }
                        30 -> {
                            startStage2Animation()
                        }
                        177 -> {
                            startStage3Animation()
                            // The running flags keep each counter from being started a second time
                            // if this branch is reached again.
                            if(!isMineTimerRunning) {
                                isMineTimerRunning = true
                                startMineCountDown()
                            }
                            if(!isPeerTimerRunning) {
                                isPeerTimerRunning = true
                                startPeerCountDown()
                            }
                        }
                        194 -> {
                            startStage4Animation()
                        }
                        213 -> {
                            startStage5Animation()
                        }
                        232 -> {
                            startStage6Animation()
                        }
                        251 -> {
                            startStage7Animation()
                        }
                        269 -> {
                            startStage8Animation()
                        }
                    }

                    // Rechecked so that no frame is captured or encoded once the encoder reports
                    // finished.
                    if(encoder?.isFinished() != true) {
                        frameCounter++
                        val view = findViewById<TextureView>(AppIds.ViewId.texture_1_gen)
                        // TextureView.bitmap returns a new bitmap of the current video frame; the
                        // Canvas wraps that bitmap so the overlay is painted directly over the
                        // frame.
                        val bitmap = view.bitmap
                        val canvas = Canvas(bitmap)
                        // draws the animated overlay onto the captured frame and hands it to the encoder
                        runOnUiThread {
                            // Drawing the container paints its children at their current animated
                            // positions and alpha, which is how the stage animations end up inside
                            // the encoded frame.
                            findViewById<RelativeLayout>(AppIds.ViewId.rl_animation_container).draw(canvas)
                            encoder?.encodeFrame(bitmap)
                        }
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture?): Boolean {
        WeloveLog.debug(tag, " onSurfaceTextureDestroyed")
        // The Surface made from the texture is released here. Returning true lets the TextureView
        // release the SurfaceTexture itself.
        surface.release()
        return true
    }

    /**
     * Playback and the avatar pop-in start together, so the intro animation runs over the first
     * frames.
     */
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {
        WeloveLog.debug(tag, " onSurfaceTextureAvailable")
        surface = Surface(surfaceTexture)
        playback()
        startAvatarsAnim()
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {
        WeloveLog.debug(tag, " onSurfaceTextureSizeChanged")
    }

    /**
     * Only logs; all frame handling is done in onSurfaceTextureUpdated.
     */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        WeloveLog.debug(tag, " onFrameAvailable surfaceTexture")
    }


    /**
     * Order matters: initData sets videoInputFile before initMediaplayer checks it, and
     * initListener registers the texture listener last, so frames can only arrive after the
     * encoder has been started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lovetree_video_1_gen)
        initView()
        initData()
        initMediaplayer()
        initListener()
    }

    /**
     * Pausing tears everything down and finishes the activity: the encoder is released and
     * playback and replay are stopped, so generation never resumes after the page leaves the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        encoder?.release()
        stopPlayer()
        findViewById<VideoView>(AppIds.ViewId.vv_replay).stopPlayback()
        finish()
    }

    /**
     * If the template file is missing, only a toast is shown and no encoder is created here, so
     * nothing is produced. Otherwise the encoder gets a listener that drives the progress UI,
     * receives synLock, and is started before any frame can arrive.
     */
    override fun initMediaplayer() {
        if (!videoInputFile.exists()) {
            Toast.makeText(this, "input video no exist", Toast.LENGTH_SHORT).show()
        } else {
            encoder = VideoEncoder(object : VideoEncodeListener {
                // All view changes are posted with runOnUiThread so they run on the main thread
                // whichever thread reports progress; the value goes straight into the progress
                // bar.
                override fun onProgress(progress: Int) {
                    runOnUiThread {
                        val rlProgress = findViewById<RelativeLayout>(AppIds.ViewId.rl_video_gen_progress_1_gen)
                        rlProgress.visibility = View.VISIBLE
                        val tvStatus = findViewById<TextView>(AppIds.ViewId.tv_gen_status)
                        tvStatus.text = "视频正在努力生成中..."
                        val pbProgress = findViewById<ProgressBar>(AppIds.ViewId.pb_encode_progress)
                        pbProgress.progress = progress
                    }
                }

                // Hides the progress overlay and shows the replay, save and close panel; the
                // success log call runs on the calling thread, outside the posted block.
                override fun onDone(msg: String) {
                    runOnUiThread {
                        val rlProgress = findViewById<RelativeLayout>(AppIds.ViewId.rl_video_gen_progress_1_gen)
                        rlProgress.visibility = View.GONE
                        val tvStatus = findViewById<TextView>(AppIds.ViewId.tv_gen_status)
                        tvStatus.text = "视频生成完毕~"
                        findViewById<View>(AppIds.ViewId.layout_video_gen_panel).visibility = View.VISIBLE
                    }
                    GameLogger.logVideoGenSuccess(1)
                }

                // Reports the failure through the status text and a toast built on the application
                // context, then logs it.
                override fun onError() {
                    runOnUiThread {
                        val tvStatus = findViewById<TextView>(AppIds.ViewId.tv_gen_status)
                        tvStatus.text = "视频生成失败~"
                        Toast.makeText(AppContext.get().appCtx, "视频生成失败", Toast.LENGTH_SHORT).show()
                    }
                    GameLogger.logVideoGenFail(1, "onError")
                }
            })
            // The encoder must share synLock with the player and onSurfaceTextureUpdated, so it
            // receives the lock before start.
            encoder?.setSyncLock(synLock)

            encoder?.start(videoOutputFile, audioName)
        }
    }

    override fun playback() {
        playMovie(videoInputFile)
    }

    /**
     * Plays only a readable file, and only once: a non-null mPlayTask makes the call return. If
     * VideoPlayer throws IOException the Surface is released and nothing starts. The play task
     * gets this activity as its listener, so playbackStopped runs when it ends.
     */
    private fun playMovie(file: File) {
        if (file.canRead()) {
            // play the movie through the player
            if (mPlayTask != null) {
                WeloveLog.debug(tag, "movie already playing")
                return
            }

            WeloveLog.debug(tag, "starting movie")
            try {
                player = VideoPlayer(file, surface, null, synLock)
            } catch (ioe: IOException) {
                Log.e(tag, "Unable to play movie", ioe)
                surface.release()
                return
            }

            mPlayTask = VideoPlayer.PlayTask(player, this)
            mPlayTask!!.start()
        } else {
            Toast.makeText(this, "video file does not exist", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Wires the result panel's buttons; registering the texture listener last is what starts the
     * surface, playback and frame-capture chain.
     */
    override fun initListener() {
        // Replay hides the panel and plays the generated output file in a VideoView with a
        // MediaController; when that playback completes the VideoView is hidden and the panel
        // returns.
        findViewById<ImageView>(AppIds.ViewId.iv_replay_tree_video).setOnClickListener {
            GameLogger.logReplayClick(3)
            GameLogger.logReplayClick(1)
            try {
                val controller = MediaController(this)
                findViewById<View>(AppIds.ViewId.layout_video_gen_panel).visibility = View.GONE
                findViewById<VideoView>(AppIds.ViewId.vv_replay).visibility = View.VISIBLE
                findViewById<VideoView>(AppIds.ViewId.vv_replay).setVideoPath(videoOutputFile.path)
                findViewById<VideoView>(AppIds.ViewId.vv_replay).setMediaController(controller)
                findViewById<VideoView>(AppIds.ViewId.vv_replay).setOnCompletionListener {
                    var vvReplay = findViewById<VideoView>(AppIds.ViewId.vv_replay)
                    vvReplay.visibility = View.GONE
                    findViewById<View>(AppIds.ViewId.layout_video_gen_panel).visibility = View.VISIBLE
                }
                findViewById<VideoView>(AppIds.ViewId.vv_replay).start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        findViewById<ImageView>(AppIds.ViewId.iv_save_tree_video).setOnClickListener {
            GameLogger.logSaveClick(3)
            GameLogger.logSaveClick(1)

            // ViewPropertyAnimator keeps only the last target given for a property, so the panel
            // fades to transparent over 100 ms while the share dialog opens; onShowEnd fades it
            // back to opaque over 500 ms.
            findViewById<View>(AppIds.ViewId.layout_video_gen_panel).animate().apply {
                alpha(1f)
                alpha(0f)
                duration = 100
            }.start()
            showShareDialog(object : ShowListener {
                override fun onShowStart() {}
                override fun onShowEnd() {
                    findViewById<View>(AppIds.ViewId.layout_video_gen_panel).animate().apply {
                        alpha(0f)
                        alpha(1f)
                        duration = 500
                    }.start()
                }
            })
        }

        findViewById<ImageView>(AppIds.ViewId.iv_close_page).setOnClickListener {
            GameLogger.logCloseClick(1)
            finish()
        }

        // onSurfaceTextureAvailable then fires once the view's surface is created, which begins
        // playback.
        findViewById<TextureView>(AppIds.ViewId.texture_1_gen).surfaceTextureListener = this
    }

    /**
     * Timer digits use a bold variant of the fzsj font and the day labels its regular face.
     * Avatars load through Glide with default images as placeholder and on error, each wrapped in
     * a 3 dp border, blue for the current user and pink for the peer.
     */
    override fun initView() {
        val dinpro = ResourcesCompat.getFont(this, R.font.fzsj)
        val font = Typeface.create(dinpro, Typeface.BOLD)
        var tvMineTimer = findViewById<TextView>(AppIds.ViewId.tv_mine_timer)
        tvMineTimer.typeface = font
        var tvPeerTimer = findViewById<TextView>(AppIds.ViewId.tv_peer_timer)
        tvPeerTimer.typeface = font

        var mineTimerDay  = findViewById<TextView>(AppIds.ViewId.tv_mine_timer_day)
        mineTimerDay.typeface  = dinpro
        var peerTimerDay  = findViewById<TextView>(AppIds.ViewId.tv_peer_timer_day)
        peerTimerDay.typeface  = dinpro

        val userMine = UserManager.getInstance().currentUser
        val avatarUrlMine = userMine.avatarUrl
        val userPeer = UserManager.getInstance().peerUser
        val avatarUrlPeer = userPeer.avatarUrl

        Glide.with(this).load(avatarUrlMine)
            .placeholder(R.drawable.ic_avatar_default_boy_oval)
            .error(R.drawable.ic_avatar_default_boy_oval)
            .transform(BorderTransformation(this, DensityUtil.dip2px(3f), ContextCompat.getColor(this, R.color.border_blue)))
            .into(findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine)!!)

        Glide.with(this).load(avatarUrlPeer)
            .placeholder(R.drawable.ic_avatar_default_girl_oval)
            .error(R.drawable.ic_avatar_default_girl_oval)
            .transform(BorderTransformation(this, DensityUtil.dip2px(3f), ContextCompat.getColor(this, R.color.border_pink)))
            .into(findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer)!!)
    }

    /**
     * Day maxima come from the Serializable 'video_info' extra when present; with no extra at all
     * they keep whatever values they already had.
     */
    override fun initData() {
        if(intent?.getSerializableExtra("video_info") != null) {
            val videoInfo = intent.getSerializableExtra("video_info") as LovetreeVideoInfo
            maxMineDays = videoInfo.lastingDays
            maxPeerDays = videoInfo.loverLastingDays
        }

        // The default template asset is always copied to a file first, even when the block below
        // replaces it.
        val stream =
            AppContext.get().appCtx.assets.open("lovetree/videos/lovetree_module_1th.mp4")
        val inputFileName = "lovetree_module_1th.mp4"
        val inputFileString = writeVideoAssetsToFile(stream, inputFileName)
        videoInputFile = File(inputFileString)


        // A JSON 'videoData' extra overrides both day maxima and swaps in the _new template, so it
        // wins when both extras are given.
        intent?.getStringExtra("videoData")?.let {
            val videoInfo = GsonBuilder().create().fromJson(it, LovetreeVideoInfo::class.java)
            maxMineDays = videoInfo.lastingDays
            maxPeerDays = videoInfo.loverLastingDays

            val stream =
                AppContext.get().appCtx.assets.open("lovetree/videos/lovetree_module_1th_new.mp4")
            val inputFileName = "lovetree_module_1th_new.mp4"
            val inputFileString = writeVideoAssetsToFile(stream, inputFileName)
            videoInputFile = File(inputFileString)
        }
    }

    /**
     * Both counters start from 0 and climb to their maxima on background threads; the stepping is
     * done by updateCountDown.
     */
    override fun startMineCountDown() {
        val lastingDays = maxMineDays
        val mineTimerView = findViewById<TextView>(AppIds.ViewId.tv_mine_timer)
        updateCountDown(0, lastingDays, mineTimerView)
    }

    override fun startPeerCountDown() {
        val loverLastingDays = maxPeerDays
        val peerTimerView = findViewById<TextView>(AppIds.ViewId.tv_peer_timer)
        updateCountDown(0, loverLastingDays, peerTimerView)
    }

    /**
     * Takes one step from computeFrameStep, which yields the next day value and the text to show,
     * then shows the text on the UI thread. While the value is below maxDays, the next step runs
     * on a new thread after a delay, so each step gets a fresh thread. Once the value reaches
     * maxDays, only the final text is shown and the chain stops.
     */
    private fun updateCountDown(startDays: Int, maxDays: Int, textView: TextView) {
        val frameStep = computeFrameStep(1, startDays, maxDays)
        val nextDays = frameStep.first
        val increasedVal = frameStep.second
        currentDay = nextDays
        if (nextDays < maxDays) {
            // counts fast in the middle, slowly near the start and the end
            if (nextDays >= 10 && nextDays < maxDays - 10) {
                thread {
                    Thread.sleep(41L)
                    updateCountDown(nextDays, maxDays, textView)
                }
            } else {
                thread {
                    Thread.sleep(108L)
                    updateCountDown(nextDays, maxDays, textView)
                }
            }
            runOnUiThread { textView.text = increasedVal }

        } else {
            runOnUiThread { textView.text = increasedVal }
        }
    }

    /**
     * Converts a coordinate laid out against the screen width into the animation container's
     * width. Example: a 540 px container on a 1080 px screen maps 390 to 390 * 540 / 1080 = 195;
     * the Int width times a Float stays a Float, so nothing is truncated.
     */
    override fun calcuRatio(xy: Float): Float = findViewById<RelativeLayout>(AppIds.ViewId.rl_animation_container).width * xy / DensityUtil.getScreenWidth()

    /**
     * Resets the layout for the intro: the result panel and both timers are hidden, while the
     * avatars and the together badge are shown and faded in.
     */
    override fun startAvatarsAnim() {
        findViewById<View>(AppIds.ViewId.layout_video_gen_panel).visibility = View.GONE
        findViewById<LinearLayout>(AppIds.ViewId.ll_left_timer).visibility = View.GONE
        findViewById<LinearLayout>(AppIds.ViewId.ll_right_timer).visibility = View.GONE
        findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine).visibility = View.VISIBLE
        findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer).visibility = View.VISIBLE

        findViewById<RelativeLayout>(AppIds.ViewId.ll_we_together).visibility = View.VISIBLE

        popIn(findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine))
        popIn(findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer))
        popIn(findViewById<RelativeLayout>(AppIds.ViewId.ll_we_together))
    }

    /**
     * Fades the view from 0 to 1 while scaling from its current scale to 1, all together; no
     * duration is set, so the animator default of 300 ms applies.
     */
    private fun popIn(view: View) {
        view.clearAnimation()
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        val animatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f)
        val animatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animator, animatorScaleX, animatorScaleY)
        animatorSet.start()
    }

    /**
     * Fires at frameCounter 1: fills in the together-days text, sizes both avatars through
     * scaleViewSize, and drives the avatars and badge to reference positions scaled by calcuRatio.
     */
    override fun startStage1Animation() {
        var tvTogetherDays = findViewById<TextView>(AppIds.ViewId.tv_together_days)
        tvTogetherDays.text  = UserManager.getInstance().togetherDays.toString()

        scaleViewSize(findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine), 150f, 150f)
        scaleViewSize(findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer), 150f, 150f)

        val mineLeftPath = Path()
        val peerLeftPath = Path()
        val currentTimePath = Path()
        mineLeftPath.moveTo(calcuRatio(390f), calcuRatio(713f))
        peerLeftPath.moveTo(calcuRatio(540f), calcuRatio(713f))
        currentTimePath.moveTo(calcuRatio(435f), calcuRatio(990f))

        val objectAnimatorMine = ObjectAnimator.ofFloat(
            findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine),
            View.X,
            View.Y,
            mineLeftPath
        )

        val objectAnimatorPeer = ObjectAnimator.ofFloat(
            findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer),
            View.X,
            View.Y,
            peerLeftPath
        )

        val objectAnimatorTime = ObjectAnimator.ofFloat(
            findViewById<RelativeLayout>(AppIds.ViewId.ll_we_together),
            View.X,
            View.Y,
            currentTimePath
        )

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(objectAnimatorMine, objectAnimatorPeer, objectAnimatorTime)
        animatorSet.start()
    }

    /**
     * Fires at 30: the avatars and badge grow to three times their size and fade out over 250 ms,
     * clearing the screen before stage 3.
     */
    override fun startStage2Animation() {
        //avatars animation
        startScaleBig(findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine), 250)
        startScaleBig(findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer), 250)
        startScaleBig(findViewById<RelativeLayout>(AppIds.ViewId.ll_we_together), 250)
    }

    /**
     * Scale from 1 to 3 and alpha from 1 to 0 run together under acceleration, so the view speeds
     * up as it vanishes; the set starts immediately.
     */
    fun startScaleBig(view: View, duration: Long) {
        val objectAnimatorForScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 3f)
        val objectAnimatorForScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 3f)
        val objectAnimatorForAlpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        val animatorSetScale = AnimatorSet()
        animatorSetScale.interpolator = AccelerateInterpolator()
        animatorSetScale.duration = duration
        animatorSetScale.playTogether(
            objectAnimatorForScaleX,
            objectAnimatorForScaleY,
            objectAnimatorForAlpha
        )
        animatorSetScale.start()
    }

    /**
     * Returns an unstarted set scaling from 0.2 to 1; the caller must start it or add it to
     * another set.
     */
    fun startScaleNormal(view: View, duration: Long): AnimatorSet {
        val objectAnimatorForScaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.2f, 1f)
        val objectAnimatorForScaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.2f, 1f)
        val animatorSetScale = AnimatorSet()
        animatorSetScale.interpolator = AccelerateInterpolator()
        animatorSetScale.playTogether(objectAnimatorForScaleX, objectAnimatorForScaleY)
        animatorSetScale.duration = duration
        return animatorSetScale
    }

    /**
     * Fires at 177, together with the two counters: the avatars are resized to 110, both timers
     * appear, and the avatars snap in with a 50 ms scale-up and a 100 ms fade-in. Avatars are
     * placed at y 715 and timers at y 780 in reference units; stages 4 to 8 lift them from here.
     */
    override fun startStage3Animation() {
        scaleViewSize(findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine), 110f, 110f)
        scaleViewSize(findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer), 110f, 110f)

        //timer animation
        //animation to show the two timers
        findViewById<LinearLayout>(AppIds.ViewId.ll_left_timer).visibility = View.VISIBLE
        findViewById<LinearLayout>(AppIds.ViewId.ll_right_timer).visibility = View.VISIBLE

        val mineLeftPath = Path()
        val peerLeftPath = Path()
        val timerLeftPath = Path()
        val timerRightPath = Path()
        mineLeftPath.moveTo(calcuRatio(225f), calcuRatio(715f))
        peerLeftPath.moveTo(calcuRatio(745f), calcuRatio(715f))
        timerLeftPath.moveTo(calcuRatio(370f), calcuRatio(780f))
        timerRightPath.moveTo(calcuRatio(585f), calcuRatio(780f))

        val objectAnimatorMine = ObjectAnimator.ofFloat(
            findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine),
            View.X,
            View.Y,
            mineLeftPath
        )

        val objectAnimatorPeer = ObjectAnimator.ofFloat(
            findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer),
            View.X,
            View.Y,
            peerLeftPath
        )

        val objectAnimatorTimerLeft = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(AppIds.ViewId.ll_left_timer),
            View.X,
            View.Y,
            timerLeftPath
        )

        val objectAnimatorTimerRight = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(AppIds.ViewId.ll_right_timer),
            View.X,
            View.Y,
            timerRightPath
        )

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            startScaleNormal(findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine), 50),
            startScaleNormal(findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer), 50),
            startFadeInAnim(findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine), 100),
            startFadeInAnim(findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer), 100),
            objectAnimatorTimerLeft,
            objectAnimatorTimerRight,
            objectAnimatorMine,
            objectAnimatorPeer
        )
        animatorSet.start()
    }

    /**
     * Returns an unstarted alpha animator from 0 to 1; stage 3 plays it inside its own set.
     */
    fun startFadeInAnim(view: View, duration: Long): ObjectAnimator {
        val objectAnimatorForAlpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        objectAnimatorForAlpha.duration = duration
        objectAnimatorForAlpha.interpolator = AccelerateInterpolator()
        return objectAnimatorForAlpha
    }

    /**
     * Fires at 194 and lifts everything by 70 reference units, x unchanged: avatars from y 715 to
     * 645, timers from 780 to 710.
     */
    override fun startStage4Animation() {
        val mineLeftPath = Path()
        val peerLeftPath = Path()
        val timerLeftPath = Path()
        val timerRightPath = Path()
        mineLeftPath.moveTo(calcuRatio(225f), calcuRatio(645f))
        peerLeftPath.moveTo(calcuRatio(745f), calcuRatio(645f))
        timerLeftPath.moveTo(calcuRatio(370f), calcuRatio(710f))
        timerRightPath.moveTo(calcuRatio(585f), calcuRatio(710f))

        val objectAnimatorMine = ObjectAnimator.ofFloat(
            findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine),
            View.X,
            View.Y,
            mineLeftPath
        )

        val objectAnimatorPeer = ObjectAnimator.ofFloat(
            findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer),
            View.X,
            View.Y,
            peerLeftPath
        )

        val objectAnimatorTimerLeft = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(AppIds.ViewId.ll_left_timer),
            View.X,
            View.Y,
            timerLeftPath
        )

        val objectAnimatorTimerRight = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(AppIds.ViewId.ll_right_timer),
            View.X,
            View.Y,
            timerRightPath
        )

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(objectAnimatorTimerLeft, objectAnimatorTimerRight, objectAnimatorMine, objectAnimatorPeer)
        animatorSet.start()
    }

    /**
     * Fires at 213 with the same 70-unit lift: avatars to y 575, timers to 640.
     */
    override fun startStage5Animation() {
        val mineLeftPath = Path()
        val peerLeftPath = Path()
        val timerLeftPath = Path()
        val timerRightPath = Path()
        mineLeftPath.moveTo(calcuRatio(225f), calcuRatio(575f))
        peerLeftPath.moveTo(calcuRatio(745f), calcuRatio(575f))
        timerLeftPath.moveTo(calcuRatio(370f), calcuRatio(640f))
        timerRightPath.moveTo(calcuRatio(585f), calcuRatio(640f))

        val objectAnimatorMine = ObjectAnimator.ofFloat(
            findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine),
            View.X,
            View.Y,
            mineLeftPath
        )

        val objectAnimatorPeer = ObjectAnimator.ofFloat(
            findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer),
            View.X,
            View.Y,
            peerLeftPath
        )

        val objectAnimatorTimerLeft = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(AppIds.ViewId.ll_left_timer),
            View.X,
            View.Y,
            timerLeftPath
        )

        val objectAnimatorTimerRight = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(AppIds.ViewId.ll_right_timer),
            View.X,
            View.Y,
            timerRightPath
        )

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(objectAnimatorTimerLeft, objectAnimatorTimerRight, objectAnimatorMine, objectAnimatorPeer)
        animatorSet.start()
    }

    /**
     * Fires at 232: avatars to y 505, timers to 570.
     */
    override fun startStage6Animation() {
        val mineLeftPath = Path()
        val peerLeftPath = Path()
        val timerLeftPath = Path()
        val timerRightPath = Path()
        mineLeftPath.moveTo(calcuRatio(225f), calcuRatio(505f))
        peerLeftPath.moveTo(calcuRatio(745f), calcuRatio(505f))
        timerLeftPath.moveTo(calcuRatio(370f), calcuRatio(570f))
        timerRightPath.moveTo(calcuRatio(585f), calcuRatio(570f))

        val objectAnimatorMine = ObjectAnimator.ofFloat(
            findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine),
            View.X,
            View.Y,
            mineLeftPath
        )

        val objectAnimatorPeer = ObjectAnimator.ofFloat(
            findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer),
            View.X,
            View.Y,
            peerLeftPath
        )

        val objectAnimatorTimerLeft = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(AppIds.ViewId.ll_left_timer),
            View.X,
            View.Y,
            timerLeftPath
        )

        val objectAnimatorTimerRight = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(AppIds.ViewId.ll_right_timer),
            View.X,
            View.Y,
            timerRightPath
        )

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(objectAnimatorTimerLeft, objectAnimatorTimerRight, objectAnimatorMine, objectAnimatorPeer)
        animatorSet.start()
    }

    /**
     * Fires at 251: avatars to y 435, timers to 500.
     */
    override fun startStage7Animation() {
        val mineLeftPath = Path()
        val peerLeftPath = Path()
        val timerLeftPath = Path()
        val timerRightPath = Path()
        mineLeftPath.moveTo(calcuRatio(225f), calcuRatio(435f))
        peerLeftPath.moveTo(calcuRatio(745f), calcuRatio(435f))
        timerLeftPath.moveTo(calcuRatio(370f), calcuRatio(500f))
        timerRightPath.moveTo(calcuRatio(585f), calcuRatio(500f))

        val objectAnimatorMine = ObjectAnimator.ofFloat(
            findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine),
            View.X,
            View.Y,
            mineLeftPath
        )

        val objectAnimatorPeer = ObjectAnimator.ofFloat(
            findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer),
            View.X,
            View.Y,
            peerLeftPath
        )

        val objectAnimatorTimerLeft = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(AppIds.ViewId.ll_left_timer),
            View.X,
            View.Y,
            timerLeftPath
        )

        val objectAnimatorTimerRight = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(AppIds.ViewId.ll_right_timer),
            View.X,
            View.Y,
            timerRightPath
        )

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(objectAnimatorTimerLeft, objectAnimatorTimerRight, objectAnimatorMine, objectAnimatorPeer)
        animatorSet.start()
    }

    /**
     * Fires at 269, the last stage: the timer digits and day labels turn white, and the avatars
     * reach y 365 and the timers 430, completing five 70-unit lifts from stage 3.
     */
    override fun startStage8Animation() {
        findViewById<TextView>(AppIds.ViewId.tv_mine_timer).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(AppIds.ViewId.tv_peer_timer).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(AppIds.ViewId.tv_mine_timer_day).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(AppIds.ViewId.tv_peer_timer_day).setTextColor(resources.getColor(R.color.white))

        val mineLeftPath = Path()
        val peerLeftPath = Path()
        val timerLeftPath = Path()
        val timerRightPath = Path()
        mineLeftPath.moveTo(calcuRatio(225f), calcuRatio(365f))
        peerLeftPath.moveTo(calcuRatio(745f), calcuRatio(365f))
        timerLeftPath.moveTo(calcuRatio(370f), calcuRatio(430f))
        timerRightPath.moveTo(calcuRatio(585f), calcuRatio(430f))

        val objectAnimatorMine = ObjectAnimator.ofFloat(
            findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine),
            View.X,
            View.Y,
            mineLeftPath
        )

        val objectAnimatorPeer = ObjectAnimator.ofFloat(
            findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer),
            View.X,
            View.Y,
            peerLeftPath
        )

        val objectAnimatorTimerLeft = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(AppIds.ViewId.ll_left_timer),
            View.X,
            View.Y,
            timerLeftPath
        )

        val objectAnimatorTimerRight = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(AppIds.ViewId.ll_right_timer),
            View.X,
            View.Y,
            timerRightPath
        )

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(objectAnimatorTimerLeft, objectAnimatorTimerRight, objectAnimatorMine, objectAnimatorPeer)
        animatorSet.start()
    }

    /**
     * Makes both avatars visible and sets their positions directly, without animation, at
     * reference points (470, 791) and (618, 791) scaled through calcuRatio.
     */
    override fun startStage4MineAvatarAnimation() {
        findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine).visibility = View.VISIBLE
        findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer).visibility = View.VISIBLE

        findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine).x = calcuRatio(470f)
        findViewById<ImageView>(AppIds.ViewId.iv_avatar_mine).y = calcuRatio(791f)
        findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer).x = calcuRatio(618f)
        findViewById<ImageView>(AppIds.ViewId.iv_avatar_peer).y = calcuRatio(791f)
    }

    companion object {
        /**
         * The intent is built on the application context and started from the given context;
         * FLAG_ACTIVITY_NEW_TASK lets that work when the context is not an activity. CLEAR_TOP
         * removes activities above an existing instance in the task. The info travels under
         * 'video_info', the key initData reads.
         */
        fun start2(context: Context, lovetreeVideoInfo: LovetreeVideoInfo) {
            val intent = Intent(AppContext.get().appCtx, LovetreeVideo1GenActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("video_info", lovetreeVideoInfo as Serializable)
            }
            context.startActivity(intent)
        }
    }
}
