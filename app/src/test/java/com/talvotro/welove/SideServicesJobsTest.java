/*
 * Drives four side jobs of the app under Robolectric, against the backend that BackendTest
 * provides: the launch ad's cold-start and return-after-interval flow, the screen-record service's
 * foreground lifecycle, content URIs served by three FileProvider authorities, and the widget
 * service storing two nicknames. Each test that needs a couple pairs one under its own domain
 * first. Activities and services are started by the app through intents, which the shadows record.
 * Each test then builds the next component from that recorded intent, so control passes from
 * screen to screen as on a device.
 */
package com.talvotro.welove;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.talvotro.welove.ad.AdDisplayManager;
import com.talvotro.welove.ad.AdTimeUtil;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.screenrecord.ScreenRecordManager;
import com.talvotro.welove.screenrecord.service.ScreenRecordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch ad, the screen record service, the file providers and the widget's feed. */
@RunWith(RobolectricTestRunner.class)
public class SideServicesJobsTest extends BackendTest {

    @Test
    public void theLaunchAdIsKeptOnColdStartAndShownAgainOnReturnAfterItsInterval() throws Exception {
        pairByCode("launch-ad.example");
        // The static flag is set before the screen is built so that its creation takes the
        // cold-start path.
        LaunchActivity.coldLaunch = true;
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        // A nonzero last show time for ad slot 1 shows that the launch screen recorded a display
        // while it was being set up.
        assertNotEquals(0, AdDisplayManager.getInstance().getLastShowTime(1));
        // Taking the recorded intent consumes it, and the home screen is built from it as the app
        // would start it.
        Intent home = shadowOf(launch).getNextStartedActivity();
        ActivityController<MainCoverActivity> cover = Robolectric.buildActivity(MainCoverActivity.class, home).setup();

        // Backdating by the interval plus one second puts now minus the last show at INTERVAL +
        // 1000 ms, which is past the interval, so the next resume must bring the ad back.
        AdDisplayManager.getInstance().setLastShowTime(1, System.currentTimeMillis() - AdTimeUtil.INTERVAL - 1000);
        // Pausing and resuming is the return to the app that triggers the interval check.
        cover.pause().resume();
        Intent again = shadowOf(cover.get()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), again.getComponent().getClassName());
        // The static flag, set by the home screen before it relaunches, tells the launch screen to
        // show the ad on resume instead of doing a cold start.
        assertTrue(LaunchActivity.showAdOnResume);
        // the stand-in ad SDKs show none: the launch screen returns to the home at once
        Activity adScreen = Robolectric.buildActivity(LaunchActivity.class, again).setup().get();
        assertTrue(adScreen.isFinishing());
        // Returning to the home without an ad leaves the launch ad setting switched on.
        assertTrue(AppPreferences.getInstance().isLaunchAdEnabled());
    }

    @Test
    public void screenRecordingRunsTheServiceInTheForegroundUntilItStops() {
        Application app = RuntimeEnvironment.getApplication();
        // RESULT_OK with an empty intent takes the place of a granted capture-permission result.
        ScreenRecordManager.getInstance().startRecording(app, Activity.RESULT_OK, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecordService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with no flags and start id 1, which makes the
        // service go to the foreground.
        ServiceController<ScreenRecordService> service = Robolectric.buildService(ScreenRecordService.class, started)
                .create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The text ends in a single ellipsis character, not three dots.
        assertEquals("screen recording\u2026", shadowOf(notification).getContentText().toString());
        ScreenRecordManager.getInstance().release();
        // Releasing the manager must stop the service; the shadow application records the stop
        // request.
        assertEquals(ScreenRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void eachFileProviderAnswersAContentUriOfASharedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file sits in the external cache directory, so every authority's path configuration
        // must cover that directory.
        File file = new File(app.getExternalCacheDir(), "shared.txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        for (String authority : new String[] {"com.talvotro.welove.fileprovider", "com.talvotro.welove.gdt.fileprovider",
                "com.talvotro.welove.vungle.fileprovider"}) {
            Uri uri = FileProvider.getUriForFile(app, authority, file);
            assertEquals(authority, uri.getAuthority());
            // Reading through the content resolver proves that each authority is registered and
            // maps its URI back to the same file; try-with-resources closes each stream.
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    public void theWidgetServiceStoresBothNamesFromTheServerAndStops() throws Exception {
        pairByCode("widget.example");
        ServiceController<WeloveWidgetDefaultService> service = Robolectric.buildService(WeloveWidgetDefaultService.class)
                .create().startCommand(0, 1);
        // Idling the main looper on each poll runs callbacks posted from background work; the wait
        // ends once the service has stopped itself.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(service.get()).isStoppedBySelf();
        });
        assertEquals("Bob", WeloveWidgetDefaultService.storedNickname(true));
        assertEquals("Ann", WeloveWidgetDefaultService.storedNickname(false));
    }
}
