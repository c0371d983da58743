/*
 * Base activity for an animation that is recorded into an mp4 file and then shared. onCreate swaps
 * the display density for a fixed scale, copies a bundled AAC asset into the external cache and
 * prepares an output file in the app's Movies folder on external storage; onDestroy puts the
 * original density back. Subclasses supply the setup, playback and per-stage animation hooks, plus
 * calcuRatio for view sizing, while this class provides frame-number helpers and stream-copy
 * helpers. Stopping goes through stopPlayer, which stops the PlayTask before the VideoEncoder.
 * showShareDialog copies the finished video into DCIM/Camera and registers it with MediaStore and
 * the media scanner.
 */
package com.talvotro.welove.games.tree.video

import android.annotation.TargetApi
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Toast

import com.talvotro.welove.app.AppContext as WeloveAppContext
import com.talvotro.welove.games.tree.log.GameLogger
import com.talvotro.welove.games.tree.video.player.VideoPlayer.PlayTask
import com.talvotro.welove.games.tree.video.helper.VideoEncoder
import com.talvotro.welove.dialog.ShareDialog
import com.talvotro.welove.tools.DiskUtil
import com.talvotro.welove.tools.log.WeloveLog

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

import kotlin.math.ceil

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
abstract class BaseAnimationActivity : AppCompatActivity() {

    /**
     * Handed to ShareDialog.setShowListener; when the two callbacks fire is decided by that
     * dialog.
     */
    interface ShowListener {
        fun onShowStart()

        fun onShowEnd()
    }

    /**
     * A plain monitor object for synchronized blocks; nothing in this class locks on it.
     */
    val synLock: Any = Any()
    lateinit var audioName: String
    var encoder: VideoEncoder? = null
    var mPlayTask: PlayTask? = null
    var maxMineDays: Int = 0
    var maxPeerDays: Int = 0
    var isMineTimerRunning: Boolean = false   //我的新倒计时正在执行
    var isPeerTimerRunning: Boolean = false   //对方的新倒计时正在执行
    var timerMS: Long = 0
    var frameCounter: Int = 0//计数器，用来判断当前是第几帧
    /**
     * Applied as the display density in onCreate, so 1 dp resolves to 2.25 px for every view
     * inflated afterwards.
     */
    fun scaleRatio(): Float = 2.25f//缩放比例，宽和高的缩放方式是一样的，宽和高都等比例缩放
    /**
     * Holds the density captured before the override so that onDestroy can restore it.
     */
    var defaultDensity: Float = 0f

    lateinit var videoInputFile: File
    lateinit var videoOutputFile: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultDensity = resources.displayMetrics.density
        // This writes to the shared Resources metrics, so the override lasts until onDestroy
        // resets it.
        resources.displayMetrics.density = scaleRatio()
        // use closes the asset stream, because saveAudioToCache does not close it.
        audioName = WeloveAppContext.get().appCtx.assets.open("lovetree_video.aac").use { saveAudioToCache(it) }
        try {
            val dir = "/Android/data/$packageName/files/Movies"
            val storageDir =
                    File(Environment.getExternalStorageDirectory().path + dir)
            storageDir.mkdirs()
            val fileName ="${storageDir.path}/lovetree_video.mp4"
            videoOutputFile = File(fileName)
            // createNewFile only runs when the file is absent, so an existing video is kept until
            // it is overwritten.
            if (!videoOutputFile.exists()){
                videoOutputFile.createNewFile()
            }
        } catch (ignore: Exception) {
        }
        WeloveLog.debug("videoFilePath: ${videoOutputFile.path}")
    }

    override fun onDestroy() {
        super.onDestroy()
        resources.displayMetrics.density = defaultDensity
    }

    @CallSuper
    protected fun scaleView(view: View) {
        val layoutParams = view.layoutParams
        // Both dimensions go through calcuRatio; the base version returns 0, so without an
        // override the view collapses to 0 by 0.
        layoutParams.width = calcuRatio(layoutParams.width * 1f).toInt()
        layoutParams.height = calcuRatio(layoutParams.height * 1f).toInt()
        view.layoutParams = layoutParams
    }

    protected fun scaleViewSize(view: View, width: Float, height: Float) {
        val layoutParams = view.layoutParams
        layoutParams.width = calcuRatio(width * 1f).toInt()
        layoutParams.height = calcuRatio(height * 1f).toInt()
        view.layoutParams = layoutParams
    }

    /**
     * Returns the next displayed number and its padded text, moving n toward lastNum. Worked
     * example before the frame threshold, with lastNum 92 and n 20: the step is ceil(72/36) = 2,
     * so the result is (22, "22"). After the threshold, n 50 gives 82 and n 85 gives 86. If n is
     * already at or above lastNum, numInt keeps its initial value and lastNum is returned.
     */
    protected fun computeFrameStep(type: Int, n: Int, lastNum: Int): Pair<Int, String> {
        var numInt = lastNum
        // Past frame 271 (type 1) or frame 210 (other types), a value more than 10 below lastNum
        // jumps straight to lastNum - 10. Otherwise it advances by one until it reaches lastNum.
        if (frameCounter >= if (type == 1) 271 else 210) {
            if (n < lastNum - 10) {
                numInt = lastNum - 10
            } else if (n < lastNum) {
                numInt = n + 1
            }
        } else if (n <= lastNum - 10 && n > 10) {
            if (n < lastNum) {
                // When the proportional step would overshoot, the code falls back to +1, and then
                // only while n + 1 stays strictly below lastNum.
                if (n + ceil((lastNum - 20f) / 36f) > lastNum) {
                    if (n + 1 < lastNum) {
                        numInt = n + 1
                    }
                } else {
                    numInt = (n + ceil((lastNum - 20f) / 36f)).toInt()
                }
            }
        } else if (n < lastNum) {
            numInt = n + 1
        }

        return Pair(numInt, formatTwoDigits(numInt))
    }

    /**
     * Pads only 1 through 9 with a leading zero: 7 gives "07", while 0, negatives and 10 or more
     * are returned unchanged.
     */
    protected fun formatTwoDigits(n: Int): String {
        return if (1 > n || 9 < n) {
            n.toString()
        } else
            "0" + n.toString()
    }

    /**
     * Copies the stream in 2 KB chunks into the external cache and returns the destination path,
     * even when the copy failed and the file was deleted.
     */
    private fun saveAudioToCache(ins: InputStream): String {
        val buffer = ByteArray(2048)
        val dest = "${externalCacheDir.absolutePath}/lovetree_video.aac"
        val destFile = File(dest)
        var fos: FileOutputStream? = null
        var byteCount: Int
        try {
            fos = FileOutputStream(destFile)
            while (true) {
                byteCount = ins.read(buffer)
                if (byteCount == -1) break
                fos.write(buffer, 0, byteCount)
            }
        } catch (e: Exception) {
            // The soundtrack is not muxed into the video, so a failed copy only drops the partial file.
            destFile.delete()
            WeloveLog.debug("soundtrack copy failed: $e")
        } finally {
            fos?.flush()
            fos?.close()
        }
        // Callers get this path whether or not the file exists.
        return dest
    }

    /**
     * Same chunked copy as saveAudioToCache, except that this method also closes the input stream
     * itself. The returned path is still given when the copy fails and the file has been deleted.
     */
    fun writeVideoAssetsToFile(videoStream: InputStream, videoName: String): String {
        val buffer = ByteArray(2048)
        val dest = "${externalCacheDir.absolutePath}/${videoName}"
        val destFile = File(dest)
        var fos: FileOutputStream? = null
        var byteCount: Int
        try {
            fos = FileOutputStream(destFile)
            while (true) {
                byteCount = videoStream.read(buffer)
                if (byteCount == -1) break
                fos.write(buffer, 0, byteCount)
            }
        } catch (e: Exception) {
            destFile.delete()
        } finally {
            fos?.flush()
            fos?.close()
            videoStream.close()
        }
        return dest
    }

    /**
     * This class never calls these abstract hooks, so each subclass decides when they run and in
     * what order.
     */
    abstract fun initData()

    abstract fun initListener()

    abstract fun initView()

    abstract fun playback()

    abstract fun initMediaplayer()

    /**
     * Animation stage hooks; each defaults to doing nothing.
     */
    open fun startAvatarsAnim() {}

    open fun startStage0Animation() {}

    open fun startStage1Animation() {}

    open fun startStage2Animation() {}

    open fun startFadeOutAnimation(view: View, toAlpha: Int) {}

    open fun startStage3Animation() {}

    open fun startStage4Animation() {}

    open fun startStage5Animation() {}

    open fun startStage6Animation() {}

    open fun startStage7Animation() {}

    open fun startStage4MineAvatarAnimation() {
    }

    open fun startStage4PeerAvatarAnimation() {
    }

    open fun startStage5MineTimerAnimation() {}

    open fun startStage5PeerTimerAnimation() {
    }

    open fun startStage8Animation() {}

    open fun startUserNameAnimation() {}

    open fun startMineCountDown() {
    }

    open fun startPeerCountDown() {
    }

    /**
     * The stop request goes out before the wait, so waitForStop waits on a task that has already
     * been told to end; the encoder is switched off only after that.
     */
    open fun stopPlayer(){
        if(mPlayTask!=null){
            stopPlayback()
            mPlayTask?.waitForStop()
        }
        encoder?.setRunning(false)
    }

    open fun stopPlayback(){
        if(mPlayTask!=null){
            mPlayTask?.requestStop()
        }
    }

    /**
     * 计算控件缩放后的尺寸
     */
    open fun calcuRatio(size: Float): Float{
        return 0f
    }

    /**
     * Left empty here; has no effect unless overridden.
     */
    open fun regenerateVideo(){

    }

    /**
     * The dialog is shown first. The finished video is then copied into the public DCIM/Camera
     * folder, a toast reports the path, and the copy is registered so that gallery apps can list
     * it.
     */
    open fun showShareDialog(showListener: ShowListener){
        val dialog = ShareDialog()
        val args = Bundle()
        dialog.arguments = args
        dialog.setShowListener(showListener)
        dialog.show(supportFragmentManager, "TAG_VIDEO_DIALOG")
        // A fixed file name, so each share replaces the previous copy in DCIM/Camera.
        val destFile = File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()}/Camera/lovetree_video.mp4")
        DiskUtil.copyFile(videoOutputFile.path, destFile.path)
        Toast.makeText(this, "视频已存储到${destFile.path}", Toast.LENGTH_SHORT).show()
        insertIntoMediaStore(destFile)
    }

    /**
     * Both streams are closed by use even if a read or write throws; the loop stops when read
     * returns -1 at end of stream.
     */
    fun copy(src: File, dst: File) {
        FileInputStream(src).use { `in` ->
            FileOutputStream(dst).use { out ->
                // Transfer bytes from in to out
                val buf = ByteArray(1024)
                var len = `in`.read(buf)
                while (len > 0) {
                    out.write(buf, 0, len)
                    len = `in`.read(buf)
                }
            }
        }
    }

    /**
     * Scans a batch of files through one MediaScannerConnection and disconnects after the last
     * result. The path and MIME arrays are paired by index, so they must be the same length.
     */
    internal inner class MediaScanner(context: Context) : MediaScannerConnection.MediaScannerConnectionClient {
        private val connection: MediaScannerConnection
        private var filePaths: Array<String>? = null
        private var mimeTypes: Array<String>? = null
        private var scanCount = 0

        init {
            connection = MediaScannerConnection(context, this)
        }

        fun startScan(filePaths: Array<String>, mimeTypes: Array<String>) {
            this.filePaths = filePaths
            this.mimeTypes = mimeTypes
            // connect is asynchronous; the scans start in onMediaScannerConnected once the service
            // is bound.
            connection.connect()
        }

        override fun onMediaScannerConnected() {
            for ((i, filePath) in filePaths!!.withIndex()) {
                connection.scanFile(filePath, mimeTypes!![i])
            }
        }

        override fun onScanCompleted(path: String, uri: Uri?) {
            // Counts one callback per scanned path; after the last one it disconnects and clears
            // its state, so startScan can be called again.
            scanCount++
            if (scanCount == filePaths!!.size) {
                connection.disconnect()
                scanCount = 0
                filePaths = null
                mimeTypes = null
            }
        }
    }

    /**
     * The two steps are in separate try blocks, so a failed MediaStore insert still lets the scan
     * run, and each failure is logged with its own code.
     */
    private fun insertIntoMediaStore(file: File) {
        val values = ContentValues()
        try {
            values.put(MediaStore.MediaColumns.DATA, file.path)
            values.put(MediaStore.MediaColumns.TITLE, file.name)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            contentResolver
                    .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }catch (e: Exception){
            e.printStackTrace()
            GameLogger.d("[0x003]${e.message}")
        }
        try {
            val mediaScanner = MediaScanner(this)
            mediaScanner.startScan(arrayOf(file.path), arrayOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4")))
        }catch (e: java.lang.Exception){
            e.printStackTrace()
            GameLogger.d("[0x004]${e.message}")
        }

    }
}
