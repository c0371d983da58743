/*
 * Shows a grid of installed video apps the user can open, and meanwhile registers a local UPnP
 * device and records the phone's Wi-Fi address in DLNAVideoManager. onCreate builds the grid,
 * starts a worker thread that resolves the Wi-Fi IP and hands it back through the main-looper
 * handler, and binds the Cling UPnP service, whose connection callback creates and registers the
 * device. When the activity resumes and DLNAVideoManager has a device, it finishes with RESULT_OK;
 * resultPending then keeps onStop from closing the float player. The back, pick and info buttons
 * each close the PlayerController and release the DLNAVideoManager connection before changing the
 * screen.
 */
package com.talvimex.dlnaplayer.activity.picmovie

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ScrollView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity

import com.talvotro.welove.R
import com.talvimex.dlnaplayer.manager.DLNAVideoManager
import com.talvimex.dlnaplayer.dlna.DlnaVideoRequest
import com.talvimex.dlnaplayer.dlna.device.LocalDeviceFactory
import com.talvimex.dlnaplayer.activity.OnVideoAppClickListener
import com.talvimex.dlnaplayer.activity.player.FloatPlayerWindow
import com.talvimex.dlnaplayer.activity.player.PlayerController
import com.talvimex.dlnaplayer.util.AppInfoUtils
import com.talvimex.dlnaplayer.util.VideoAppPackages
import com.talvotro.lib.analytics.Analytics

import kotlinx.android.synthetic.main.activity_movie_select.*

import java.lang.ref.SoftReference
import java.net.InetAddress
import java.net.UnknownHostException

import org.fourthline.cling.android.AndroidUpnpService
import org.fourthline.cling.android.AndroidUpnpServiceImpl
import org.fourthline.cling.model.meta.LocalDevice

/**
 * Receives taps on grid items from its own VideoAppAdapter through onVideoAppClick.
 */
class PickMovieActivity : AppCompatActivity(), OnVideoAppClickListener<PickMovieActivity.VideoApp> {
    private lateinit var videoAppRVAdapter: VideoAppAdapter
    /**
     * Set when serviceConnection connects and cleared on disconnect, so it is null until the bind
     * completes.
     */
    private var upnpService: AndroidUpnpService? = null
    private var localDevice: LocalDevice? = null
    private var hostName: String? = null
    private var hostAddress: String? = null
    /**
     * Set only in onResume, just before finishing with RESULT_OK, so that the onStop which follows
     * leaves the float player open.
     */
    private var resultPending = false
    /**
     * Read from the "extra_int_user_gender" extra with a default of 0; 0 selects one title pronoun
     * and any other value selects the other.
     */
    private var userGender = 0

    /**
     * Receives the outcome of resolveLocalIp on the main thread: what 0 means the lookup threw,
     * and what 1 carries the resolved InetAddress in obj. Failure toasts use the manager's context
     * rather than this activity's.
     */
    private var handler: Handler? = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    Toast.makeText(DLNAVideoManager.getInstance().context, R.string.ip_get_fail, Toast.LENGTH_SHORT).show()
                }
                1 -> if (msg.obj != null) {
                    val address = msg.obj as InetAddress
                    // The address is stored first, then the host name and address that the worker
                    // thread wrote before it sent this message.
                    setLocalAddress(address)
                    pushConfigToManager()
                } else {
                    Toast.makeText(DLNAVideoManager.getInstance().context, R.string.ip_get_fail, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Attached only to the fade-out in showFaq. When it ends, the scroll view is shown again, but
     * the FAQ layout is removed only if its alpha actually reached 0.
     */
    private val faqListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            findViewById<ScrollView>(R.id.sv_pick_movie).visibility = View.VISIBLE
            if (findViewById<View>(R.id.layout_faq).alpha == 0f) {
                findViewById<View>(R.id.layout_faq).visibility = View.GONE
            }
        }
    }

    private fun setLocalAddress(address: InetAddress) {
        DLNAVideoManager.getInstance().localAddress = address
    }

    private fun pushConfigToManager() {
        DLNAVideoManager.getInstance().deviceHostName = hostName
        DLNAVideoManager.getInstance().deviceHostAddress = (hostAddress)
    }

    /**
     * requestWindowFeature must run before setContentView. setupVideoAppList must run before
     * populateVideoApps, because the second uses the lateinit adapter and would throw if it were
     * not yet set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // statusBarColor exists only from API 21, so older devices keep their default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_movie_select)
        setupVideoAppList()
        setupClickListeners()
        populateVideoApps()

        // 获取本机ip
        resolveLocalIp()

        // DLNA服务
        bindUpnpService()
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            upnpService = service as AndroidUpnpService
            // The device is created and added to the registry only after the service is connected,
            // because the registry comes from the bound binder.
            localDevice = LocalDeviceFactory(1).createDevice()
            upnpService?.registry?.addDevice(localDevice)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            upnpService = null
        }
    }

    /**
     * Binds through applicationContext, and onDestroy unbinds through the same context.
     * BIND_AUTO_CREATE starts the service if it is not running.
     */
    private fun bindUpnpService() {
        applicationContext.bindService(Intent(this, AndroidUpnpServiceImpl::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun resolveLocalIp() {
        Thread(object : Runnable {
            override fun run() {
                val wm = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                val address = wm.connectionInfo.ipAddress
                val local = String.format("%d.%d.%d.%d", address and 0xff, address shr 8 and 0xff, address shr 16 and 0xff, address shr 24 and 0xff)
                val message = Message()
                try {
                    val ia = InetAddress.getByName(local)
                    hostName = ia.hostName
                    hostAddress = ia.hostAddress
                    message.obj = ia
                    message.what = 1
                    handler?.let {
                        handler!!.sendMessage(message)
                    }
                } catch (e: UnknownHostException) {
                    handler?.let { handler!!.sendEmptyMessage(0) }
                }
            }
        }).start()
    }

    /**
     * Uses a vertical grid of 3 columns.
     */
    fun setupVideoAppList() {
        videoAppRVAdapter = VideoAppAdapter()
        rv_video_apps.adapter = videoAppRVAdapter
        rv_video_apps.layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
    }

    /**
     * Sets the title from the gender extra, then adds one entry for each package in
     * VideoAppPackages that AppInfoUtils resolves; packages it returns null for are skipped. If
     * none resolve, the grid is hidden, the "no app installed" text is shown, and no click
     * listener is attached.
     */
    fun populateVideoApps() {
        intent?.let {
            userGender = it.getIntExtra("extra_int_user_gender", 0)
            val gender = if (userGender == 0) "她" else "他"
            tv_title.text = String.format("和%s一起看", gender)
        }
        val videoApps: MutableList<VideoApp> = ArrayList()
        for (packageName in VideoAppPackages.packages) {
            val appInfo: ApplicationInfo? = AppInfoUtils.getAppInfo(this, packageName)
            appInfo?.apply {
                videoApps.add(
                    VideoApp(
                        loadIcon(packageManager),
                        loadLabel(packageManager).toString(),
                        this.packageName
                    )
                )
            }
        }
        if (videoApps.size > 0) {
            tv_no_app_installed.visibility = View.GONE
            videoAppRVAdapter.setVideoApps(videoApps)
            videoAppRVAdapter.setOnVideoAppClickListener(this)
        } else {
            rv_video_apps.visibility = View.GONE
            tv_no_app_installed.visibility = View.VISIBLE
        }
    }

    /**
     * Back, pick and info each close any open PlayerController and release the DLNA connection
     * before they act, so no cast session outlives the choice. Tapping the FAQ layout or the
     * scroll view dismisses the FAQ, and tapping the sheet container hides the bottom sheet.
     */
    private fun setupClickListeners() {
        iv_back.setOnClickListener {
            // 先释放投屏播放器
            if (PlayerController.getInstance() != null) {
                PlayerController.getInstance()?.close()
            }

            // 释放投屏连接
            DLNAVideoManager.getInstance().release()

            finish()
        }
        iv_movie_helper.setOnClickListener {
            startMovieGuide()
            Analytics.logEvent(
                "app",
                "cinema",
                "help_video_play",
                ""
            )
        }
        tv_pick_movie.setOnClickListener {
            if (PlayerController.getInstance() != null) {
                PlayerController.getInstance()?.close()
            }

            // 释放投屏连接
            DLNAVideoManager.getInstance().release()

            toggleBottomSheet(true)
        }
        iv_close_bottom_sheet.setOnClickListener { toggleBottomSheet(false) }
        iv_info.setOnClickListener {
            if (PlayerController.getInstance() != null) {
                PlayerController.getInstance()?.close()
            }
            // 释放投屏连接
            DLNAVideoManager.getInstance().release()
            showFaq(true)
            Analytics.logEvent(
                "app",
                "cinema",
                "help_click",
                ""
            )
        }
        ll_faq.setOnClickListener { view: View ->
            showFaq(
                false
            )
        }
        sv_pick_movie.setOnClickListener { view: View ->
            showFaq(
                false
            )
        }
        cl_bottom_sheet_container.setOnClickListener { v: View -> toggleBottomSheet(false) }
    }

    /**
     * Showing hides the scroll view at once and fades the FAQ in over 250 ms. setListener(null)
     * drops a faqListener left from an earlier hide, so the new fade-in does not run it. Hiding
     * fades out over 150 ms, and faqListener swaps the views back at the end.
     */
    fun showFaq(show: Boolean) {
        if (show) {
            findViewById<View>(R.id.sv_pick_movie).visibility = View.GONE
            findViewById<View>(R.id.layout_faq).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_faq).animate()
                .alpha(1f)
                .setDuration(250)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(null).start()
        } else {
            findViewById<View>(R.id.layout_faq).animate()
                .alpha(0f)
                .setDuration(150)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setListener(faqListener).start()
        }
    }

    /**
     * Pushes a request for the bundled raw video, addressed by an android.resource URI, with type
     * 1, width 560 and autoStart. The float player is shown only if a PlayerController instance
     * already exists; of its callbacks, only onBackClicked does anything.
     */
    fun startMovieGuide() {
        val request = DlnaVideoRequest()
        request.setUrl("android.resource://" + packageName + "/" + R.raw.movie_guide_video)
        request.setType(1)
        request.keepOpen = false
        request.setTitle("")
        request.setWidth(560)
        request.autoStart = true
        DLNAVideoManager.getInstance().pushRequest(request)
        if (PlayerController.getInstance() != null) {
            SoftReference<Activity>(this).get()?.let {
                PlayerController.getInstance()!!.show(it, object : FloatPlayerWindow.FloatWindowOperationListener {
                    override fun onSeekCompleted(puppetId: Long) {
                    }

                    override fun onSyncRequested(puppetId: Long) {
                    }

                    override fun onVideoPrepared(puppetId: Long) {
                    }

                    override fun onCompleted(puppetId: Long) {
                    }

                    // Mirrors onBackPressed: a fullscreen player first leaves fullscreen, and only
                    // a windowed player is closed.
                    override fun onBackClicked() {
                        if (!PlayerController.getInstance()!!.isShowing) return
                        if (PlayerController.getInstance()!!.isFullscreen) {
                            PlayerController.getInstance()!!.exitFullscreen()
                        } else {
                            PlayerController.getInstance()!!.close()
                        }
                    }
                    override fun onClose() {
                    }

                    override fun onOrientationChanged(isLandscape: Boolean) {
                    }
                })
            }
        }
    }

    /**
     * The container's visibility changes before the animation starts on the sheet inside it. Only
     * opening the sheet logs an analytics event.
     */
    fun toggleBottomSheet(show: Boolean) {
        if (show) {
            cl_bottom_sheet_container.visibility = View.VISIBLE
            val animation: Animation = AnimationUtils.loadAnimation(
                this,
                R.anim.nav_default_pop_enter_anim
            )
            cl_bottom_sheet.startAnimation(animation)
            Analytics.logEvent(
                "app",
                "cinema",
                "video_app_list",
                ""
            )
        } else {
            cl_bottom_sheet_container.visibility = View.GONE
            val animation: Animation = AnimationUtils.loadAnimation(
                this,
                R.anim.nav_default_pop_exit_anim
            )
            cl_bottom_sheet.startAnimation(animation)
        }
    }

    /**
     * Runs on every resume, including a return from a launched video app. As soon as
     * DLNAVideoManager holds a device, the activity ends with RESULT_OK.
     */
    override fun onResume() {
        super.onResume()
        if (DLNAVideoManager.getInstance().device != null) {
            resultPending = true
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * When the activity leaves without a pending result, for example because a video app was
     * launched, any float player that is showing is closed.
     */
    override fun onStop() {
        super.onStop()
        if (!resultPending) {
            PlayerController.getInstance()?.let {
                if (it.isShowing) {
                    it.close()
                }
            }
        }
    }

    /**
     * Balances the bind in bindUpnpService and uses the same applicationContext.
     */
    override fun onDestroy() {
        super.onDestroy()
        applicationContext.unbindService(serviceConnection)
    }

    /**
     * Starts the app with request code 111 and logs the click with its package name. If the
     * package has no launch intent, nothing starts and nothing is logged.
     */
    override fun onVideoAppClick(view: View, videoApp: VideoApp, position: Int) {
        val packageName: String? = videoApp.packageName
        packageName?.let {
            val launch = packageManager.getLaunchIntentForPackage(it) ?: return@let
            // getLaunchIntentForPackage can return null if the package has no launcher activity,
            // and in that case nothing is started.
            startActivityForResult(launch, 111)
            Analytics.logEvent(
                "app",
                "cinema",
                "video_app_click",
                packageName
            )
        }
    }

    /**
     * A showing float player takes back presses first, in the same order as onBackClicked.
     * Otherwise the default back behaviour finishes the activity.
     */
    override fun onBackPressed() {
        // While the float player is showing, back leaves fullscreen or closes the player
        if (PlayerController.getInstance() != null && PlayerController.getInstance()!!.isShowing) {
            if (!PlayerController.getInstance()!!.isShowing) return
            if (PlayerController.getInstance()!!.isFullscreen) {
                PlayerController.getInstance()!!.exitFullscreen()
            } else {
                PlayerController.getInstance()!!.close()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Icon and label are loaded from PackageManager when the grid is populated, and packageName is
     * later used to build the launch intent. All three fields are nullable.
     */
    class VideoApp(val icon: Drawable?, val label: String?, val packageName: String?)

    companion object {

    }
}
