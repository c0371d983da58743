/*
 * Robolectric tests of the watch-together screens: the movie-picking screen lists launchable video
 * apps, opens a picked one, and plays a guide video in a floating player window. A UPnP renderer
 * in the test process takes casts and opens the full-screen DLNA player. Before each test the UPnP
 * service is created and its binder registered for binding, so the app's bindService reaches this
 * one instance. After each test the floating player controller and the video manager, both
 * singletons, are closed and released, so neither carries a session into the next test.
 */
package com.talvimex.dlnaplayer;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvimex.dlnaplayer.activity.picmovie.PickMovieActivity;
import com.talvimex.dlnaplayer.activity.player.DLNAPlayerActivity;
import com.talvimex.dlnaplayer.activity.player.FloatPlayerWindow;
import com.talvimex.dlnaplayer.activity.player.PlayerController;
import com.talvimex.dlnaplayer.manager.DLNAVideoManager;
import com.talvimex.dlnaplayer.player.media.IjkVideoView;
import com.talvotro.welove.R;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.support.avtransport.impl.AVTransportService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watch together: pick a movie with the floating guide player, a cast played full screen. */
@RunWith(RobolectricTestRunner.class)
public class WatchTogetherJobsTest {

    /**
     * The renderer's service as its interface, which the cast test uses to reach the registry and
     * its local device.
     */
    private AndroidUpnpService upnp;

    @Before
    public void runTheUpnpServiceAndItsMediaPlayer() {
        System.setProperty("welove.upnp.port", "0");
        // the device's media player: every source opens as a one-minute video
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Registering the binder for this intent makes a bindService with the same component
        // answer with it at once, without the runner starting the service itself.
        Intent bind = new Intent(app, AndroidUpnpServiceImpl.class);
        IBinder binder = Robolectric.buildService(AndroidUpnpServiceImpl.class).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
        upnp = (AndroidUpnpService) binder;
    }

    @After
    public void endTheSession() {
        PlayerController.getInstance().close();
        DLNAVideoManager.getInstance().release();
    }

    /**
     * Starts the picking screen with the gender extra, then runs the queued main-looper work so
     * that what the screen posts while starting is done before the test looks.
     */
    private PickMovieActivity pickMovie(int gender) {
        Intent intent = new Intent().putExtra("extra_int_user_gender", gender);
        PickMovieActivity activity = Robolectric.buildActivity(PickMovieActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pickAMovieListsTheVideoAppsOpensOneAndPlaysTheGuideInTheFloatingWindow() {
        Application app = RuntimeEnvironment.getApplication();
        // One installed package whose main activity answers the launcher intent, so the screen's
        // query for launchable apps finds it.
        PackageInfo video = new PackageInfo();
        video.packageName = "com.tencent.qqlive";
        video.applicationInfo = new ApplicationInfo();
        video.applicationInfo.packageName = video.packageName;
        video.applicationInfo.nonLocalizedLabel = "Tencent Video";
        shadowOf(app.getPackageManager()).installPackage(video);
        ComponentName main = new ComponentName(video.packageName, video.packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // Gender 0 selects the title checked on the next line.
        PickMovieActivity activity = pickMovie(0);
        assertEquals("和她一起看", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.tv_pick_movie).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_bottom_sheet_container).getVisibility());
        RecyclerView apps = activity.findViewById(R.id.rv_video_apps);
        // The list gets no layout pass from a window here, so the test measures it 720 px wide and
        // lays it out itself to create its first row.
        apps.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        apps.layout(0, 0, 720, 400);
        assertEquals("Tencent Video", ((TextView) apps.getChildAt(0).findViewById(R.id.tv_video_app_label)).getText().toString());
        apps.getChildAt(0).performClick();
        // A row's tap starts the package's main activity for a result; only its component is
        // compared.
        assertEquals(main, shadowOf(activity).getNextStartedActivityForResult().intent.getComponent());

        activity.findViewById(R.id.iv_close_bottom_sheet).performClick();
        // With the sheet closed, the helper icon opens the floating player; idling lets it attach
        // and start.
        activity.findViewById(R.id.iv_movie_helper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerController.getInstance().isShowing());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        FloatPlayerWindow window = (FloatPlayerWindow) windows.get(windows.size() - 1);
        assertTrue(((IjkVideoView) window.findViewById(R.id.video_view)).isPlaying());
        // The guide's URL ends with the raw resource id of the guide video, so only that suffix is
        // compared.
        assertTrue(DLNAVideoManager.getInstance().getRequest().getUrl().endsWith("/" + R.raw.movie_guide_video));
        // back closes the floating player first, then the screen
        activity.onBackPressed();
        assertFalse(PlayerController.getInstance().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCastFromAControlPointPlaysFullScreenAndANewCastReplacesIt() {
        Activity pick = pickMovie(1);
        // the control point (e.g. a video app) finds the renderer and casts to it
        AVTransportService renderer = upnp.getRegistry().getLocalDevices().get(0).getAVTransportService();
        renderer.setAVTransportURI("http://media.example/first.mp4", "");
        renderer.play("1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = shadowOf(pick).getNextStartedActivity();
        assertEquals(DLNAPlayerActivity.class.getName(), player.getComponent().getClassName());
        // Robolectric records the started intent but launches nothing, so the test builds the
        // player screen from that intent.
        DLNAPlayerActivity screen = Robolectric.buildActivity(DLNAPlayerActivity.class, player).setup().get();
        // 2.1 s of device time lets playback start and run past one second, as the progress check
        // needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        IjkVideoView video = screen.findViewById(R.id.video_view);
        assertTrue(video.isPlaying());
        SeekBar progress = screen.findViewById(R.id.sb_video);
        // The seek bar's maximum is the length in milliseconds: 60,000, from the media-info
        // provider set before the test, shown as 1:00 in the timestamp.
        assertEquals(60_000, progress.getMax());
        assertTrue(progress.getProgress() >= 1000);
        assertTrue(((TextView) screen.findViewById(R.id.tv_video_timestamp)).getText().toString().endsWith("/1:00"));

        // a new URI while playing stops, and play plays the new one (not the old)
        renderer.setAVTransportURI("http://media.example/second.mp4", "");
        renderer.play("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://media.example/second.mp4", DLNAVideoManager.getInstance().getRequest().getUrl());

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
        // Leaving the player screen also clears the manager's device.
        assertNull(DLNAVideoManager.getInstance().getDevice());
    }
}
