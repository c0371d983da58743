/*
 * Runs the video edit screen: it takes a clip path from the launching intent, plays it on a
 * texture view, lets the user trim a range and place image and text stickers, then renders the
 * result with FFmpeg and returns it as the activity result. onCreate must call loadVideoFromIntent
 * before initVideoPlayer, because player setup reads videoPath and pickMode. Sticker assets are
 * copied and parsed on a background HandlerThread, and the sticker panel is then built back on the
 * UI thread. Trim bounds flow from the range container's listener into startTimeMs and endTimeMs,
 * which exportVideo turns into FFmpeg -ss and -t arguments.
 */
package com.talvotro.welove.videoediter.ui.videoediter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.app.AppCompatActivity
import android.text.TextUtils
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import com.google.gson.GsonBuilder
import com.talvimex.videocropper.view.RangeChangeListener
import com.talvimex.videocropper.view.VideoCropRangeContainer
import com.talvotro.welove.R
import com.talvotro.welove.R.id as ViewId
import com.talvotro.welove.model.receive.video.StickerList
import com.talvotro.welove.model.video.VideoItem
import com.talvotro.welove.pair.FeedClientIdGenerator
import com.talvotro.welove.space.UserSpaceData
import com.talvotro.welove.tools.DiskUtil
import com.talvotro.welove.tools.ResourceUtil
import com.talvotro.welove.tools.log.WeloveLog
import com.talvotro.welove.videoediter.ui.sticker.StickerPagerAdapter
import com.talvotro.welove.videoediter.ui.sticker.view.StickerDragListener
import com.talvotro.welove.videoediter.ui.sticker.view.VideoStickerContainerView
import com.talvotro.welove.videoediter.ui.sticker.view.VideoStickerView
import com.talvotro.welove.videoediter.ui.sticker.view.VideoStickerView.StickerData
import com.talvotro.welove.videoediter.ui.sticker.view.VideoStickerView.StickerSize
import com.talvotro.welove.videoediter.ui.sticker.view.VideoWordStickerView.WordStickerData
import com.talvotro.welove.videoediter.ui.view.VideoCommonPlayer
import com.talvotro.welove.videoediter.ui.view.WorkLoadingDialog
import com.talvotro.videolib.videoeditor.util.VideoFileUtil
import java.io.File
import java.io.FileOutputStream

class VideoEditActivity : AppCompatActivity() {


    /**
     * Source clip path from the intent; stays uninitialized when the extra is empty, which is why
     * initVideoPlayer checks isInitialized before using it.
     */
    private lateinit var videoPath: String
    /**
     * Set on the copy-file HandlerThread, not the UI thread, and ends with a separator so file
     * names can be appended directly.
     */
    private lateinit var pasterFolder: String
    /**
     * True while the crop range UI is shown; toggleCropMode is the only writer.
     */
    private var cropModeEnabled = false
    private lateinit var stickerAdapter: StickerPagerAdapter
    /**
     * Written on the background thread and read by setupStickerPanel after runOnUiThread posts it,
     * so the panel never sees it before loading ends.
     */
    private var stickerList: List<StickerData>? = null
    private var stickerViewPager: ViewPager? = null
    /**
     * Drives playback from the texture's lifecycle: the player is prepared only once a surface
     * exists.
     */
    private val surfaceListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            findViewById<VideoCommonPlayer>(ViewId.vv_video_edit).prepareWithTexture(surface, videoPath)
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(videoPath)
            // Duration is re-read here in milliseconds to check the clip length against the
            // allowed range.
            val length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            retriever.release()
            // Clips of 16000 ms or more open crop mode straight away, so a 16000 ms clip enters
            // crop mode while a 15999 ms clip plays normally.
            if(length.toInt() >= 16000){
                ResourceUtil.showMsg(R.string.str_limit_15s_hint)
                toggleCropMode(!cropModeEnabled)
            }else if(length.toInt() < 3000){
                ResourceUtil.showMsg(R.string.str_limit_3s_hint)
                finish()
            }
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {

            // Returning false leaves releasing the SurfaceTexture to the app rather than the
            // TextureView.
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            // Checked on every new frame, so looping follows the frame stream rather than a timer.
            findViewById<VideoCommonPlayer>(ViewId.vv_video_edit).loopIfReachedEnd()
        }
    }

    /**
     * Trim start in milliseconds; stays 0 until the range container reports a move.
     */
    private var startTimeMs = 0L
    /**
     * Trim end in milliseconds; loadVideoFromIntent seeds it with the full clip duration, so
     * exporting without trimming covers the whole clip, subject to the clamp in exportVideo.
     */
    private var endTimeMs = 0L
    /**
     * Last text sticker returned from the word editor; passed back to that editor on the next
     * launch so it can start from the previous values.
     */
    private var wordSticker: WordStickerData? = null
    private var copyFileHandler: Handler? = null
    private lateinit var outputVideoPath: String
    /**
     * Set when the user confirms a crop; toggleCropMode reads it to decide whether leaving crop
     * mode on a long clip closes the screen.
     */
    private var cropped = false
    /**
     * Kept so onDestroy can kill a command that is still running.
     */
    private var ffmpeg: FFmpeg? = null
    private var workLoadingDialog: WorkLoadingDialog? = null
    /**
     * Mirrors what was last passed to setStickerEditable; each show/hide helper rewrites both
     * together.
     */
    private var stickerEditable: Boolean = false


    /**
     * Selection mode from the intent; the value 8 switches the cancel, ok and back behaviour to
     * return to the preview controls instead of finishing or exporting.
     */
    private var pickMode = 7

    companion object {
        private val TAG = VideoEditActivity::class.java.simpleName

        /**
         * Message code that the background handler acts on; other codes are ignored.
         */
        const val MSG_WHAT_COPY_FILE = 0x71

        /**
         * Used as the request code when starting the word sticker editor and matched in
         * onActivityResult.
         */
        const val RESULT_EDIT_FONT = 0x6f
        const val RESULT_EDIT_STICKER = 0x70

        /**
         * Name of both the asset folder and the target folder under external files.
         */
        const val PASTER_FOLDER_NAME="paster"

        const val PASTER_LIST_JSON_FILE_NAME="pasterList.json"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_LAYOUT_NO_LIMITS lets the layout extend past the screen decor areas.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        setContentView(R.layout.activity_video_edit)


        // Order matters: loadVideoFromIntent sets videoPath and pickMode, which initVideoPlayer
        // reads.
        initWorkLoadingDialog()
        loadVideoFromIntent()
        setupListeners()
        initVideoPlayer()
    }

    /**
     * Reads the clip path and mode, prepares the output file, reads the clip duration, then starts
     * sticker loading in the background.
     */
    private fun loadVideoFromIntent() {
        val path = intent.getStringExtra("video_path")
        pickMode = intent.getIntExtra("intent_select_mode", 7)
        if (TextUtils.isEmpty(path)) {
            ResourceUtil.showMsg("视频出错啦[0x0006]")
            // finish does not stop the rest of onCreate, so later setup still runs with videoPath
            // unset.
            finish()
        }else{
            videoPath = path!!
            prepareOutputFile()
            try {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(videoPath)
                val value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                retriever.release()
                // A missing or unreadable duration throws here and the catch shows the message and
                // finishes.
                endTimeMs = value.toLong()
            } catch (e: Exception) {
                Toast.makeText(this, e.message, Toast.LENGTH_SHORT).show();
                finish()
            }

            // A dedicated thread keeps the asset copy and JSON parse off the UI thread; onDestroy
            // quits its looper.
            val handlerThread = HandlerThread("copyFileToSdCard")
            handlerThread.start()
            copyFileHandler = object : Handler(handlerThread.looper) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    when (msg.what) {
                        MSG_WHAT_COPY_FILE -> {

                            pasterFolder = "${getExternalFilesDir(null)?.toString()?:null}${File.separator}${PASTER_FOLDER_NAME}${File.separator}"
                            // Assets are copied only when the folder is absent, so later launches
                            // reuse the existing copy.
                            if (!File(pasterFolder).exists()) {
                                copyPasterFiles()
                            }
                            stickerList = loadStickerList(pasterFolder, PASTER_LIST_JSON_FILE_NAME)

                            // UI work must return to the main thread because the handler runs on
                            // the copy thread.
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    setupStickerPanel()
                                }

                            })
                        }
                    }


                }
            }
            copyFileHandler?.sendEmptyMessage(MSG_WHAT_COPY_FILE)
        }
    }

    /**
     * Builds the export path under a per-user tl_videos directory with a fresh client id and an
     * .mp4 suffix, creating the parent folder if needed.
     */
    private fun prepareOutputFile() {
        val clientId = FeedClientIdGenerator.getInstance().getNewClientId()
        val uid = "${File.separator}tl_videos${File.separator}${UserSpaceData.getInstance().userId}"
        val outputFile = DiskUtil.getVideoDataFileStoreDir(this, uid, clientId, ".mp4")
        if (outputFile != null) {
            val folder = outputFile.parentFile
            if (null != folder && !folder.exists()) {
                folder.mkdirs()
            }
            outputVideoPath = outputFile.absolutePath
        }
    }

    private fun setupListeners() {
        bindClickListeners()
    }


    /**
     * Creates the sticker pager from the loaded list and wires drag callbacks that hide the side
     * panels during a drag and restore them on release.
     */
    private fun setupStickerPanel() {
        stickerAdapter = StickerPagerAdapter(supportFragmentManager, stickerList, object : OnStickerSelectedListener {
            override fun onStickerSelected(stickerData: StickerData) {
                // The chosen sticker's content holds the full file path built in loadStickerList.
                findViewById<VideoStickerContainerView>(ViewId.vslv_container).addStickerFromPath(stickerData.content)
            }

        })
        stickerViewPager = findViewById<ViewPager>(ViewId.vp_sticker_list)
        stickerViewPager?.setAdapter(stickerAdapter)


        findViewById<VideoStickerContainerView>(ViewId.vslv_container).setStickerDragListener(object : StickerDragListener {
            override fun onStickerPressed(stickerView: VideoStickerView?, motionEvent: MotionEvent?) {

            }

            override fun onStickerDragging(stickerView: VideoStickerView?, motionEvent: MotionEvent?) {
                // Clears every overlay panel while dragging so the whole video area stays visible.
                setStickerPanelVisible(false)
                hidePreviewEditPanel()
                hideConfirmPanel()
            }

            override fun onStickerReleased(view: VideoStickerView, motionEvent: MotionEvent, movePoint: StickerSize) {
                showPreviewEditPanel()
                showConfirmPanel()
            }
        })
    }

    private fun hideConfirmPanel() {
        findViewById<View>(ViewId.layout_edit_panel_confirm_title).visibility = View.GONE
    }

    private fun showConfirmPanel() {
        findViewById<View>(ViewId.layout_edit_panel_confirm_title).visibility = View.VISIBLE
    }

    /**
     * Several buttons share the ids tv_edit_cancel and tv_edit_ok, so each is looked up through
     * its parent layout to get the right instance.
     */
    private fun bindClickListeners() {

        findViewById<ImageView>(ViewId.iv_preview_return).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(ViewId.iv_preview_edit).setOnClickListener {
            val previewPanel = findViewById<View>(ViewId.layout_preview_control_panel)
            // Toggles between the preview controls and the edit panel.
            if (previewPanel.visibility == View.VISIBLE) {
                setPreviewControlsVisible(false)
                showPreviewEditPanel()
            } else {
                setPreviewControlsVisible(true)
            }
        }
        findViewById<ImageView>(ViewId.iv_preview_ok).setOnClickListener {
            exportVideo()
        }
        findViewById<ImageView>(ViewId.iv_font_edit).setOnClickListener {
            val intent = Intent(this, VideoWordStickerActivity::class.java)
            intent.putExtra("word_sticker", wordSticker)
            startActivityForResult(intent, RESULT_EDIT_FONT)
        }
        findViewById<ImageView>(ViewId.iv_sticker).setOnClickListener {
            setStickerPanelVisible(true)
        }
        findViewById<ImageView>(ViewId.iv_video_crop).setOnClickListener {
            toggleCropMode(!cropModeEnabled)
        }
        findViewById<View>(ViewId.layout_frame_cropper).findViewById<TextView>(R.id.tv_edit_cancel).setOnClickListener {
            if (cropModeEnabled) {
                toggleCropMode(!cropModeEnabled)
            }
        }
        findViewById<View>(ViewId.layout_frame_cropper).findViewById<TextView>(R.id.tv_edit_ok).setOnClickListener {
            // Set before leaving crop mode so toggleCropMode's long-clip check does not close the
            // screen.
            cropped = true
            if (cropModeEnabled) {
                toggleCropMode(!cropModeEnabled)
            }
        }
        findViewById<View>(ViewId.layout_edit_panel_confirm_title).findViewById<TextView>(R.id.tv_edit_cancel).setOnClickListener {
            if (pickMode == 8) {
                setPreviewControlsVisible(true)
            } else {
                finish()
            }
        }
        findViewById<View>(ViewId.layout_edit_panel_confirm_title).findViewById<TextView>(R.id.tv_edit_ok).setOnClickListener {
            if (pickMode == 8) {
                setPreviewControlsVisible(true)
            } else {
                exportVideo()
            }
        }
        findViewById<ImageView>(ViewId.iv_hide_sticker_panel).setOnClickListener {
            setStickerPanelVisible(false)
        }
        findViewById<RelativeLayout>(ViewId.rl_hide_area).setOnClickListener {
            setStickerPanelVisible(false)
        }
    }

    /**
     * Renders the trimmed clip, with the sticker layer burned in when there is one, and hands the
     * command to runFfmpeg. Example: start 2500 ms and end 20000 ms give start "00:00:02"; the
     * 17500 ms span is clamped to 15000, so -t is "00:00:15".
     */
    private fun exportVideo() {
        // Integer division drops sub-second parts, so trim points are applied in whole seconds.
        val start: String = formatTime(startTimeMs / 1000)
        var duration = endTimeMs - startTimeMs

        // Keeps the output length between 3 and 15 seconds whatever range was chosen.
        if(duration > 15 * 1000){
            duration = 15 * 1000L
        }else if(duration < 3 * 1000){
            duration = 3 * 1000L
        }
        val to = formatTime(duration / 1000)

        val file = File(outputVideoPath)
        // Any earlier output is deleted first so FFmpeg writes a fresh file at the same path.
        if (file.exists()) {
            file.delete()
        }
        val cmds: Array<String>
        val imgPath = createOverlayImagePath(file)
        // The overlay path is used only when an image path could be made and the sticker container
        // holds more than one child view.
        if (!TextUtils.isEmpty(imgPath) && findViewById<VideoStickerContainerView>(ViewId.vslv_container).childCount > 1) {

            // The sticker container is drawn into a bitmap the size of the container and saved as
            // a PNG to serve as the second FFmpeg input.
            var overlayImage = Bitmap.createBitmap(findViewById<VideoStickerContainerView>(ViewId.vslv_container).width, findViewById<VideoStickerContainerView>(ViewId.vslv_container).height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(overlayImage)
            findViewById<VideoStickerContainerView>(ViewId.vslv_container).draw(canvas)


            FileOutputStream(imgPath).use { overlayImage.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // -ss and -t come before the first -i, so they apply to the video input. The filter
            // caps video width at 540 and height at 960 independently, stretches the overlay to
            // exactly 540x960 and places it at the top-left.
            cmds = arrayOf("-ss",
                start,
                "-t",
                to,
                "-i",
                videoPath,
                "-i",
                imgPath,
                "-filter_complex",
                "[0:v] scale='min(540,iw)':'min(960,ih)' [scaled_video], [1:v] scale=540:960 [scaled_overlay],[scaled_video][scaled_overlay] overlay=0:0",
                "-pix_fmt",
                "yuv420p",
                "-c:v",
                "libx264",
                "-b:v",
                "1.5M",
                "-preset",
                "ultrafast",
                outputVideoPath)
        } else {
            cmds = arrayOf("-ss",
                start,
                "-t",
                to,
                "-i",
                videoPath,
                "-c:v",
                "libx264",
                "-b:v",
                "1.5M",
                "-preset",
                "ultrafast",
                outputVideoPath)
        }
        runFfmpeg(cmds)
    }

    /**
     * Derives a PNG path named after the output file in the same per-user directory; returns an
     * empty string when no directory is available, which sends exportVideo down the no-overlay
     * branch.
     */
    private fun createOverlayImagePath(file: File): String {
        val uid = "${File.separator}tl_videos${File.separator}${UserSpaceData.getInstance().userId}"
        val imgDataFile = DiskUtil.getVideoDataFileStoreDir(this, uid, file.name, ".png")
        var imgPath = ""
        if (imgDataFile != null) {
            val folder = imgDataFile.parentFile
            if (null != folder && !folder.exists()) {
                folder.mkdirs()
            }
            imgPath = imgDataFile.absolutePath
        }
        return imgPath
    }

    /**
     * Starts FFmpeg asynchronously; the callbacks toggle the progress view and onFinish builds the
     * activity result.
     */
    private fun runFfmpeg(cmds: Array<String>) {
        try {
            ffmpeg = FFmpeg.getInstance(this)
            ffmpeg?.execute(cmds, object : ExecuteBinaryResponseHandler() {
                override fun onFinish() {
                    WeloveLog.debug(VideoEditActivity.TAG, "onFinish trim finish")
                    setProgressVisible(false)

                    // The result carries the source path, mode 7 and a VideoItem built from the
                    // output file's title and duration.
                    val intent = Intent();
                    try {
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(outputVideoPath)
                        val title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
                        val length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        retriever.release()

                        val video = VideoItem(null, title, outputVideoPath, length)

                        intent.putExtra("intent_video_record_path", videoPath);
                        intent.putExtra("intent_select_mode", 7)
                        intent.putExtra("intent_video_select", video)
                        setResult(Activity.RESULT_OK, intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // finish runs whether or not reading the output metadata succeeded, so the
                        // screen always closes when the command ends.
                        finish()
                    }
                }

                override fun onSuccess(s: String?) {
                    WeloveLog.debug(VideoEditActivity.TAG, "onSuccess message: $s")
                    setProgressVisible(false)
                }

                override fun onFailure(s: String?) {
                    WeloveLog.debug(VideoEditActivity.TAG, "onFailure message: $s")
                    setProgressVisible(false)
                }

                override fun onProgress(s: String?) {
                    WeloveLog.debug(VideoEditActivity.TAG, "onProgress message: $s")
                }

                override fun onStart() {
                    WeloveLog.debug(VideoEditActivity.TAG, "onStart trim start")

                    setProgressVisible(true)
                }
            })
        } catch (e: FFmpegCommandAlreadyRunningException) {
            WeloveLog.debug(VideoEditActivity.TAG, "exception: " + e.message)
        }
    }


    private fun setProgressVisible(isShow: Boolean) {
        if (isShow) {
            findViewById<View>(ViewId.rl_dialog_video_progress).visibility = View.VISIBLE
        } else {
            findViewById<View>(ViewId.rl_dialog_video_progress).visibility = View.GONE
        }

    }


    /**
     * Sets up the loading dialog with progress 0; its cancel button dismisses it and resets
     * progress.
     */
    private fun initWorkLoadingDialog() {
        workLoadingDialog = WorkLoadingDialog()
        workLoadingDialog?.setCancelListener(View.OnClickListener {
            workLoadingDialog?.dismiss()
            workLoadingDialog?.setProgress(0)
        })
        workLoadingDialog?.setProgress(0)
    }


    /**
     * Formats whole seconds as HH:MM:SS. 75 gives "00:01:15"; 3725 goes through the hours branch:
     * minutes 62, hours 1, minutes 2, seconds 5, giving "01:02:05". Zero or negative gives
     * "00:00", and 360000 or more gives "99:59:59".
     */
    private fun formatTime(seconds: Long): String {

        val sb = StringBuilder()
        if (seconds <= 0) {
            return "00:00"
        } else {
            var minutes: Int = seconds.toInt() / 60
            if (minutes < 60) {
                val remainderSeconds = seconds.toInt() % 60
                sb.append("00:").append(padTwoDigits(minutes)).append(":").append(padTwoDigits(remainderSeconds))
            } else {
                val hours = minutes / 60
                if (hours > 99)
                    return "99:59:59"
                minutes -= hours * 60
                val remainderSeconds = seconds - minutes * 60 - hours * 3600
                sb.append(padTwoDigits(hours)).append(":").append(padTwoDigits(minutes)).append(":").append(padTwoDigits(remainderSeconds.toInt()))
            }
        }
        return sb.toString()
    }

    /**
     * Pads 0..9 to two digits; negatives and larger values are returned unchanged.
     */
    private fun padTwoDigits(input: Int): String {
        return if (input in 0..9) {
            "0$input"
        } else input.toString() + ""
    }


    /**
     * Showing the sticker panel makes stickers editable and hides the edit panel; hiding it brings
     * the edit panel back, which also re-enables editing.
     */
    private fun setStickerPanelVisible(isVisible: Boolean) {
        if (isVisible) {
            stickerEditable = true
            findViewById<VideoStickerContainerView>(ViewId.vslv_container).setStickerEditable(stickerEditable)
            findViewById<View>(ViewId.layout_sticker_panel).visibility = View.VISIBLE
            findViewById<View>(ViewId.layout_preview_edit_panel).visibility = View.GONE
        } else {
            findViewById<View>(ViewId.layout_sticker_panel).visibility = View.GONE
            showPreviewEditPanel()
        }
    }


    /**
     * 切换裁剪状态
     */
    private fun toggleCropMode(enable: Boolean) {
        // Stickers cannot be edited while cropping and become editable again on exit.
        cropModeEnabled = enable
        stickerEditable = !cropModeEnabled
        findViewById<VideoStickerContainerView>(ViewId.vslv_container).setStickerEditable(stickerEditable)

        val videoScaleXAnimator: ObjectAnimator
        val videoScaleYAnimator: ObjectAnimator
        val videoTranslationAnimator: ObjectAnimator
        val stickerScaleXAnimator: ObjectAnimator
        val stickerScaleYAnimator: ObjectAnimator
        val stickerTransAnimator: ObjectAnimator
        if (cropModeEnabled) {
            // Entering crop mode shrinks the video and sticker layer to 80% and lifts them by a
            // tenth of the video height, leaving room for the range UI; both layers use the same
            // values so stickers stay aligned with the video.
            videoScaleXAnimator = ObjectAnimator.ofFloat(findViewById<VideoCommonPlayer>(ViewId.vv_video_edit), "scaleX", 1.0f, 0.8f)
            videoScaleYAnimator = ObjectAnimator.ofFloat(findViewById<VideoCommonPlayer>(ViewId.vv_video_edit), "scaleY", 1.0f, 0.8f)
            videoTranslationAnimator = ObjectAnimator.ofFloat(findViewById<VideoCommonPlayer>(ViewId.vv_video_edit), "translationY", -findViewById<VideoCommonPlayer>(ViewId.vv_video_edit).height * 0.1f)
            stickerScaleXAnimator = ObjectAnimator.ofFloat(findViewById<VideoStickerContainerView>(ViewId.vslv_container), "scaleX", 1.0f, 0.8f)
            stickerScaleYAnimator = ObjectAnimator.ofFloat(findViewById<VideoStickerContainerView>(ViewId.vslv_container), "scaleY", 1.0f, 0.8f)
            stickerTransAnimator = ObjectAnimator.ofFloat(findViewById<VideoStickerContainerView>(ViewId.vslv_container), "translationY", -findViewById<VideoCommonPlayer>(ViewId.vv_video_edit).height * 0.1f)


            findViewById<View>(ViewId.layout_edit_panel_confirm_title).visibility = View.GONE
        } else {
            videoScaleXAnimator = ObjectAnimator.ofFloat(findViewById<VideoCommonPlayer>(ViewId.vv_video_edit), "scaleX", 0.8f, 1.0f)
            videoScaleYAnimator = ObjectAnimator.ofFloat(findViewById<VideoCommonPlayer>(ViewId.vv_video_edit), "scaleY", 0.8f, 1.0f)
            videoTranslationAnimator = ObjectAnimator.ofFloat(findViewById<VideoCommonPlayer>(ViewId.vv_video_edit), "translationY", 0.0f)
            stickerScaleXAnimator = ObjectAnimator.ofFloat(findViewById<VideoStickerContainerView>(ViewId.vslv_container), "scaleX", 0.8f, 1.0f)
            stickerScaleYAnimator = ObjectAnimator.ofFloat(findViewById<VideoStickerContainerView>(ViewId.vslv_container), "scaleY", 0.8f, 1.0f)
            stickerTransAnimator = ObjectAnimator.ofFloat(findViewById<VideoStickerContainerView>(ViewId.vslv_container), "translationY", 0.0f)

            findViewById<View>(ViewId.layout_edit_panel_confirm_title).visibility = View.VISIBLE
        }
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet
                .playTogether(videoScaleXAnimator,
                        videoScaleYAnimator,
                        videoTranslationAnimator,
                        stickerScaleXAnimator,
                        stickerScaleYAnimator,
                        stickerTransAnimator)
        // All six animators run together over 300 ms with deceleration.
        animatorSet.duration = 300
        if (cropModeEnabled) {
            findViewById<View>(ViewId.layout_frame_cropper).visibility = View.VISIBLE
            setPreviewControlsVisible(false)
            hidePreviewEditPanel()
            animatorSet.start()
        } else {
            // Leaving crop mode without confirming, for a clip of 16 s or more, closes the screen,
            // because an uncropped clip that long is not accepted for editing.
            if (findViewById<VideoCommonPlayer>(ViewId.vv_video_edit).duration >= 16 * 1000 && !cropped) {
                finish()
            } else {
                findViewById<View>(ViewId.layout_frame_cropper).visibility = View.GONE
                setPreviewControlsVisible(false)
                showPreviewEditPanel()
                animatorSet.start()

            }
        }
    }

    /**
     * Shows the edit tools and makes stickers editable.
     */
    private fun showPreviewEditPanel() {
        stickerEditable = true
        findViewById<VideoStickerContainerView>(ViewId.vslv_container).setStickerEditable(stickerEditable)
        findViewById<View>(ViewId.layout_preview_edit_panel).visibility = View.VISIBLE
    }

    private fun hidePreviewEditPanel() {
        findViewById<View>(ViewId.layout_preview_edit_panel).visibility = View.GONE
    }


    /**
     * Showing the preview controls hides the edit panel and locks stickers; hiding them changes
     * only that panel.
     */
    private fun setPreviewControlsVisible(isVisible: Boolean) {
        if (isVisible) {
            hidePreviewEditPanel()
            stickerEditable = false
            findViewById<VideoStickerContainerView>(ViewId.vslv_container).setStickerEditable(stickerEditable)
            findViewById<View>(ViewId.layout_preview_control_panel).visibility = View.VISIBLE
        } else {
            findViewById<View>(ViewId.layout_preview_control_panel).visibility = View.GONE
        }

    }

    /**
     * In any mode other than 8, the screen opens straight into the edit panel; mode 8 keeps the
     * layout defaults.
     */
    private fun initVideoPlayer() {
        if (pickMode != 8) {
            setPreviewControlsVisible(false)
            showPreviewEditPanel()
        }
        findViewById<VideoCommonPlayer>(ViewId.vv_video_edit).surfaceTextureListener = surfaceListener
        findViewById<VideoCommonPlayer>(ViewId.vv_video_edit).setOnCompletionListener(MediaPlayer.OnCompletionListener { })

        // Range changes write the trim bounds both here, for export, and into the player, which
        // restricts playback to that window.
        findViewById<VideoCropRangeContainer>(ViewId.vcrc_video_edit).setSeeBarScrollListener(object : RangeChangeListener {
            override fun onRangeChanged(startX: Float, stopX: Float, startTimeMs: Long, endTimeMs: Long) {
                this@VideoEditActivity.startTimeMs = startTimeMs
                this@VideoEditActivity.endTimeMs = endTimeMs
                findViewById<VideoCommonPlayer>(ViewId.vv_video_edit)?.startTimeStampMs = startTimeMs
                findViewById<VideoCommonPlayer>(ViewId.vv_video_edit)?.seekTo(startTimeMs)
            }

            override fun onStartMoved(startX: Float, stopX: Float, startTimeMs: Long) {
                this@VideoEditActivity.startTimeMs = startTimeMs
                findViewById<VideoCommonPlayer>(ViewId.vv_video_edit)?.startTimeStampMs = startTimeMs
                findViewById<VideoCommonPlayer>(ViewId.vv_video_edit)?.seekTo(startTimeMs)
            }

            override fun onEndMoved(startX: Float, stopX: Float, endTimeMs: Long) {
                this@VideoEditActivity.endTimeMs = endTimeMs
                findViewById<VideoCommonPlayer>(ViewId.vv_video_edit)?.endTimeStampMs = endTimeMs
                // Moving the end seeks to the new end point.
                findViewById<VideoCommonPlayer>(ViewId.vv_video_edit)?.seekToTime(endTimeMs)
            }
        })
        // videoPath may be unset if loadVideoFromIntent finished early.
        if (this::videoPath.isInitialized && !TextUtils.isEmpty(videoPath)) {
            findViewById<VideoCropRangeContainer>(ViewId.vcrc_video_edit).setVideoSource(videoPath)
        }
    }


    override fun onBackPressed() {
        // Back first leaves crop mode, which may itself close the screen for an unconfirmed long
        // clip.
        if (cropModeEnabled) {
            toggleCropMode(!cropModeEnabled)
            return
        } else {
            // In mode 8 with the edit panel open, back returns to the preview controls instead of
            // leaving.
            if (findViewById<View>(ViewId.layout_preview_edit_panel).visibility == View.VISIBLE && pickMode == 8) {
                setPreviewControlsVisible(true)
            } else {
                super.onBackPressed()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            RESULT_EDIT_FONT -> {
                data?.let {
                    // Keeps the returned text sticker for the next edit and adds it to the sticker
                    // layer; a null result or empty data leaves everything unchanged.
                    wordSticker = data.getSerializableExtra("word_sticker") as WordStickerData?
                    wordSticker?.let {
                        findViewById<VideoStickerContainerView>(ViewId.vslv_container).addWordSticker(it)
                    }
                }
            }

        }
    }

    /**
     * Playback follows the activity lifecycle: it resumes here and pauses in onPause.
     */
    override fun onResume() {
        super.onResume()
        findViewById<VideoCommonPlayer>(ViewId.vv_video_edit)?.play()
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoCommonPlayer>(ViewId.vv_video_edit)?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoCommonPlayer>(ViewId.vv_video_edit)?.release()
        // quitSafely lets an already queued copy message finish before the thread stops.
        copyFileHandler?.looper?.quitSafely()
        ffmpeg?.let {
            if (it.isFFmpegCommandRunning()) {
                it.killRunningProcesses()
            }
        }
    }

    override fun finish() {
        super.finish()
        // Applied on every close path, including the back press and the end of export, since they
        // all go through finish.
        overridePendingTransition(R.anim.activity_transition_none, R.anim.activity_transition_fade_out)
    }

    /**
     * 复制Paster到SDCard目录
     */
    private fun copyPasterFiles() {
        // Copies the bundled paster assets into the external files folder only if it is not there
        // yet.
        if(!File(pasterFolder).exists()){
            VideoFileUtil.copyAssetFolder(applicationContext, PASTER_FOLDER_NAME, pasterFolder)
        }
    }

    /**
     * Parses the paster list JSON into sticker entries whose content is the folder path plus each
     * icon name; a missing or empty file yields an empty list and null entries are skipped.
     */
    private fun loadStickerList(pasterFolder: String, jsonFileName: String): List<StickerData> {
        val stickerList = ArrayList<StickerData>()
        val pasterListFile: String = pasterFolder + jsonFileName
        val jsonString = VideoFileUtil.readFileContent(pasterListFile)

        return when {
            TextUtils.isEmpty(jsonString) -> {

                WeloveLog.debug(TAG, "getStickerList, jsonString is empty")
                stickerList
            }
            else -> {
                val stickerListTest = GsonBuilder().create().fromJson(jsonString, StickerList::class.java)
                val size = stickerListTest.pasterList.size
                for (i in 0 until size) {
                    val pasterListBean = stickerListTest.pasterList[i]
                    if (pasterListBean != null) {
                        val stickerData = StickerData()
                        stickerData.setLabel(pasterListBean.name)
                        stickerData.content = pasterFolder + pasterListBean.icon
                        stickerList.add(stickerData)
                    }
                }
                stickerList
            }
        }
    }

    /**
     * 贴图点击回调
     */
    interface OnStickerSelectedListener {
        /**
         * 贴图选中回调
         * @param stickerData 贴图数据信息
         */
        fun onStickerSelected(stickerData: StickerData)
    }

}
