/*
 * Tests the timeline video flow: recording a take, then editing and exporting it. A helper
 * advances device time in 40 ms steps and draws the pending GL frames after each step, so
 * recording moves forward without a GPU. The recording test taps record twice around 4 s of device
 * time. It then polls, with a 20 s wall-clock deadline, until the editor is started with a video
 * path. The editing test opens the editor on a small file with registered metadata and drags the
 * trim handle. It adds a panel sticker and a word sticker, whose result is fed back by hand.
 * Finally it checks the exported video and its image file.
 */
package com.talvotro.welove.videoediter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.AppDriver;
import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.model.video.VideoItem;
import com.talvotro.welove.videoediter.ui.camera.TimelineRecordActivity;
import com.talvotro.welove.videoediter.ui.sticker.view.VideoStickerContainerView;
import com.talvotro.welove.videoediter.ui.videoediter.VideoEditActivity;
import com.talvotro.welove.videoediter.ui.videoediter.VideoWordStickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timeline video's jobs: record one, then trim it, add stickers and words, export it. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditJobsTest extends BackendTest {

    /** Lets device time pass while the display draws the recorder's frames. */
    private static void run(Activity activity, long ms) throws Exception {
        // Each pass idles the main looper by 40 ms and then draws. For example, 4000 ms makes 100
        // passes and 200 ms makes 5.
        for (long t = 0; t < ms; t += 40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            AppDriver.drawGlFrames(activity.getWindow().getDecorView());
        }
    }

    /** A 4 s take is encoded, its sound joined to it, and the editor opens on the result. */
    @Test
    public void d18RecordsATimelineVideo() throws Exception {
        loggedIn("rec@video.example", "Rec");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // Registering camera 0 lets the recorder open a camera. The assert after setup confirms it
        // opened that one.
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        TimelineRecordActivity recorder = Robolectric.buildActivity(TimelineRecordActivity.class).setup().get();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Frames drawn before the first tap give the recorder a running preview to record from.
        run(recorder, 200);
        View record = recorder.findViewById(R.id.rbv_record);
        record.performClick();
        run(recorder, 4000);
        record.performClick();
        // Encoding the take and joining its sound can take real time. The loop therefore keeps
        // advancing device time until the editor intent appears or 20 s of wall-clock time pass.
        long end = System.currentTimeMillis() + 20_000;
        Intent edit = null;
        while (edit == null && System.currentTimeMillis() < end) {
            run(recorder, 200);
            edit = shadowOf(recorder).getNextStartedActivity();
        }
        assertNotNull("editor opened", edit);
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor must be opened with select mode 8 and a non-empty video file.
        assertEquals(8, edit.getIntExtra("intent_select_mode", 0));
        File video = new File(edit.getStringExtra("video_path"));
        assertTrue(video.length() > 0);
        AppDriver.knowVideo(video.getPath());
    }

    /** The editor trims the video, adds a sticker and a word sticker, and exports it. */
    @Test
    public void d19EditsAndExportsAVideo() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "take.mp4");
        // The editor reads the duration from metadata, registered next as 10000 ms, rather than
        // from the file's contents.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(video.getPath(),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class,
                new Intent().putExtra("video_path", video.getPath())).setup().get();
        ViewPager pager = editor.findViewById(R.id.vp_sticker_list);
        // The sticker pager gets its adapter only after setup, so later taps wait for it.
        waitUntil(() -> pager.getAdapter() != null);

        // trim: the start handle dragged to 30 %
        editor.findViewById(R.id.iv_video_crop).performClick();
        View range = editor.findViewById(R.id.vcrc_video_edit);
        // With no real layout pass the range view has no width. Laying it out 1000 px wide makes
        // the drag to x = 300 equal the 30 % noted above.
        range.layout(0, 0, 1000, 100);
        long now = SystemClock.uptimeMillis();
        range.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 50, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 50, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 50, 0));
        // The confirm button is looked up inside the frame cropper layout, because another
        // tv_edit_ok sits in the edit panel's confirm title.
        editor.findViewById(R.id.layout_frame_cropper).findViewById(R.id.tv_edit_ok).performClick();

        // a sticker from the panel
        editor.findViewById(R.id.iv_sticker).performClick();
        // Half a second of main-looper time lets the sticker panel fill its list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView stickers = editor.findViewById(R.id.rv_sticker_list);
        stickers.measure(0, 0);
        // Measuring and laying out the list makes it create child views. Without this,
        // getChildAt(0) would have nothing to return.
        stickers.layout(0, 0, 720, 400);
        stickers.getChildAt(0).findViewById(R.id.iv_sticker).performClick();
        VideoStickerContainerView container = editor.findViewById(R.id.vslv_container);
        // The count is taken after the panel sticker is added, so the +1 check below counts only
        // the word sticker.
        int before = container.getChildCount();

        // words
        editor.findViewById(R.id.iv_font_edit).performClick();
        Intent words = shadowOf(editor).getNextStartedActivity();
        VideoWordStickerActivity wordScreen = Robolectric.buildActivity(VideoWordStickerActivity.class, words).setup().get();
        ((EditText) wordScreen.findViewById(R.id.et_word_sticker)).setText("Love you");
        wordScreen.findViewById(R.id.rb_red).performClick();
        wordScreen.findViewById(R.id.tv_edit_ok).performClick();
        // The word screen runs as its own activity. Its result intent is passed back to the editor
        // as an RESULT_OK result for the request that started it.
        shadowOf(editor).receiveResult(words, Activity.RESULT_OK, shadowOf(wordScreen).getResultIntent());
        assertEquals(before + 1, container.getChildCount());

        editor.findViewById(R.id.layout_edit_panel_confirm_title).findViewById(R.id.tv_edit_ok).performClick();
        // Export finishes the editor, so the test waits for finishing and then reads its result.
        waitUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        VideoItem item = (VideoItem) shadowOf(editor).getResultIntent().getSerializableExtra("intent_video_select");
        // The exported video must have the same bytes as the input file.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(item.getVideoPath()).toPath()));
        // A .png file with the same name as the exported video must sit beside it.
        assertTrue(new File(item.getVideoPath().replace(".mp4", ".png")).isFile());
    }
}
