/*
 * Records a surprise video by uploading its first frame and then the video, and shows upload
 * progress, failure or completion. The flow runs in a fixed order. The intent's video path goes to
 * extractAndUploadCover, which saves a JPEG cover and uploads it through FileUploader. The server
 * id of the cover is then stored in an UploadConfigWrapper. requestQiniuUpload fetches a token and
 * puts the video to Qiniu. A 200 reply reaches onUploadSucceed through uploadCallback, which leads
 * to saveSurpriseRecord. Every failing step calls showUploadState with state 2 and its own error
 * number, and the retry area restarts the whole chain from the cover.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.record

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.talvotro.welove.R
import com.talvotro.welove.api.ApiError
import com.talvotro.welove.network.ApiResponse
import com.talvotro.welove.app.AppContext as WeloveAppContext
import com.talvotro.welove.space.UserSpaceData
import com.talvotro.welove.ids.ViewIds
import com.talvotro.welove.media.upload.FileUploader
import com.talvotro.welove.media.upload.ImageUploadCallback
import com.talvotro.welove.media.upload.QiniuCompletionHandler
import com.talvotro.welove.media.upload.QiniuUploadConfig
import com.talvotro.welove.mvp.maincover.surprise.model.SurpriseUploadResult
import com.talvotro.welove.mvp.maincover.surprise.request.SurpriseRecordRequest
import com.talvotro.welove.model.receive.feeds.Extension
import com.talvotro.welove.model.receive.photo.GetQiniuTokenReceive
import com.talvotro.welove.model.receive.video.UploadConfigWrapper
import com.talvotro.welove.model.send.photo.GetQiniuTokenSend
import com.talvotro.welove.network.ApiClient
import com.talvotro.welove.pair.FeedClientIdGenerator
import com.talvotro.welove.rxnetwork.base.manager.RequestManager
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity
import com.talvotro.welove.tools.DiskUtil
import com.talvotro.welove.tools.ResourceUtil
import com.talvotro.welove.tools.StatusBarTextColorUtil
import com.talvotro.welove.tools.log.WeloveLog
import com.talvotro.welove.videoeditor.upload.VideoUploader.VideoUploadCallback

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.UUID

import org.json.JSONObject

class SurpriseUploadActivity : ScreenLockBaseActivity(), VideoUploadCallback {

    /**
     * Holds the intent's video path so that the retry button can restart the upload without the
     * intent; it stays null if the extra is missing.
     */
    private var videoPath: String? = null
    /**
     * Set to this activity in initFromIntent; the Qiniu completion handler and token callbacks
     * report through it, so while it is null their results are dropped.
     */
    private var uploadCallback: VideoUploadCallback? = null

    /**
     * initViews runs before initFromIntent, so the views and click listeners already exist when
     * the upload starts and begins updating state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_surprise_upload)
        initViews()
        initFromIntent()
        StatusBarTextColorUtil.changeStatusBarTextColor(this, false)
    }

    /**
     * Assigns uploadCallback before starting the upload so that the first asynchronous result
     * already has a receiver.
     */
    fun initFromIntent() {
        uploadCallback = this
        if (intent != null) {
            videoPath = intent.getStringExtra("video_path")
            extractAndUploadCover(videoPath)
        } else {
            // A missing intent shows the failed state with code 802, shows a long toast carrying
            // the same code, and closes with RESULT_CANCELED.
            showUploadState(2, 802)
            Toast.makeText(
                this,
                "文件出错，上传失败啦[0x802]",
                Toast.LENGTH_LONG
            ).show()
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    fun initViews() {
        // Loads the close drawable and tints it black with SRC_IN; if the drawable cannot be
        // loaded, the ImageView keeps its layout image.
        findViewById<ImageView>(ViewIds.iv_close_page).apply {
            (ContextCompat.getDrawable(WeloveAppContext.get().getContext(), R.drawable.ic_close_normal)
                ?.apply {
                    setColorFilter(
                        ContextCompat.getColor(WeloveAppContext.get().getContext(), R.color.black),
                        PorterDuff.Mode.SRC_IN
                    )
                })?.also {
                setImageDrawable(it)
            }
        }

        // A peer gender of 0 picks the female pronoun string; any other value picks the male one.
        // The result fills the %s-style slot of the completion tip.
        val peerSex =
            if (UserSpaceData.getInstance().peerUser.gender == 0) ResourceUtil.getStr(R.string.str_female_ta) else ResourceUtil.getStr(
                R.string.str_male_ta
            )
        val tips = String.format(
            ResourceUtil.getStr(R.string.surprise_upload_completed_des),
            peerSex
        )
        findViewById<TextView>(ViewIds.tv_surprise_upload_tip).text = tips
        bindClickListeners()
    }

    fun bindClickListeners() {
        // Closing cancels the result and plays the slide-to-bottom exit; overridePendingTransition
        // after finish applies it to this exit.
        findViewById<ImageView>(ViewIds.iv_close_page).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
            overridePendingTransition(
                R.anim.activity_transition_none,
                R.anim.activity_transition_out_to_bottom
            )
        }
        // The toolbar button is only made visible in state 3; it returns RESULT_OK without the
        // custom exit animation.
        findViewById<TextView>(ViewIds.tv_toolbar_ok).setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
        findViewById<TextView>(ViewIds.btn_ok).setOnClickListener {
            setResult(RESULT_OK)
            finish()
            overridePendingTransition(
                R.anim.activity_transition_none,
                R.anim.activity_transition_out_to_bottom
            )
        }
        // Retry reuses the stored path; if no path was ever read, it only shows failure code 804.
        findViewById<View>(ViewIds.layout_upload_retry).setOnClickListener {
            videoPath?.also {
                extractAndUploadCover(it)
            } ?: run {
                showUploadState(2, 804)
            }
        }
    }

    /**
     * Any exception thrown before the upload is handed off is caught below: FileNotFoundException
     * maps to 805 and anything else maps to 809. Later failures arrive asynchronously through the
     * callbacks.
     */
    fun extractAndUploadCover(videoPath: String?) {
        // Switches to the uploading layout before any work, so retries also reset the screen from
        // the failed state.
        setUploadState(1)
        try {
            val retriever = MediaMetadataRetriever()
            val bitmap = try {
                retriever.setDataSource(videoPath)
                // Takes the sync frame at or after time 0, which is normally the first keyframe;
                // this can be null, and then nothing is written to the cover file.
                retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC)
            } finally {
                // The retriever is released whether or not frame extraction throws.
                retriever.release()
            }
            // A null video path gives a null cover path, which makes the FileOutputStream
            // constructor throw; that exception lands in the generic catch as 809.
            val coverPath = videoPath?.let { getCoverFilePath(it) }
            val fileOutputStream =
                FileOutputStream(coverPath)
            bitmap?.also {
                // JPEG at quality 80 is written into the file that getCoverFilePath named.
                it.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream)
            }
            // A close failure shows code 801, but the method does not return, so the upload below
            // still starts.
            try {
                fileOutputStream.flush()
                fileOutputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
                showUploadState(2, 801)
            }
            // One client id is shared: it goes into the Extension as cid and into the wrapper as
            // clientId, which is also the id passed to the cover upload.
            val fid = FeedClientIdGenerator.getInstance().newClientId
            val extension = Extension().apply {
                cid = fid
            }
            // The wrapper carries everything the later steps need: frame and video paths for the
            // uploads, user and space ids for the Qiniu parameters, and the extension string for
            // the record request.
            val configWrapper = UploadConfigWrapper().apply {
                framePath = coverPath
                this.videoPath = videoPath
                userId = UserSpaceData.getInstance().userId.toString()
                loveSpaceId = UserSpaceData.getInstance().loveSpaceId.toString()
                this.extension = extension.toString()
                clientId = fid
            }
            // The connect and response timeouts apply only to the cover upload; the video upload
            // uses its own Qiniu Configuration.
            val config = QiniuUploadConfig.QiniuUploadConfigBuilder()
                .connectTimeout(10)
                .responseTimeout(60)
                .build()
            FileUploader(config)
                .upload(
                    -4,
                    configWrapper.clientId,
                    configWrapper.framePath,
                    null,
                    1,
                    0,
                    "sp_video_cover",
                    object : ImageUploadCallback {
                        override fun uploadSucceed(
                            clientId: String?,
                            serverId: Long,
                            width: Int,
                            height: Int,
                            filePath: String?,
                            filename: String?,
                            url: String?,
                            key: String?,
                            bucket: String?,
                            extra: Any?
                        ) {
                            // The cover's server id must be stored before the video upload,
                            // because it is sent as x:photoid and later as the record's photo id.
                            configWrapper.photoId = serverId.toLong()
                            requestQiniuUpload(configWrapper)
                        }

                        // A failed cover upload stops the chain with code 806; the video is not
                        // uploaded.
                        override fun uploadFailed(errMsg: String, extra: Any?) {
                            showUploadState(2, 806)
                        }

                        override fun progress(
                            key: String,
                            percentage: Double,
                            extra: Any?
                        ) {
                        }
                    },
                    true
                )
        } catch (ex: FileNotFoundException) {
            ex.printStackTrace()
            showUploadState(2, 805)
        } catch (otherEx: Exception) {
            otherEx.printStackTrace()
            showUploadState(2, 809)
        }
    }

    /**
     * Builds the cover location from the video's file name under a per-user sp_videos folder,
     * creating any missing parent folders. It returns null when DiskUtil gives no file.
     */
    private fun getCoverFilePath(videoPath: String): String? {
        val fileName = File(videoPath).name
        // Example: a user id of 42 gives a relative directory of /sp_videos/42 using the platform
        // separator.
        val fileCoverStoreDir =
            File.separator + "sp_videos" + File.separator + UserSpaceData.getInstance().userId
        val file = DiskUtil.getVideoDataFileStoreDir(
            WeloveAppContext.get().getContext(),
            fileCoverStoreDir,
            fileName,
            ".png"
        )
        file?.also {
            it.parentFile?.also { fileParent ->
                if (!fileParent.exists()) {
                    fileParent.mkdirs()
                }
            }
            return it.absolutePath
        }
        return null
    }

    /**
     * Progress is not shown on screen; the Qiniu progress is only logged by UploadProgressLogger.
     */
    override fun onUploadProgress(videoPath: String?, block: Double) {
    }

    /**
     * Reached only after a 200 from Qiniu; it saves the server record that links the uploaded
     * cover to the surprise.
     */
    override fun onUploadSucceed(configWrapper: UploadConfigWrapper?, response: JSONObject?) {
        saveSurpriseRecord(configWrapper)
    }

    /**
     * The message text is ignored; only the numeric code (803, 807 or 808 from this class) reaches
     * the screen.
     */
    override fun onUploadError(errorcode: String?, errorType: Int) {
        showUploadState(2, errorType)
    }

    /**
     * Makes two network calls in sequence, a token request and then the Qiniu put. Each outcome
     * ends in exactly one uploadCallback call.
     */
    private fun requestQiniuUpload(uploadConfig: UploadConfigWrapper) {
        ApiClient.getInstance(WeloveAppContext.get().getContext())
            .request(
                GetQiniuTokenSend("/v5/video/uptoken/qn"),
                GetQiniuTokenReceive::class.java,
                object : ApiClient.ResponseCallback {
                    override fun onSuccess(result: ApiResponse?) {
                        val getQiniuTokenReceive =
                            result as? GetQiniuTokenReceive
                        // A missing or wrongly typed response is treated the same as a null token:
                        // code 808.
                        if (getQiniuTokenReceive?.token != null) {
                            val token = getQiniuTokenReceive.token
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.e(TAG, "qiniu token received")
                            }
                            // retryMax(0) stops the Qiniu SDK from retrying on its own; the user
                            // retries through the retry area, which also re-uploads the cover.
                            val config = Configuration.Builder()
                                .retryMax(0).build()
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.e(
                                    TAG,
                                    "path is " + uploadConfig.videoPath + ", userId is " + uploadConfig.userId
                                )
                            }
                            val manager = UploadManager(config)
                            // The x:-prefixed entries are Qiniu custom variables sent with the
                            // file. An album id of -1 and pos 1 are fixed, while photo id, user id
                            // and space id come from the wrapper.
                            val params: MutableMap<String, String> = HashMap()
                            params["x:albumid"] = (-1).toString()
                            params["x:photoid"] =
                                uploadConfig.photoId.toString()
                            params["x:userid"] = uploadConfig.userId
                            params["x:lovespaceid"] =
                                uploadConfig.loveSpaceId
                            params["x:pos"] = 1.toString()
                            // No MIME type is given, and the cancellation signal always answers
                            // false, so an upload once started is never cancelled from here.
                            val options = UploadOptions(
                                params,
                                null,
                                true,
                                UploadProgressLogger,
                                UpCancellationSignal { false }
                            )
                            val path = uploadConfig.videoPath
                            // A fresh key is built on every attempt, so a retry never overwrites
                            // an earlier object.
                            val uploadKey = buildUploadKeyOf(UserSpaceData.getInstance().userId.toString(), "sp_video")
                            manager.put(
                                path,
                                uploadKey,
                                token,
                                object :
                                    QiniuCompletionHandler<String>(
                                        path as String?
                                    ) {
                                    override fun complete(
                                        key: String,
                                        info: ResponseInfo?,
                                        response: JSONObject
                                    ) {
                                        // statusCodeStr is used only for the log line below.
                                        val statusCodeStr =
                                            if (info?.statusCode == null) "null" else info.statusCode.toString()
                                        if (WeloveLog.isLogEnabled()) {
                                            WeloveLog.e(
                                                TAG,
                                                "qn-return: path: " + path + ", key: " + uploadKey
                                                        + ", reponseKey: " + key + ", info: " + info.toString()
                                                        + ", response: " + response.toString()
                                                        + ", info.statusCode: " + info?.statusCode + " , status: " + statusCodeStr
                                            )
                                        }

                                        // A null ResponseInfo becomes -999, so it is reported as
                                        // error 807 like any other non-200 status.
                                        val statusCode = info?.statusCode ?: -999
                                        if (statusCode == 200) {
                                            uploadCallback?.onUploadSucceed(
                                                uploadConfig,
                                                response
                                            )
                                        } else {
                                            uploadCallback?.onUploadError(
                                                "upload status is error: " + statusCode,
                                                807
                                            )
                                        }
                                    }
                                },
                                options
                            )
                        } else {
                            uploadCallback?.onUploadError(
                                "qiniu token is null!",
                                808
                            )
                        }
                    }

                    // Covers network or server failure of the token request, reported as 803. The
                    // SDK is never called in that case.
                    override fun onFailure(error: ApiError?) {
                        val logEnabled = WeloveLog.isLogEnabled()
                        if (logEnabled) {
                            WeloveLog.e(
                                TAG,
                                "get qiniu token failed " + error?.errorCode + ", " + error?.errorMsg
                            )
                        }
                        uploadCallback?.onUploadError(
                            "get qiniu token failed " + error?.errorCode + ", " + error?.errorMsg,
                            803
                        )
                    }
                })
    }

    /**
     * Example: user id 42 and type sp_video give "42/sp_video/" followed by the first eight
     * characters of a random UUID, which are hex digits before its first hyphen.
     */
    private fun buildUploadKeyOf(userId: String, mediaType: String): String {
        return "$userId/$mediaType/${UUID.randomUUID().toString().substring(0, 8)}"
    }

    /**
     * A null wrapper cannot form a request, so the screen goes straight to the failed state with
     * the default code 800.
     */
    fun saveSurpriseRecord(configWrapper: UploadConfigWrapper?) {
        if (configWrapper != null) {
            // The photo id and extension string set here come from the wrapper filled in
            // extractAndUploadCover and requestQiniuUpload.
            RequestManager.getInstance().execute(SurpriseRecordRequest(resultSubscriber, this).apply {
                setPhotoId(configWrapper.photoId)
                setExtension(configWrapper.extension)
            })
        } else {
            setUploadState(2)
        }
    }

    /**
     * Initialised when the activity is constructed, before onCreate, so it already exists when
     * saveSurpriseRecord runs even though it is declared below it.
     */
    private val resultSubscriber: ApiSubscriber<SurpriseUploadResult> =
        object : ApiSubscriber<SurpriseUploadResult>() {
            override fun onNext(surpriseUploadResult: SurpriseUploadResult?) {
                // Only a non-null result whose result field equals 1 counts as saved; anything
                // else shows the failed state with code 800.
                if (surpriseUploadResult == null || surpriseUploadResult.result != 1) {
                    setUploadState(2)
                } else {
                    setUploadState(3)
                }
            }

            // super.onError runs first so the base subscriber's own handling is kept, then the
            // screen shows failure with code 800.
            override fun onError(e: Throwable?) {
                super.onError(e)
                e?.printStackTrace()
                setUploadState(2)
            }
        }

    /**
     * Uses 800 as the code; it is visible only when uploadState is 2.
     */
    fun setUploadState(uploadState: Int) {
        showUploadState(uploadState, 800)
    }

    // uploadState: 1 uploading, 2 failed (errorType is shown), 3 completed
    fun showUploadState(
        uploadState: Int,
        errorType: Int
    ) {
        when (uploadState) {
            1 -> {
                findViewById<ImageView>(ViewIds.iv_close_page).visibility = View.VISIBLE
                findViewById<View>(ViewIds.layout_upload_progress).visibility = View.VISIBLE
                findViewById<View>(ViewIds.layout_upload_retry).visibility = View.GONE
                findViewById<View>(ViewIds.layout_upload_completed).visibility = View.GONE
            }
            // Only this branch writes the error code into the failure text through the error_code
            // format string.
            2 -> {
                findViewById<ImageView>(ViewIds.iv_close_page).visibility = View.VISIBLE
                findViewById<View>(ViewIds.layout_upload_progress).visibility = View.GONE
                findViewById<View>(ViewIds.layout_upload_retry).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tv_failed_reason).text =
                    String.format(resources.getString(R.string.error_code), errorType)
                findViewById<View>(ViewIds.layout_upload_completed).visibility = View.GONE
            }
            // Completion hides the close icon and shows the toolbar OK button. No other branch
            // shows that button again or hides it.
            3 -> {
                findViewById<ImageView>(ViewIds.iv_close_page).visibility = View.GONE
                findViewById<View>(ViewIds.layout_upload_progress).visibility = View.GONE
                findViewById<View>(ViewIds.layout_upload_retry).visibility = View.GONE
                findViewById<View>(ViewIds.layout_upload_completed).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tv_toolbar_ok).visibility = View.VISIBLE
            }
            else -> {
                // Unknown states fall back to the progress layout and leave the close icon and
                // toolbar button as they were.
                findViewById<View>(ViewIds.layout_upload_progress).visibility = View.VISIBLE
                findViewById<View>(ViewIds.layout_upload_retry).visibility = View.GONE
                findViewById<View>(ViewIds.layout_upload_completed).visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Shared with UploadProgressLogger so that progress logs use the same tag as this
         * activity.
         */
        internal val TAG: String = SurpriseUploadActivity::class.java.simpleName
    }
}
