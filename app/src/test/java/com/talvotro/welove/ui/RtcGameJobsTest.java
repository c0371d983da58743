/*
 * Drives the RTC video game screen and the sharing screen through Robolectric against the test
 * backend. The first test loads the game page and calls the page's JavaScript bridge with a join
 * request and with malformed text, then watches the JavaScript the activity evaluates back into
 * the WebView. The second test reads the activity's private recorder by reflection and checks that
 * a start, a stop and a start leave it recording. The third test hands the share screen a video
 * path and checks the save toast and the share intent.
 */
package com.talvotro.welove.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.rtc.common.VideoGamePresenterImpl;
import com.talvotro.welove.screenrecord.recorder.ScreenRecorder;
import com.talvotro.welove.ui.activity.RtcVideoGameActivity;
import com.talvotro.welove.ui.activity.VideoGameShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The RTC game screen answers its page's bridge, and a recording is saved and shared. */
@RunWith(RobolectricTestRunner.class)
public class RtcGameJobsTest extends BackendTest {

    @Test
    public void thePagesJoinSeatsTheUserAndThePageHearsTheRoom() throws Exception {
        // Pairing first gives the join request a couple whose room the backend can report.
        pairByCode("rtc.test");
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity is built, so setup finds camera, microphone
        // and storage access already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RtcVideoGameActivity activity = Robolectric.buildActivity(RtcVideoGameActivity.class).setup().get();
        // The page loads once the GL surface has its first frame; there is no GPU here, so the
        // test starts the load the surface would.
        activity.loadWebUrl(server.getBaseUrl() + "game/rtc");
        // Replies to bridge calls reach the page as evaluated JavaScript, which the shadow WebView
        // records.
        ShadowWebView page = shadowOf(activity.webView);
        // The bridge is the object the activity registered as the page's JavaScript interface
        // under "talvotro".
        VideoGamePresenterImpl.GameBridge bridge = (VideoGamePresenterImpl.GameBridge) page.getJavascriptInterface("talvotro");

        // The page places both videos (in its own units) and asks to join the couple's room.
        bridge.call("{\"methodName\":\"joinRoom\",\"paramsJson\":{\"roomId\":0,\"videoX\":\"0\",\"videoY\":\"0\","
                + "\"videoW\":\"100\",\"videoH\":\"150\",\"loverVideoX\":\"100\",\"loverVideoY\":\"0\","
                + "\"loverVideoW\":\"100\",\"loverVideoH\":\"150\"}}");
        // String.valueOf turns a null, from before any script is evaluated, into "null", so the
        // poll keeps waiting instead of throwing.
        waitUntil(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("joinRoom"));
        assertTrue(page.getLastEvaluatedJavascript().contains("roomId"));

        // A request the page can't make is answered with an error code.
        bridge.call("not json");
        // By this point a script has already been evaluated, so the value is not null. The wait
        // ends when the reply to the unparseable text names "bad request".
        waitUntil(() -> page.getLastEvaluatedJavascript().contains("bad request"));
    }

    /** The user records the game, stops, and records again: the second tap starts a new recording. */
    @Test
    public void recordingAgainAfterAStopRecords() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RtcVideoGameActivity activity = Robolectric.buildActivity(RtcVideoGameActivity.class).setup().get();
        // The recorder is a private field, so it is read by reflection to check its state
        // directly.
        java.lang.reflect.Field field = RtcVideoGameActivity.class.getDeclaredField("screenRecorder");
        field.setAccessible(true);

        activity.findViewById(R.id.tv_startRecord).performClick();
        // The recorder is read once, after the first tap. The later asserts therefore show that
        // this same instance starts again after being stopped.
        ScreenRecorder recorder = (ScreenRecorder) field.get(activity);
        assertTrue(recorder.isRecording());
        activity.findViewById(R.id.tv_stopRecord).performClick();
        // Running the main looper lets any work the stop posted finish before isRecording is
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(recorder.isRecording());

        activity.findViewById(R.id.tv_startRecord).performClick();
        assertTrue(recorder.isRecording());
    }

    @Test
    public void aRecordingIsSavedAndHandedToTheSharingApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getExternalFilesDir(null), "game.mp4");
        // Only the file's existence at the path given as VIDEO_PATH matters to the save and share
        // steps.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        Intent intent = new Intent(app, VideoGameShareActivity.class).putExtra("VIDEO_PATH", video.getPath());
        VideoGameShareActivity activity = Robolectric.buildActivity(VideoGameShareActivity.class, intent).setup().get();

        activity.findViewById(R.id.ll_local_save).performClick();
        // Saving is confirmed by a toast that includes the video's path.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(video.getPath()));

        activity.findViewById(R.id.ll_share_douyin).performClick();
        // The share tap starts an ACTION_SEND activity. Its stream must be a content URI under the
        // app's FileProvider authority rather than a raw file path.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.talvotro.welove.fileprovider", uri.getAuthority());
    }
}
