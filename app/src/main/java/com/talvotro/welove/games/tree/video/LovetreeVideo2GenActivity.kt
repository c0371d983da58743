/*
 * Generates a video in which a bundled clip plays with animated avatars, flip-card day counters
 * and names drawn over it, then offers replay, share and close actions. onCreate copies the clip
 * asset to a file, builds the views, reads both users and their day counts, and starts a
 * VideoEncoder that writes to videoOutputFile. Once the TextureView's surface exists, a
 * VideoPlayer task decodes the clip into it. Each decoded frame reaches onSurfaceTextureUpdated,
 * which uses frameCounter to start the stage animations at fixed frame numbers, copies the frame,
 * draws the animation container over it and passes it to the encoder. The player, the encoder and
 * the frame callback share synLock, and encoder callbacks drive the progress bar and reveal the
 * action panel.
 */
package com.talvotro.welove.games.tree.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import com.bumptech.glide.Glide
import com.talvotro.welove.R
import com.talvotro.welove.app.AppContext
import com.talvotro.welove.games.tree.log.GameLogger
import com.talvotro.welove.games.tree.video.player.VideoPlayer
import com.talvotro.welove.games.tree.video.helper.FlipCard
import com.talvotro.welove.games.tree.video.helper.VideoEncoder
import com.talvotro.welove.user.UserManager
import com.talvotro.welove.rxapi.lovetree.LovetreeVideoInfo
import com.talvotro.welove.tools.DensityUtil
import com.talvotro.welove.tools.log.WeloveLog
import com.talvotro.welove.views.image.BorderTransformation

import java.io.File
import java.io.IOException

/**
 * The frame callbacks, the player callback and all UI changes go through this one activity, and it
 * lives only while in the foreground: onPause tears down the encoder and the player and then
 * finishes it.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LovetreeVideo2GenActivity : BaseAnimationActivity(), TextureView.SurfaceTextureListener, VideoPlayer.PlaybackCallback {
    private val logTag = LovetreeVideo2GenActivity::class.java.simpleName

    companion object {
        /**
         * Starts the screen with the video info that initData later reads under the "video_info"
         * key. The Intent is built from the application context and carries
         * FLAG_ACTIVITY_NEW_TASK, so it can be started even when paramContext is not an activity;
         * CLEAR_TOP closes any activities that sit above an existing instance in its task.
         */
        fun start3(paramContext: Context, lovetreeVideoInfo: LovetreeVideoInfo) {
            val context = AppContext.get().appCtx
            val intent = Intent(context, LovetreeVideo2GenActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("video_info", lovetreeVideoInfo)
            paramContext.startActivity(intent)
        }
    }

    /**
     * Size changes are only logged; neither the player nor the encoder is reconfigured.
     */
    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {
        WeloveLog.debug(logTag, " onSurfaceTextureSizeChanged")
    }

    /**
     * Runs once for every frame the player renders into the TextureView. The frame number decides
     * which overlay animation begins, and the rendered frame together with the overlay becomes one
     * encoded frame.
     */
    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture?) {
        // notify can only be called while holding the monitor, hence the block; the same synLock
        // object is also passed to the VideoPlayer and to encoder.setLock.
        synchronized(synLock) {
            // Once encoding has finished, no further frames are captured; the notify on the next
            // line instead wakes one thread that is waiting on synLock.
            if (encoder?.isFinished() == true) {
                (synLock as Object).notify()
            } else {
                // Overlay timeline keyed by frame number: 33 fades both avatars out, 85 brings
                // them back along paths, 128 fades them again, 132 to 138 pop the avatars and fade
                // in the two timers, 139 and 142 start the day counters, 260 fades the avatars and
                // timers out, and 339 slides the names in. Frames without an entry change nothing.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        when (frameCounter) {
                            33 -> {
                                startStage1Animation()
                            }
                            85 -> {
                                startStage2Animation()
                            }
                            128 -> {
                                startFadeOutAnimation(findViewById<ImageView>(R.id.iv_avatar_mine_2_gen), 150)
                                startFadeOutAnimation(findViewById<ImageView>(R.id.iv_avatar_peer_2_gen), 150)
                            }
                            132 -> {
                                startStage4MineAvatarAnimation()
                            }
                            135 -> {
                                startStage5MineTimerAnimation()
                            }
                            136 -> {
                                startStage5PeerTimerAnimation()
                            }
                            138 -> {
                                startStage4PeerAvatarAnimation()
                            }
                            139 -> {
                                // The flag keeps each counter from being started a second time,
                                // since startCount already chains its own flips up to the end
                                // value.
                                if (!isMineTimerRunning) {
                                    isMineTimerRunning = true
                                    startMineCountDown()
                                }
                            }
                            142 -> {
                                if (!isPeerTimerRunning) {
                                    isPeerTimerRunning = true
                                    startPeerCountDown()
                                }
                            }
                            // Avatars and both timer containers fade out together; their views
                            // stay in place at alpha 0 rather than being hidden.
                            260 -> {
                                startFadeOutAnimation(findViewById<ImageView>(R.id.iv_avatar_mine_2_gen), 333)
                                startFadeOutAnimation(findViewById<ImageView>(R.id.iv_avatar_peer_2_gen), 333)
                                startFadeOutAnimation(findViewById<RelativeLayout>(R.id.ftv_timer), 333)
                                startFadeOutAnimation(findViewById<RelativeLayout>(R.id.ftv_timer_peer), 333)
                            }
                            339 -> {
                                startUserNameAnimation()
                            }
                        }
                    }
                })
                // Checked again here so that no frame is captured after the encoder reports that
                // it has finished.
                if (encoder?.isFinished() != true) {
                    // frameCounter advances only for frames that are captured, so the timeline
                    // above counts the encoded frames.
                    frameCounter++
                    val textureView = findViewById<TextureView>(R.id.texture_2_gen)
                    // getBitmap returns a new bitmap holding the current video frame, so the
                    // canvas draws into that copy and not into the view.
                    var bitmap = textureView.bitmap
                    var canvas = Canvas(bitmap)
                    // Posted to the UI thread because the container's views belong to it; the
                    // video pixels are already in the bitmap, so the overlay ends up on top of
                    // them.
                    runOnUiThread {
                        // draws the animated overlay onto the current video frame and hands it to the encoder
                        findViewById<RelativeLayout>(R.id.rl_animation_container_2_gen).draw(canvas)
                        encoder?.encodeFrame(bitmap)
                    }
                }
            }
        }
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture?): Boolean {
        WeloveLog.debug(logTag, " onSurfaceTextureDestroyed")
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {
        WeloveLog.debug(logTag, " onSurfaceTextureAvailable")
        //Do playback after onSurfaceTextureAvailable only.
        playback()
        // Started here rather than in onCreate because it sizes the avatars from the animation
        // container's measured width, and the container has been laid out by the time the surface
        // exists.
        startAvatarsAnim()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The clip ships as an asset and is copied to a file first, because both the existence
        // check in initMediaplayer and the player work on a File.
        videoInputFile = File(writeVideoAssetsToFile(AppContext.get().appCtx.assets.open("lovetree/videos/lovetree_module_2th.mp4"), "lovetree_module_2th.mp4"))
        setContentView(R.layout.activity_lovetree_video_2_gen)
        // Order matters: the views must exist before initData fills them, and the encoder is
        // created in initMediaplayer before initListener registers the TextureView listener, so no
        // frame can arrive while encoder is still unset.
        initView()
        initData()
        initMediaplayer()
        initListener()
    }

    /**
     * Without the copied clip nothing is generated: encoder stays null and the screen shows only
     * the toast.
     */
    override fun initMediaplayer() {
        if (videoInputFile?.exists() != true) {
            Toast.makeText(this, "input video no exist", Toast.LENGTH_SHORT).show()
        } else {
            // Each encoder callback posts its view changes through runOnUiThread, while the
            // GameLogger calls run on whichever thread delivered the callback.
            encoder = VideoEncoder(object : EncodeListener {
                // Every progress report makes the progress container visible again and moves the
                // bar to the reported value.
                override fun onProgress(progress: Int) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            val progressContainer = findViewById<RelativeLayout>(R.id.rl_video_gen_progress_2_gen)
                            progressContainer.visibility = View.VISIBLE
                            val statusTv = findViewById<TextView>(R.id.tv_gen_status)
                            statusTv.text = "视频正在生成中..."
                            val progressBar = findViewById<ProgressBar>(R.id.pb_encode_progress_2_gen)
                            progressBar.progress = progress
                        }
                    })
                }

                override fun onFinished(msg: String) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            val statusTv = findViewById<TextView>(R.id.tv_gen_status)
                            statusTv.text = "视频生成完毕~"
                            val progressContainer = findViewById<RelativeLayout>(R.id.rl_video_gen_progress_2_gen)
                            progressContainer.visibility = View.GONE
                            val actionPanel = findViewById<View>(R.id.layout_video_gen_panel)
                            actionPanel.visibility = View.VISIBLE
                        }
                    })
                    GameLogger.logEncodeDone(2)

                }

                // On failure the progress container is left as it was and the action panel is not
                // shown; only the status text and a toast report the error.
                override fun onError() {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            val statusTv = findViewById<TextView>(R.id.tv_gen_status)
                            statusTv.text = "视频生成失败~"
                            Toast.makeText(AppContext.get().appCtx, "视频生成失败!", Toast.LENGTH_SHORT).show()
                        }
                    })
                    GameLogger.logError(2, "onError")
                }
            })
            // The encoder receives the same synLock before it starts; this is the object that
            // onSurfaceTextureUpdated notifies once encoding has finished.
            encoder?.setLock(synLock)
            // The output goes to videoOutputFile, which is the same file the replay button later
            // plays.
            encoder?.start(videoOutputFile, audioName)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Leaving the screen ends generation: the encoder, the player and the replay view are stopped
     * and the activity finishes, so returning to it means starting it again through start3.
     */
    override fun onPause() {
        super.onPause()
        encoder?.release()
        stopPlayer()
        findViewById<VideoView>(R.id.vv_replay).stopPlayback()

        finish()
    }

    /**
     * Playback always uses the copied asset file; the player itself is started in
     * insertIntoMediaStore.
     */
    override fun playback() {

        insertIntoMediaStore(videoInputFile)
    }

    /**
     * Starts the frame-by-frame player, which renders the file into a Surface wrapping the
     * TextureView's SurfaceTexture; every frame rendered there triggers onSurfaceTextureUpdated.
     * Only one play task runs at a time, so a call made while mPlayTask is set just logs.
     */
    private fun insertIntoMediaStore(file: File) {
        if (!file.canRead()) {
            Toast.makeText(this, "video file does not exist", Toast.LENGTH_SHORT).show()
        } else {
            if (mPlayTask != null) {
                WeloveLog.debug(logTag, "movie already playing")
            } else {
                WeloveLog.debug(logTag, "starting movie")
                val texture = findViewById<TextureView>(R.id.texture_2_gen)
                // getSurfaceTexture returns a texture only after onSurfaceTextureAvailable, which
                // is why playback is requested from that callback.
                val st = texture.getSurfaceTexture()
                val surface = Surface(st)

                val player: VideoPlayer
                try {
                    // The player is given the same synLock that the encoder and the frame callback
                    // use.
                    player = VideoPlayer(file, surface, null, synLock)
                } catch (ioe: IOException) {
                    Log.e(logTag, "Unable to play movie", ioe)
                    // When the player cannot be built, the Surface is released here because
                    // nothing else holds it, and mPlayTask stays null so a later call can try
                    // again.
                    surface.release()
                    return
                }
                // Passing this as the PlaybackCallback means the task reports back through
                // playbackStopped.
                mPlayTask = VideoPlayer.PlayTask(player, this)
                mPlayTask!!.start()
            }
        }
    }

    /**
     * Called back by the play task. The action panel appears here only if the encoder already
     * reports finished; otherwise it stays hidden until onFinished shows it.
     */
    override fun playbackStopped() {
        encoder?.stop()
        stopPlayer()
        if (encoder?.isFinished() == true) {
            val actionPanel = findViewById<View>(R.id.layout_video_gen_panel)
            actionPanel.visibility = View.VISIBLE
        }
    }

    /**
     * Wires the replay, save and close buttons, each of which logs through GameLogger before
     * acting.
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.iv_replay_tree_video).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                GameLogger.logReplayClick(2)
                GameLogger.logReplayClick(4)
                // Replay does nothing until the output is finished. It then hides the action
                // panel, plays videoOutputFile in the VideoView with standard media controls, and
                // on completion hides the VideoView and shows the panel again.
                if (encoder?.isFinished() == true) {
                    val mc = MediaController(this@LovetreeVideo2GenActivity)
                    val actionPanel = findViewById<View>(R.id.layout_video_gen_panel)
                    actionPanel.visibility = View.GONE
                    val vv_replay = findViewById<VideoView>(R.id.vv_replay)
                    vv_replay.visibility = View.VISIBLE
                    findViewById<VideoView>(R.id.vv_replay).setVideoPath(videoOutputFile.path)
                    findViewById<VideoView>(R.id.vv_replay).setMediaController(mc)
                    findViewById<VideoView>(R.id.vv_replay).setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                        override fun onCompletion(mp: MediaPlayer?) {
                            val vv_replay = findViewById<VideoView>(R.id.vv_replay)
                            vv_replay.visibility = View.GONE
                            val actionPanel = findViewById<View>(R.id.layout_video_gen_panel)
                            actionPanel.visibility = View.VISIBLE
                        }
                    })
                    findViewById<VideoView>(R.id.vv_replay).start();
                }
            }
        })
        findViewById<ImageView>(R.id.iv_save_tree_video).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                GameLogger.logSaveClick(2)
                GameLogger.logSaveClick(4)
                // The second alpha call replaces the first as the target, so the panel fades from
                // its current alpha to 0 over 100 ms while the share dialog opens.
                findViewById<View>(R.id.layout_video_gen_panel).animate().alpha(1.0f).alpha(0.0f).setDuration(100).start()
                showShareDialog(object : BaseAnimationActivity.ShowListener {
                    override fun onShowStart() {

                    }

                    // After the dialog closes, the panel is made visible and faded back to full
                    // alpha over one second.
                    override fun onShowEnd() {
                        val actionPanel = findViewById<View>(R.id.layout_video_gen_panel)
                        if (null != actionPanel) {
                            actionPanel.visibility = View.VISIBLE
                        }
                        findViewById<View>(R.id.layout_video_gen_panel).animate().alpha(0.0f).alpha(1.0f).setDuration(1000).start()
                    }
                })
            }
        })

        findViewById<ImageView>(R.id.iv_close_page).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                GameLogger.logCloseClick(2)
                this@LovetreeVideo2GenActivity.finish()
            }
        })
        // The listener is registered last, so no surface callback can reach playback or frame
        // capture before the buttons and the encoder are set up.
        val texture = findViewById<TextureView>(R.id.texture_2_gen)
        texture.setSurfaceTextureListener(this)
    }

    /**
     * Both name views get the bold font resource, then the flip cards are reset and the avatars
     * start loading before initData sets the names.
     */
    override fun initView() {
        val kaiTiTypeFace = Typeface.create(ResourcesCompat.getFont(this, R.font.fzsj), Typeface.BOLD)
        val mineNickNameTV = this.findViewById<TextView>(R.id.tv_name_mine_2_gen)
        mineNickNameTV.typeface = kaiTiTypeFace

        val otherNickNameTV = this.findViewById<TextView>(R.id.tv_name_peer_2_gen)
        otherNickNameTV.typeface = kaiTiTypeFace

        setupFlipCards()
        loadAvatars()
    }

    override fun initData() {
        val mineNickNameTV = findViewById<TextView>(R.id.tv_name_mine_2_gen)
        val currentUserInfo = UserManager.getInstance().currentUser
        mineNickNameTV.text = currentUserInfo.name

        val otherNickNameTV = findViewById<TextView>(R.id.tv_name_peer_2_gen)
        val otherUserInfo = UserManager.getInstance().peerUser
        otherNickNameTV.text = otherUserInfo.name

        // The cast needs the "video_info" extra that start3 puts, and it throws if that extra is
        // absent. The two day counts become the end values of the two countdowns.
        val videoInfo = intent.getSerializableExtra("video_info") as LovetreeVideoInfo
        this.maxMineDays = videoInfo.lastingDays
        this.maxPeerDays = videoInfo.loverLastingDays
    }

    /**
     * Avatars load asynchronously through Glide, and the default oval drawables show until they
     * arrive and also on failure. Each avatar gets a 3 dp border: the mine avatar in border_blue,
     * the peer avatar in border_pink.
     */
    private fun loadAvatars() {
        val mineAvatarUrl = UserManager.getInstance().currentUser.avatarUrl
        val otherAvatarUrl = UserManager.getInstance().peerUser.avatarUrl
        Glide.with(this)
                .load(mineAvatarUrl)
                .placeholder(R.drawable.ic_avatar_default_boy_oval)
                .error(R.drawable.ic_avatar_default_boy_oval)
                .transform(BorderTransformation(this, DensityUtil.dip2px(3f), ContextCompat.getColor(this, R.color.border_blue)))
                .into(findViewById<ImageView>(R.id.iv_avatar_mine_2_gen)!!)

        Glide.with(this)
                .load(otherAvatarUrl)
                .placeholder(R.drawable.ic_avatar_default_girl_oval)
                .error(R.drawable.ic_avatar_default_girl_oval)
                .transform(BorderTransformation(this, DensityUtil.dip2px(3f), ContextCompat.getColor(this, R.color.border_pink)))
                .into(findViewById<ImageView>(R.id.iv_avatar_peer_2_gen)!!)
    }

    /**
     * Each counter is three stacked FlipCard views: one marked upper, one not, and one fixed
     * bottom card. All three start with the text formatTwoDigits(0).
     */
    private fun setupFlipCards() {
        val flipCardUp_Mine = findViewById<FlipCard>(R.id.fc_up)
        flipCardUp_Mine.setUpper(true)
        val flipCardDown_Mine = findViewById<FlipCard>(R.id.fc_down)
        flipCardDown_Mine.setUpper(false)
        val flipCardBottom_Mine = findViewById<FlipCard>(R.id.fc_stack_bottom)
        flipCardBottom_Mine.setFixed(true)
        val mineDaysStr = formatTwoDigits(0)
        flipCardBottom_Mine.setTxtStr(mineDaysStr)
        flipCardUp_Mine.setTxtStr(mineDaysStr)
        flipCardDown_Mine.setTxtStr(mineDaysStr)

        val flipCardUp_Peer = findViewById<FlipCard>(R.id.fc_up_peer)
        flipCardUp_Peer.setUpper(true)
        val flipCardDown_Peer = findViewById<FlipCard>(R.id.fc_down_peer)
        flipCardDown_Peer.setUpper(false)
        val flipCardBottom_Peer = findViewById<FlipCard>(R.id.fc_stack_bottom_peer)
        flipCardBottom_Peer.setFixed(true)
        val peerDaysStr = formatTwoDigits(0)
        flipCardBottom_Peer.setTxtStr(peerDaysStr)
        flipCardUp_Peer.setTxtStr(peerDaysStr)
        flipCardDown_Peer.setTxtStr(peerDaysStr)
    }

    /**
     * Counts the mine cards from 0 up to maxMineDays; startCount chains the individual flips by
     * itself.
     */
    override fun startMineCountDown() {
        val start = 0
        val end = maxMineDays
        val flipCardUp = findViewById<FlipCard>(R.id.fc_up)
        val flipCardDown = findViewById<FlipCard>(R.id.fc_down)
        val flipCardBottom = findViewById<FlipCard>(R.id.fc_stack_bottom)

        startCount(start, end, flipCardUp, flipCardDown, flipCardBottom)
    }

    override fun startPeerCountDown() {
        val start = 0
        val end = maxPeerDays
        val flipCardUp = findViewById<FlipCard>(R.id.fc_up_peer)
        val flipCardDown = findViewById<FlipCard>(R.id.fc_down_peer)
        val flipCardBottom = findViewById<FlipCard>(R.id.fc_stack_bottom_peer)

        startCount(start, end, flipCardUp, flipCardDown, flipCardBottom)
    }

    /**
     * Runs one flip of a counter and schedules the next one from its end listener, so a whole
     * count is a chain of animations rather than a loop. The chain stops once the next value
     * reaches end, and then writes the final text with the flipping cards hidden.
     */
    fun startCount(start: Int, end: Int, cardUp: FlipCard, cardDown: FlipCard, fc_stack_bottom: FlipCard) {
        // next counter value and its display text for this flip
        val frameStep = computeFrameStep(2, start, end)
        var nextStart = frameStep.first
        val nextStr = frameStep.second
        val rotateAnimator = ObjectAnimator.ofFloat(cardUp, "rotationX", 0f, -180f)
        // The pivot sits at the card's bottom edge plus half the divider, so the card folds about
        // the seam between the two halves.
        cardUp.pivotY = cardUp.height + resources.getDimension(R.dimen.divider_height) / 2

        if (nextStart < end) {
            // Away from both ends, the flips run fast and dimmed, with the rotating cards hidden
            // so that only the bottom card's text changes. This band needs 10 <= next < end - 10,
            // so end > 20 and end - 20 is positive. Example: end 100 gives 30 / 80 * 0.0416 * 1000
            // = 15.6, truncated to 15 ms per flip; end 50 gives 41 ms.
            if (nextStart >= 10 && nextStart < end - 10) {
                cardUp.setTextAlpha(0.7f)
                cardDown.setTextAlpha(0.7f)
                fc_stack_bottom.setTextAlpha(0.7f)
                rotateAnimator.duration = (30.0f / (end - 20) * 0.0416f * 1000).toLong()
                cardUp.visibility = View.INVISIBLE
                cardDown.visibility = View.INVISIBLE
            } else {
                // Near the start and the end, each flip is visible, runs at full alpha and takes
                // 125 ms.
                rotateAnimator.duration = 125
                cardUp.setTextAlpha(1.0f)
                cardDown.setTextAlpha(1.0f)
                fc_stack_bottom.setTextAlpha(1.0f)
                cardUp.visibility = View.VISIBLE
                cardDown.visibility = View.VISIBLE
            }

            rotateAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Each finished flip starts the next one from the value it has just shown.
                    startCount(nextStart, end, cardUp, cardDown, fc_stack_bottom)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    // Values of 1000 and above switch all three cards to text size 30; smaller
                    // values use 40.
                    val size = if (nextStr.toInt() >= 1000) 30.0f else 40.0f
                    cardUp.setTextSize(size)
                    cardDown.setTextSize(size)
                    fc_stack_bottom.setTextSize(size)
                    cardUp.setTxtStr(nextStr)
                    cardDown.setTxtStr(nextStr)
                    fc_stack_bottom.setTxtStr(nextStr)
                }
            })

            rotateAnimator.addUpdateListener { animation ->
                // once the flip passes halfway the upper card shows the new value
                if ((animation.animatedValue as Float) < -90f) {
                    cardUp.setTxtStr(nextStr)
                }
            }

            // The interpolator is chosen from start, not from nextStart: accelerate-decelerate
            // below 10, decelerate within the last 10 before end, and linear in between.
            val interpolator: TimeInterpolator = if (start < 10) {
                AccelerateDecelerateInterpolator()
            } else {
                if (start > end - 10) {
                    DecelerateInterpolator()
                } else {
                    LinearInterpolator()
                }
            }
            rotateAnimator.interpolator = interpolator

            rotateAnimator.start()
        } else {
            // Final state: full alpha, the rotating cards hidden, and all three cards showing
            // nextStr as the counter's last value.
            cardUp.setTextAlpha(1.0f)
            cardDown.setTextAlpha(1.0f)
            fc_stack_bottom.setTextAlpha(1.0f)
            cardUp.visibility = View.INVISIBLE
            cardDown.visibility = View.INVISIBLE
            cardUp.setTxtStr(nextStr)
            cardDown.setTxtStr(nextStr)
            fc_stack_bottom.setTxtStr(nextStr)
        }

    }

    /**
     * Converts a value designed against the full screen width to the animation container's width.
     * Example: with a 540 px container on a 1080 px screen, 100 becomes 50.
     */
    override fun calcuRatio(pxValue: Float): Float {
        val animationContainer = findViewById<RelativeLayout>(R.id.rl_animation_container_2_gen)
        return (animationContainer.width * pxValue) / DensityUtil.getScreenWidth()
    }

    /**
     * Prepares the overlay for the first frames: it hides the action panel, sizes the flip cards
     * and avatars to the container, hides both names and slides both avatars in over 400 ms.
     */
    override fun startAvatarsAnim() {
        val actionPanel = findViewById<View>(R.id.layout_video_gen_panel)
        actionPanel.visibility = View.GONE
        val animationContainer = findViewById<RelativeLayout>(R.id.rl_animation_container_2_gen)
        val flipCardBottom_Mine = findViewById<FlipCard>(R.id.fc_stack_bottom)
        flipCardBottom_Mine.setLayoutParamsRatio(animationContainer.getWidth() * 1f)

        val flipCardBottom_Mine_Peer = findViewById<FlipCard>(R.id.fc_stack_bottom_peer)
        flipCardBottom_Mine_Peer.setLayoutParamsRatio(animationContainer.getWidth() * 1f)

        val flipCardUp_Mine = findViewById<FlipCard>(R.id.fc_up)
        flipCardUp_Mine.setLayoutParamsRatio(animationContainer.getWidth() * 1f)

        val flipCardUp_Peer = findViewById<FlipCard>(R.id.fc_up_peer)
        flipCardUp_Peer.setLayoutParamsRatio(animationContainer.getWidth() * 1f)

        val flipCardDown_Mine = findViewById<FlipCard>(R.id.fc_down)
        flipCardDown_Mine.setLayoutParamsRatio(animationContainer.getWidth() * 1f)

        val flipCardDown_Peer = findViewById<FlipCard>(R.id.fc_down_peer)
        flipCardDown_Peer.setLayoutParamsRatio(animationContainer.getWidth() * 1f)

        val mineAvatar = findViewById<ImageView>(R.id.iv_avatar_mine_2_gen)
        val mineLayoutParams = mineAvatar.layoutParams
        // The avatar's layout width and height are rescaled in place with calcuRatio.
        mineLayoutParams.width = calcuRatio((mineLayoutParams.width * 1f)).toInt()
        mineLayoutParams.height = calcuRatio((mineLayoutParams.height * 1f)).toInt()
        mineAvatar.layoutParams = mineLayoutParams

        val otherAvatar = findViewById<ImageView>(R.id.iv_avatar_peer_2_gen)
        val otherLayoutParams = otherAvatar.layoutParams
        otherLayoutParams.width = calcuRatio((otherLayoutParams.width * 1f)).toInt()
        otherLayoutParams.height = calcuRatio((otherLayoutParams.height * 1f)).toInt()
        otherAvatar.layoutParams = otherLayoutParams


        val mineNickNameTV = findViewById<TextView>(R.id.tv_name_mine_2_gen)
        mineNickNameTV.visibility = View.INVISIBLE
        val otherNickNameTV = findViewById<TextView>(R.id.tv_name_peer_2_gen)
        otherNickNameTV.visibility = View.INVISIBLE

        // The mine avatar is placed left of the container, at a negative x, before its entrance
        // animation starts.
        mineAvatar.setX(calcuRatio(-120 * scaleRatio()))
        mineAvatar.setY(calcuRatio(210 * scaleRatio()))

        mineAvatar.visibility = View.VISIBLE
        otherAvatar.visibility = View.VISIBLE

        // X and Y run as separate keyframe animations over the same 400 ms, and each list's
        // keyframes are spaced evenly within that time, so lists of different lengths reach their
        // points at different moments.
        val mineAvatarXAnim = ObjectAnimator.ofFloat(mineAvatar, View.X, calcuRatio(-100 * scaleRatio()), calcuRatio(-20 * scaleRatio()), calcuRatio(-10 * scaleRatio()), calcuRatio(42 * scaleRatio()), calcuRatio(53 * scaleRatio()))
        val mineAvatarYAnim = ObjectAnimator.ofFloat(mineAvatar, View.Y, calcuRatio(226 * scaleRatio()), calcuRatio(236 * scaleRatio()), calcuRatio(251 * scaleRatio()))

        val otherAvatarXAnim = ObjectAnimator.ofFloat(otherAvatar, View.X, calcuRatio(470 * scaleRatio()), calcuRatio(433 * scaleRatio()), calcuRatio(398 * scaleRatio()), calcuRatio(376 * scaleRatio()))
        val otherAvatarYAnim = ObjectAnimator.ofFloat(otherAvatar, View.Y, calcuRatio(254 * scaleRatio()), calcuRatio(264 * scaleRatio()), calcuRatio(282 * scaleRatio()), calcuRatio(295 * scaleRatio()))
        val mAnimatorSet = AnimatorSet()
        mAnimatorSet.setInterpolator(AccelerateDecelerateInterpolator())
        mAnimatorSet.setDuration(400)
        mAnimatorSet.playTogether(mineAvatarXAnim, mineAvatarYAnim, otherAvatarXAnim, otherAvatarYAnim)
        mAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // timerMS records the moment the entrance starts; the log that follows reads the
                // elapsed time from it.
                timerMS = System.currentTimeMillis()
                WeloveLog.debug(logTag, "start ==> System.currentTimeMillis() - timerMS: "
                        + (System.currentTimeMillis() - timerMS))
            }
        })
        mAnimatorSet.start()

    }

    /**
     * Slides both names in along straight paths over 250 ms: the mine name from left of the
     * container, the peer name from beyond the right edge of the screen. Both end at y 808 in
     * screen-width terms.
     */
    override fun startUserNameAnimation() {
        val mineNickName = findViewById<TextView>(R.id.tv_name_mine_2_gen)
        val currentX = calcuRatio(mineNickName.width * -1.0f * scaleRatio())
        val nextX = calcuRatio(71.0f)
        WeloveLog.debug(logTag, "tv_name_mine_2_gen : x==> " + mineNickName.x +
                " , y ==> " + mineNickName.y)

        val nextStatusY = calcuRatio(808.0f)
        val currentStatusY = calcuRatio((mineNickName.height + 408.0f) * scaleRatio())

        val otherNickName = findViewById<TextView>(R.id.tv_name_peer_2_gen)
        WeloveLog.debug(logTag, "tv_name_peer_2_gen : x==> " + otherNickName.x +
                " , y ==> " + otherNickName.y)

        val currentX2 =
                calcuRatio(1.0f * DensityUtil.getScreenWidth() +
                        otherNickName.getWidth() * scaleRatio())
        val nextX2 = calcuRatio(676.0f)

        val nextStatusY2 = calcuRatio(808.0f)
        val currentStatusY2 =
                calcuRatio((otherNickName.height + 408.0f) * scaleRatio())

        // The one-float textSize setter takes sp, so the value 25 is first scaled by calcuRatio
        // and then by the font scale.
        mineNickName.textSize = calcuRatio(25.0f)
        otherNickName.textSize = calcuRatio(25.0f)

        mineNickName.visibility = View.VISIBLE
        otherNickName.visibility = View.VISIBLE

        val pathMine = Path()
        pathMine.moveTo(currentX, currentStatusY)
        val pathPeer = Path()
        pathPeer.moveTo(currentX2, currentStatusY2)

        pathMine.lineTo(nextX, nextStatusY)
        pathPeer.lineTo(nextX2, nextStatusY2)

        // The Path overload of ofFloat moves X and Y together along the line from the start point
        // to the end point.
        val mIngPathAnimX = ObjectAnimator.ofFloat(mineNickName, View.X, View.Y, pathMine)
        val mIngPathAnimX2 = ObjectAnimator.ofFloat(otherNickName, View.X, View.Y, pathPeer)

        val mAnimatorSub = AnimatorSet()
        mAnimatorSub.setInterpolator(AccelerateDecelerateInterpolator())
        mAnimatorSub.setDuration(250)
        mAnimatorSub.playTogether(mIngPathAnimX, mIngPathAnimX2)
        mAnimatorSub.start()
    }

    /**
     * Positions the mine timer at (735, 490) in screen-width terms after scaleView, then fades it
     * in from 0.2 over 250 ms.
     */
    override fun startStage5MineTimerAnimation() {
        val timerContainer = findViewById<RelativeLayout>(R.id.ftv_timer)
        scaleView(timerContainer)
        timerContainer.x = calcuRatio(735f)
        timerContainer.y = calcuRatio(490f)
        timerContainer.visibility = View.VISIBLE
        val alphaAnim = ObjectAnimator.ofFloat(timerContainer, "alpha", .2f, 1.0f)
        val mAnimatorSub = AnimatorSet()
        mAnimatorSub.setDuration(250)
        mAnimatorSub.playTogether(alphaAnim)

        mAnimatorSub.start()
    }

    /**
     * Same as the mine timer, but placed at (668, 260).
     */
    override fun startStage5PeerTimerAnimation() {
        val timerContainer = findViewById<RelativeLayout>(R.id.ftv_timer_peer)
        scaleView(timerContainer)
        timerContainer.x = calcuRatio(668f)
        timerContainer.y = calcuRatio(260f)
        timerContainer.visibility = View.VISIBLE
        val alphaAnim = ObjectAnimator.ofFloat(timerContainer, "alpha", .2f, 1.0f)
        val mAnimatorSub = AnimatorSet()
        mAnimatorSub.setDuration(250)
        mAnimatorSub.playTogether(alphaAnim)

        mAnimatorSub.start()
    }

    /**
     * Pops the mine avatar in: alpha goes from 0.5 to 1 while the scale runs 0.2, 1, 1.2, 1.2, 1
     * over 333 ms, overshooting, holding, then settling. The avatar was only faded at frame 128,
     * not hidden, so the alpha animation brings it back.
     */
    override fun startStage4MineAvatarAnimation() {
        val mineAvatar = findViewById<ImageView>(R.id.iv_avatar_mine_2_gen)
        mineAvatar.visibility = View.VISIBLE;
        mineAvatar.setX(calcuRatio(43f * scaleRatio()))
        mineAvatar.setY(calcuRatio(125f * scaleRatio()))
        val alphaAnim = ObjectAnimator.ofFloat(mineAvatar, "alpha", .5f, 1.0f)
        val scaleXAnim = ObjectAnimator.ofFloat(mineAvatar, "scaleX", 0.2f, 1.0f, 1.2f, 1.2f, 1.0f)
        val scaleYAnim = ObjectAnimator.ofFloat(mineAvatar, "scaleY", 0.2f, 1.0f, 1.2f, 1.2f, 1.0f)

        val mAnimatorSub = AnimatorSet()
        mAnimatorSub.setInterpolator(AccelerateDecelerateInterpolator())
        mAnimatorSub.setDuration(333)
        mAnimatorSub.playTogether(alphaAnim, scaleXAnim, scaleYAnim)

        mAnimatorSub.start()
    }

    override fun startStage4PeerAvatarAnimation() {

        val peerAvatar = findViewById<ImageView>(R.id.iv_avatar_peer_2_gen)
        peerAvatar.visibility = View.VISIBLE;
        // Unlike the mine avatar's position, these coordinates are not multiplied by scaleRatio.
        peerAvatar.setX(calcuRatio(168f))
        peerAvatar.setY(calcuRatio(529f))
        val alphaAnim = ObjectAnimator.ofFloat(peerAvatar, "alpha", .5f, 1.0f)
        val scaleXAnim = ObjectAnimator.ofFloat(peerAvatar, "scaleX", 0.2f, 1.0f, 1.2f, 1.2f, 1.0f)
        val scaleYAnim = ObjectAnimator.ofFloat(peerAvatar, "scaleY", 0.2f, 1.0f, 1.2f, 1.2f, 1.0f)

        val mAnimatorSub = AnimatorSet()
        mAnimatorSub.setInterpolator(AccelerateDecelerateInterpolator())
        mAnimatorSub.setDuration(333)
        mAnimatorSub.playTogether(alphaAnim, scaleXAnim, scaleYAnim)

        mAnimatorSub.start()
    }


    /**
     * Animates alpha only: the view keeps its visibility and layout, so a later alpha animation,
     * such as the stage 4 pops, makes it show again.
     */
    override fun startFadeOutAnimation(view: View, duration: Int) {
        val fadeOutAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
        val mAnimatorSet = AnimatorSet()
        mAnimatorSet.setInterpolator(DecelerateInterpolator())
        mAnimatorSet.setDuration(duration.toLong())
        mAnimatorSet.playTogether(fadeOutAnim)
        mAnimatorSet.start()
    }

    /**
     * Brings both avatars back after the stage 1 fade. Each follows a two-segment path, mine
     * toward the upper left and peer toward the upper right, while scaling up (mine from 0, peer
     * from 0.2) and fading in from 0.2, all within 250 ms.
     */
    override fun startStage2Animation() {
        val mineAvatar = findViewById<ImageView>(R.id.iv_avatar_mine_2_gen)
        val otherAvatar = findViewById<ImageView>(R.id.iv_avatar_peer_2_gen)

        val pathLeft = Path()
        val pathRight = Path()

        pathLeft.moveTo(calcuRatio(221 * scaleRatio()), calcuRatio(256 * scaleRatio()))
        pathLeft.lineTo(calcuRatio(182 * scaleRatio()), calcuRatio(203 * scaleRatio()))
        pathLeft.lineTo(calcuRatio(168 * scaleRatio()), calcuRatio(190 * scaleRatio()))

        pathRight.moveTo(calcuRatio(208 * scaleRatio()), calcuRatio(256 * scaleRatio()))
        pathRight.lineTo(calcuRatio(250 * scaleRatio()), calcuRatio(203 * scaleRatio()))
        pathRight.lineTo(calcuRatio(260 * scaleRatio()), calcuRatio(190 * scaleRatio()))

        val mineAvatarXAnim = ObjectAnimator.ofFloat(mineAvatar, View.X, View.Y, pathLeft)
        val otherAvatarXAnim = ObjectAnimator.ofFloat(otherAvatar, View.X, View.Y, pathRight)

        val mineAvatarScaleXAnim = ObjectAnimator.ofFloat(mineAvatar, "scaleX", 0.0f, 1.0f)
        val mineAvatarScaleYAnim = ObjectAnimator.ofFloat(mineAvatar, "scaleY", 0.0f, 1.0f)
        val otherAvatarScaleXAnim = ObjectAnimator.ofFloat(otherAvatar, "scaleX", 0.2f, 1.0f)
        val otherAvatarScaleYAnim = ObjectAnimator.ofFloat(otherAvatar, "scaleY", 0.2f, 1.0f)

        val mineAvatarAlphaAnim = ObjectAnimator.ofFloat(mineAvatar, "alpha", 0.2f, 1.0f)
        val otherAvatarAlphaAnim = ObjectAnimator.ofFloat(otherAvatar, "alpha", 0.2f, 1.0f)

        val mAnimatorSub = AnimatorSet()
        mAnimatorSub.setDuration(250)
        mAnimatorSub.playTogether(mineAvatarScaleXAnim, mineAvatarScaleYAnim, mineAvatarAlphaAnim
                , otherAvatarScaleXAnim, otherAvatarScaleYAnim, otherAvatarAlphaAnim
                , mineAvatarXAnim, otherAvatarXAnim)

        mAnimatorSub.start()
    }

    /**
     * Fades both avatars out over 250 ms at frame 33, after their entrance from startAvatarsAnim.
     */
    override fun startStage1Animation() {
        val mineAvatar = findViewById<ImageView>(R.id.iv_avatar_mine_2_gen)
        val otherAvatar = findViewById<ImageView>(R.id.iv_avatar_peer_2_gen)

        val mineAvatarAlphaAnim = ObjectAnimator.ofFloat(mineAvatar, "alpha", 1.0f, 0.0f)
        val otherAvatarAlphaAnim = ObjectAnimator.ofFloat(otherAvatar, "alpha", 1.0f, 0.0f)
        val mAnimatorSet = AnimatorSet()
        mAnimatorSet.setInterpolator(DecelerateInterpolator())
        mAnimatorSet.setDuration(250)
        mAnimatorSet.playTogether(mineAvatarAlphaAnim, otherAvatarAlphaAnim)

        mAnimatorSet.start()
    }
}
