/*
 * Plays a cast video whose URL, title and saved position come from the shared request held by
 * DLNAVideoManager. onResume loads the URL, starts playback and seeks to the saved position, while
 * onPause writes the current position back and pauses, so playback continues from the same spot
 * after the activity returns. A main-looper handler drives two delayed tasks: a progress loop that
 * reposts itself every second to sync the seek bar, the timestamp and the saved position, and a
 * hide task that hides the controls 3 seconds after the last restart. The request's position is
 * the shared state: pausing, seeking and the progress loop write it, and resuming or pressing play
 * reads it.
 */
package com.talvimex.dlnaplayer.activity.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talvotro.welove.R
import com.talvimex.dlnaplayer.manager.DLNAVideoManager
import com.talvimex.dlnaplayer.util.formatTime
import com.talvimex.dlnaplayer.player.media.IjkVideoView

import tv.danmaku.ijk.media.player.IMediaPlayer

class DLNAPlayerActivity : Activity() {
    companion object

    private var isFullscreen: Boolean = false
    private var controlsVisible: Boolean = true
    /**
     * Set true once onResume has loaded the URL and cleared in onPause, so every resume after a
     * pause reloads the URI and seeks to the saved position.
     */
    private var isVideoLoaded = false

    /**
     * One instance is reused, so removeCallbacks with this reference cancels the pending loop.
     */
    private var progressUpdater: Runnable = ProgressUpdater()
    /**
     * Its handleMessage does nothing, so it is used only to post and cancel the two runnables on
     * the main thread.
     */
    private var handler: Handler? = MainThreadHandler(Looper.getMainLooper())
    // 隐藏控制栏并恢复沉浸式
    private val hideControllerTask = Runnable {
        // This uses GONE, while setLayoutVisible(false) uses INVISIBLE, so the controller can end
        // in either state.
        controlsVisible = false
        findViewById<ConstraintLayout>(R.id.layout_media_controller)?.visibility = View.GONE
        applyImmersiveFlags()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 屏幕常亮，避免锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(R.layout.activity_dlna_player)

        setupControls()
        setupClickListeners()
        setupVideoListeners()
    }

    private fun setupControls() {
        // Only the title is applied here; the URL is loaded later in onResume.
        DLNAVideoManager.getInstance().request?.apply {
            title?.let {
                val tvTitle = findViewById<TextView>(R.id.tv_title)
                tvTitle.text = it
            }
        }
    }

    private fun setupClickListeners() {
        // 返回按钮
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            findViewById<IjkVideoView>(R.id.video_view)?.release()
            DLNAVideoManager.getInstance().stop()
            finish()
        }

        findViewById<ImageView>(R.id.iv_play_status)?.setOnClickListener {
            // The branch returns the new playing state, which then chooses the icon: pause icon
            // while playing, play icon while paused.
            val isPlaying: Boolean = if (findViewById<IjkVideoView>(R.id.video_view)!!.isPlaying) {
                findViewById<IjkVideoView>(R.id.video_view)?.pause()

                // Saving the position on pause lets the else branch, or a later onResume, seek
                // back to it.
                findViewById<IjkVideoView>(R.id.video_view)?.currentPosition?.let {
                    DLNAVideoManager.getInstance().request?.position = it.toLong()
                }

                false
            } else {
                findViewById<IjkVideoView>(R.id.video_view)?.start()
                restartHideTimer()

                // Seeks right after start to the position last stored by a pause, a drag or the
                // progress loop.
                val position = DLNAVideoManager.getInstance().request?.position
                position?.toLong()?.let { findViewById<IjkVideoView>(R.id.video_view).seekTo(it.toInt()) }

                true
            }
            setPlayIcon(isPlaying)
        }

        findViewById<ImageView>(R.id.iv_change_size)?.setOnClickListener {
            findViewById<IjkVideoView>(R.id.video_view)?.toggleAspectRatio()
        }

        findViewById<ImageView>(R.id.iv_fullscreen)?.setOnClickListener {
            // Switches between sensor-driven landscape and sensor orientation, so a second press
            // lets the device rotate freely again.
            requestedOrientation = if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR
            } else {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
        }

        // 视频区域点击显示/隐藏控制
        findViewById<ConstraintLayout>(R.id.cl_video_player)?.setOnClickListener {
            // The hide timer is restarted in both cases; after hiding by tap, the hide task still
            // runs 3 seconds later and also reapplies the immersive flags.
            controlsVisible = !controlsVisible
            setLayoutVisible(controlsVisible)

            restartHideTimer()
        }
    }

    private fun setupVideoListeners() {
        // These listeners return nothing or false, so prepare, info and completion events have no
        // effect here.
        findViewById<IjkVideoView>(R.id.video_view)?.setOnPreparedListener(NoOpPreparedListener)
        findViewById<IjkVideoView>(R.id.video_view)?.setOnInfoListener(NoOpInfoListener)
        findViewById<IjkVideoView>(R.id.video_view)?.setOnCompletionListener(NoOpCompletionListener)

        findViewById<SeekBar>(R.id.sb_video).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {}
            // Pausing both loops during a drag stops the progress sync from overwriting the thumb
            // and keeps the controls shown.
            override fun onStartTrackingTouch(bar: SeekBar?) {
                handler?.removeCallbacks(progressUpdater)
                handler?.removeCallbacks(hideControllerTask)
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
                bar?.apply {
                    // The bar's max is the duration and its progress is the current position, so
                    // progress is in the player's own units; stopping at 30000 seeks to 30000 and
                    // stores 30000.
                    val progress = this.progress
                    this@DLNAPlayerActivity.findViewById<IjkVideoView>(R.id.video_view).seekTo(progress)
                    DLNAVideoManager.getInstance().request?.position = progress.toLong()
                }
                // Restarts the progress loop that onStartTrackingTouch cancelled.
                scheduleProgressUpdate()
                restartHideTimer()
            }
        })

        scheduleProgressUpdate()
    }

    // 每秒刷新进度条和时间戳
    private inner class ProgressUpdater: Runnable {
        override fun run() {
            // The next one-second tick is scheduled only inside this block, so the loop continues
            // only while the seek bar is found.
            findViewById<SeekBar>(R.id.sb_video)?.apply {
                // The bar update is posted to the bar's own queue and runs after this tick, while
                // the timestamp below is set right away.
                post(SeekBarSyncTask(this))
                scheduleProgressUpdate()
            }
            findViewById<TextView>(R.id.tv_video_timestamp)?.apply {
                text = formatTimes(
                    this@DLNAPlayerActivity.findViewById<IjkVideoView>(R.id.video_view).currentPosition,
                    this@DLNAPlayerActivity.findViewById<IjkVideoView>(R.id.video_view).duration
                )
            }
        }

        private inner class SeekBarSyncTask(private val bar: SeekBar): Runnable {
            override fun run() {
                // Max is set before progress so the new position fits within the current duration.
                bar.max = findViewById<IjkVideoView>(R.id.video_view).duration
                bar.progress = findViewById<IjkVideoView>(R.id.video_view).currentPosition
                // Runs about once per second, so the saved position trails actual playback by at
                // most about a second.
                DLNAVideoManager.getInstance().request?.position =
                    findViewById<IjkVideoView>(R.id.video_view).currentPosition.toLong()
            }
        }
    }

    private fun scheduleProgressUpdate() {
        // Each call adds one more pending tick; callers cancel first or call it once per tick so
        // only one loop runs.
        handler?.postDelayed(progressUpdater, 1000)
    }

    override fun onDestroy() {
        // Only the progress loop is cancelled here; a pending hide task is left in the queue.
        handler?.removeCallbacks(progressUpdater)
        super.onDestroy()
    }

    private class MainThreadHandler(looper: Looper): Handler(looper) {
        override fun handleMessage(msg: Message) {}
    }

    /**
     * Builds "position/duration" from the two Int values with formatTime on each.
     */
    private fun formatTimes(position: Int, duration: Int) : String = "${position.formatTime()}/${duration.formatTime()}"

    private fun restartHideTimer() {
        // Cancelling before posting keeps a single hide task, so the 3-second countdown starts
        // again from this call.
        handler?.removeCallbacks(hideControllerTask)
        handler?.postDelayed(hideControllerTask, 3_000)
    }

    private fun setLayoutVisible(visible: Boolean) {
        if (visible) {
            // Cancels a pending hide so the controls just shown are not hidden by an older task.
            handler?.removeCallbacks(hideControllerTask)
        }
        findViewById<ConstraintLayout>(R.id.layout_media_controller).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onPause() {
        super.onPause()
        Log.e("DLNAVideoPlayer", "------- onPause ------ ")
        // Saves the position before pausing so onResume can seek back to it.
        findViewById<IjkVideoView>(R.id.video_view)?.currentPosition?.let {
            DLNAVideoManager.getInstance().request?.position = it.toLong()
        }

        findViewById<IjkVideoView>(R.id.video_view)?.pause()
        setPlayIcon(false)

        // Clearing the flag makes the next onResume set the URI again instead of only resuming.
        isVideoLoaded = false
    }
    override fun onResume() {
        super.onResume()
        Log.e("DLNAVideoPlayer", "------- onResume ------ ")
        // The icon starts as play and becomes pause only if the video is loaded in this call.
        setPlayIcon(false)
        if (!isVideoLoaded) {
            DLNAVideoManager.getInstance().request?.let { request ->
                findViewById<LinearLayout>(R.id.ll_wait_cast).visibility = View.GONE
                DLNAVideoManager.getInstance().request?.url?.let {
                    findViewById<IjkVideoView>(R.id.video_view)?.setVideoURI(Uri.parse(DLNAVideoManager.getInstance().request?.url))
                    findViewById<IjkVideoView>(R.id.video_view)?.start()
                    restartHideTimer()

                    val position = DLNAVideoManager.getInstance().request?.position
                    // Seeks after start to the position saved by onPause or by the progress loop.
                    position?.toLong()?.let { findViewById<IjkVideoView>(R.id.video_view).seekTo(it.toInt()) }

                    isVideoLoaded = true
                    setPlayIcon(true)
                }
                request.title?.apply {
                    findViewById<TextView>(R.id.tv_title).text = this
                }
            }
        }

        // Called on every resume, whether or not the URI was just set.
        findViewById<IjkVideoView>(R.id.video_view)?.resume()
    }

    private fun setPlayIcon(isPlaying: Boolean) {
        if (isPlaying) {
            findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.drawable.ic_video_pause)
        } else {
            findViewById<ImageView>(R.id.iv_play_status).setImageResource(R.drawable.ic_video_play)
        }
    }

    override fun onBackPressed() {
        // In fullscreen, back only leaves sensor landscape and keeps the activity open.
        if (isFullscreen) {
            // 如果是全屏，先退出横屏
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        } else {
            // Outside fullscreen, release and stop follow the default back handling, then finish
            // is called.
            super.onBackPressed()
            findViewById<IjkVideoView>(R.id.video_view)?.release()
            DLNAVideoManager.getInstance().stop()
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.e("DLNAVideoPlayer", "------- onConfigurationChanged ------ newConfig.orientation: " + newConfig.orientation)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("DLNAVideoPlayer", "------- onConfigurationChanged ------ newConfig.orientation: " + newConfig.orientation + " : landscape")
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        // Each configuration change restarts the 3-second countdown for hiding the controls.
        restartHideTimer()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied on regaining focus so the bars hidden by the immersive flags stay hidden after
        // dialogs or app switches.
        if (hasFocus) {
            applyImmersiveFlags()
        }
    }

    // 沉浸式全屏：隐藏状态栏和导航栏，布局延伸到全屏
    private fun applyImmersiveFlags() {
        // IMMERSIVE keeps the bars hidden until the user swipes from an edge, and the LAYOUT flags
        // let the video draw under the bars.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    }

    private object NoOpPreparedListener : IMediaPlayer.OnPreparedListener {
        override fun onPrepared(player: IMediaPlayer?) {
        }
    }
    private object NoOpInfoListener : IMediaPlayer.OnInfoListener {
        override fun onInfo(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
            return false
        }
    }
    private object NoOpCompletionListener : IMediaPlayer.OnCompletionListener {
        override fun onCompletion(player: IMediaPlayer?) {
        }
    }
}
