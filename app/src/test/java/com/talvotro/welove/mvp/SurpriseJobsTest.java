/*
 * Runs the surprise video jobs in Robolectric. The first test fakes a back camera and a camcorder
 * profile through shadows and grants the camera and storage permissions. It then drives
 * SurpriseRecordActivity's RecordButtonView through start, advanced clock time and stop, and
 * checks the preview and the hand-off to SurpriseUploadActivity. The second test writes arbitrary
 * bytes as a video and gives shadow media data for that path. It goes from preview to upload and
 * checks that the server stored those exact bytes under a per-user key.
 */
package com.talvotro.welove.mvp;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.view.View;

import com.talvotro.videolib.videoeditor.ui.camera.view.RecordButtonView;
import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maincover.surprise.ui.preview.SurprisePreviewActivity;
import com.talvotro.welove.mvp.maincover.surprise.ui.record.SurpriseRecordActivity;
import com.talvotro.welove.mvp.maincover.surprise.ui.record.SurpriseUploadActivity;
import com.talvotro.welove.server.SurpriseEndpoints;
import com.talvotro.welove.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The surprise video's jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SurpriseJobsTest extends BackendTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The record screen opens the camera, records a take, stops it and previews it. */
    @Test
    public void b21RecordScreenRecordsAndStops() {
        loggedIn("rec@surprise.example", "Rec");
        // Permissions are granted before the activity is built, so the record screen has them as
        // it starts.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera as id 0, the id the check after setup expects to be
        // opened.
        ShadowCamera.addCameraInfo(0, info);
        // duration, quality, format, video codec/bit rate/frame rate/size, audio codec/bit rate/rate/channels
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, 2, 2, 4_000_000, 30, 1280, 720, 3, 96_000, 44_100, 1));

        // setup() runs create, start and resume, so the camera has already been opened when the
        // next lines check it.
        ActivityController<SurpriseRecordActivity> controller =
                Robolectric.buildActivity(SurpriseRecordActivity.class, new Intent().putExtra("need_guide", false)).setup();
        SurpriseRecordActivity activity = controller.get();
        assertEquals("camera opened", 0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_record_hint).getVisibility());

        RecordButtonView record = activity.findViewById(R.id.rbv_record);
        // The first click starts recording, and a second click stops it.
        record.performClick();
        assertTrue(record.isRecording());

        // Advances the paused main looper's clock by 3 s so the tasks posted on it run; a progress
        // above 0 shows that recording time was counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(record.getProgress() > 0);
        record.performClick();
        // Runs the tasks the stop click posted, so the preview and the hidden record widgets can
        // be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(record.isRecording());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vv_video_preview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_record_widget_container).getVisibility());

        // Confirming the preview starts the upload screen; getNextStartedActivity pops that
        // intent, and it must carry a video_path.
        activity.findViewById(R.id.iv_preview_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.talvotro.welove.mvp.maincover.surprise.ui.record.SurpriseUploadActivity",
                next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("video_path"));
        // Takes the activity through teardown so its lifecycle ends within the test.
        controller.pause().stop().destroy();
    }

    /** A picked video is previewed, sent on, uploaded, and the server keeps it as the user's surprise. */
    @Test
    public void b22PickedVideoIsUploadedAsSurprise() throws Exception {
        loggedIn("send@surprise.example", "Send");
        long myId = UserSession.getInstance().getUserId();
        File video = new File(app().getFilesDir(), "picked.mp4");
        // The content is not a real video. The shadows below supply the media data, so only these
        // bytes matter for the server check at the end.
        byte[] bytes = "not really an mp4, but bytes to carry".getBytes(StandardCharsets.UTF_8);
        Files.write(video.toPath(), bytes);
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // Gives the shadow player a 3000 ms duration and a preparation delay of 0 for this path.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Gives the shadow retriever a 32x48 frame at time 0 for the same path.
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888));

        SurprisePreviewActivity preview = Robolectric.buildActivity(SurprisePreviewActivity.class,
                new Intent(app(), SurprisePreviewActivity.class).putExtra("video_path", video.getAbsolutePath()))
                .setup().get();
        // Sending on starts the upload screen and finishes the preview.
        preview.findViewById(R.id.tv_right).performClick();
        Intent upload = shadowOf(preview).getNextStartedActivity();
        assertEquals(SurpriseUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertTrue(preview.isFinishing());

        // Building the upload screen from the captured intent carries video_path over to it.
        SurpriseUploadActivity screen = Robolectric.buildActivity(SurpriseUploadActivity.class, upload).setup().get();
        // Waits for either outcome, so a failed upload ends the wait at once. The assertion below
        // then shows tv_failed_reason as its message.
        waitUntil(() -> screen.findViewById(R.id.layout_upload_completed).getVisibility() == View.VISIBLE
                || screen.findViewById(R.id.layout_upload_retry).getVisibility() == View.VISIBLE);
        assertEquals("" + ((android.widget.TextView) screen.findViewById(R.id.tv_failed_reason)).getText(),
                View.VISIBLE, screen.findViewById(R.id.layout_upload_completed).getVisibility());

        SurpriseEndpoints.Surprise surprise = server.getSurprise().surpriseOf(myId);
        assertNotNull(surprise);
        // The key must be the user id, "/sp_video/" and eight lowercase hex digits; for user 7,
        // "7/sp_video/0a1b2c3d" matches. The key itself is the failure message.
        assertTrue(surprise.videoKey, surprise.videoKey.matches(myId + "/sp_video/[0-9a-f]{8}"));
        // The stored file must equal the written bytes exactly.
        assertArrayEquals(bytes, server.getSurprise().file(surprise.videoKey));
        assertNotNull(surprise.coverUrl);
    }
}
