/*
 * Drives the timeline's posting and cover flows end to end under Robolectric. Each test pairs or
 * logs in a user, works the real screens and services, then checks the result by querying the
 * backend with that user's token. System pickers are answered by hand by replying to the screen's
 * pending ACTION_GET_CONTENT request. Services are created directly and fed the intents their
 * screens recorded, since Robolectric records service starts rather than running them. Backend and
 * UI checks are polled with waitUntil, because uploads and posts finish off the main thread.
 */
package com.talvotro.welove.timeline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.videolib.videoeditor.ui.activity.VideoEditActivity;
import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.timeline.feedqueue.FeedTask;
import com.talvotro.welove.timeline.headphoto.HeadPhoto;
import com.talvotro.welove.timeline.headphoto.TimelineHeadPhotoActivity;
import com.talvotro.welove.timeline.service.TimelineFeedService;
import com.talvotro.welove.timeline.service.TimelineHeadPhotoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.talvotro.welove.timeline.TimelineJobsTest.call;
import static com.talvotro.welove.timeline.TimelineJobsTest.feeds;
import static com.talvotro.welove.timeline.TimelineJobsTest.picture;
import static com.talvotro.welove.timeline.TimelineJobsTest.startedService;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting and covers through the timeline's screens and services against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimelinePostingJobsTest extends BackendTest {

    /**
     * Counts the feeds the backend lists for the token, or returns -1 when the query throws. This
     * lets it be polled inside a waitUntil lambda without escaping an exception. -1 never matches
     * the expected 0 or 1, so a failing query just keeps the wait going.
     */
    private static int feedCount(String token) {
        try {
            return feeds(token).size();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The covers value is cast unchecked because call returns untyped map values. A missing covers
     * key gives null, whose size() throws, and that is caught and reported as -1 like any failed
     * call.
     */
    @SuppressWarnings("unchecked")
    private static int coverCount(String token) {
        try {
            return ((List<Object>) call("/v5/timeline/getInfo", token).get("covers")).size();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The feed queue's service, its failed tasks told to the list. */
    private static TimelineFeedService feedQueue(List<FeedTask> failed) {
        // The service is only created, not started: the tests call onStartCommand themselves to
        // queue tasks.
        TimelineFeedService service = Robolectric.buildService(TimelineFeedService.class).create().get();
        // The listener is how failures reach the tests; onSucceed stays empty because success is
        // confirmed through the backend's feed list instead.
        service.setFeedServiceListener(new TimelineFeedService.FeedServiceListener() {
            @Override
            public void onSucceed(FeedTask feedTask, String serverFeedId) {
            }

            @Override
            public void onFailure(FeedTask feedTask) {
                failed.add(feedTask);
            }
        });
        return service;
    }

    /** Answers the system's document picker that the screen opened, as the user picks the files. */
    private static void pickedBySystem(Activity screen, Uri... picked) throws Exception {
        // Polls until the screen has recorded a for-result start. Peek leaves it queued, so the
        // get on the next line consumes exactly that request.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // Fails unless the pending request is a content pick.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Intent answer = new Intent();
        // Needs at least one Uri, or picked[0] throws. The first Uri goes in both the clip and the
        // data field, so a screen reading either multi-select clip data or getData sees the pick.
        // For example, two picks give a two-item clip whose data is the first.
        ClipData clip = ClipData.newRawUri("", picked[0]);
        for (int i = 1; i < picked.length; i++) {
            clip.addItem(new ClipData.Item(picked[i]));
        }
        answer.setClipData(clip);
        answer.setData(picked[0]);
        // Replies with the original request intent, so the screen's onActivityResult gets the
        // request code it asked with.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, answer);
    }

    /** The feed queue's photo upload fails while the photo is missing, and the resent task posts the feed. */
    @Test
    public void failedUploadIsRetriedByTheFeedQueue() throws Exception {
        // Only this token is used afterwards, to read back what the backend lists.
        String annsToken = pairByCode("queue.example");
        File photo = new File(picture("later.jpg"));
        File kept = new File(photo.getPath() + ".kept");
        // Renaming the photo away makes the queued upload fail while keeping the bytes to restore
        // later.
        assertTrue(photo.renameTo(kept));
        List<FeedTask> failed = new ArrayList<>();
        TimelineFeedService service = feedQueue(failed);
        Intent add = new Intent(TimelineFeedService.ACTION_TASK_ADD)
                .putExtra(TimelineFeedService.TASK_CLIENT_ADD, new ArrayList<>(List.of(photo.getPath())))
                .putExtra(TimelineFeedService.FEED_CONTENT, "Rainy walk");
        // The intent carries the list of photo paths and the feed text; 1 is the start id.
        service.onStartCommand(add, 0, 1);
        waitUntil(() -> failed.size() == 1);
        // A task whose upload failed must not have posted anything.
        assertEquals(0, feedCount(annsToken));

        // Restores the photo under the path the failed task still holds.
        assertTrue(kept.renameTo(photo));
        // The same failed task is resent by its id rather than a new one added, so this checks
        // that a retry uploads and posts.
        service.resend(failed.get(0).getTaskId());
        waitUntil(() -> feedCount(annsToken) == 1);
        Map<String, Object> feed = feeds(annsToken).get(0);
        assertEquals("Rainy walk", feed.get("text"));
        assertEquals(1, ((List<?>) feed.get("photos")).size());
        // Once posted the task leaves the queue; an empty task list shows the retried task did not
        // linger.
        waitUntil(() -> service.getAllTasks().isEmpty());
    }

    /** A feed whose photo went up but whose post was refused (no love space yet) is posted by the resent task. */
    @Test
    public void refusedPostIsResentWithItsUploadedPhoto() throws Exception {
        // This user has no partner or love space yet, so the post is refused and the task lands in
        // failed.
        String token = loggedIn("late@queue.example", "Late");
        List<FeedTask> failed = new ArrayList<>();
        TimelineFeedService service = feedQueue(failed);
        service.onStartCommand(new Intent(TimelineFeedService.ACTION_TASK_ADD)
                .putExtra(TimelineFeedService.TASK_CLIENT_ADD, new ArrayList<>(List.of(picture("late.jpg"))))
                .putExtra(TimelineFeedService.FEED_CONTENT, "Late walk"), 0, 1);
        waitUntil(() -> failed.size() == 1);

        // Makes a partner and a love space directly on the backend, then stores the space id in
        // the session so the resent post has a space to go to.
        long partnerId = ((Number) registerOnServer("late.partner@queue.example", "pw", "Partner").get("user_id")).longValue();
        UserSession.getInstance().setLoveSpaceId(server.getBackend().createSpace(UserSession.getInstance().getUserId(), partnerId));
        service.resend(failed.get(0).getTaskId());
        waitUntil(() -> feedCount(token) == 1);
        // The posted feed carries exactly one photo.
        assertEquals(1, ((List<?>) feeds(token).get(0).get("photos")).size());
        waitUntil(() -> service.getAllTasks().isEmpty());
    }

    /** A picture picked for an empty slot becomes a cover; the cover's change dialog deletes it. */
    @Test
    public void coverIsAddedThenDeleted() throws Exception {
        String annsToken = pairByCode("cover.example");
        TimelineHeadPhotoService service = Robolectric.buildService(TimelineHeadPhotoService.class).create().get();
        // The cover screen binds to this service. Registering the service's binder for that intent
        // makes Robolectric hand the screen this same instance, so the test and the screen share
        // one service.
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), TimelineHeadPhotoService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        TimelineHeadPhotoActivity screen = Robolectric.setupActivity(TimelineHeadPhotoActivity.class);
        GridView grid = screen.findViewById(R.id.gv_head_photos);
        // Builds slot 0's view from the adapter and clicks its image, running the same handler as
        // the grid's own cell. The slot is empty at first, so this offers the add dialog.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Item 0 of the empty slot's dialog leads to the content pick answered on the next line.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        pickedBySystem(screen, Uri.fromFile(new File(picture("cover.jpg"))));
        // Runs the service with the intent the screen started it with, start id 1.
        service.onStartCommand(startedService(TimelineHeadPhotoService.class), 0, 1);
        // Waits for both sides: the backend lists one cover, and the adapter's slot 0 holds a
        // positive photo id. 0 is an empty slot's id, as the last wait of this test shows.
        waitUntil(() -> coverCount(annsToken) == 1 && screen.getTimelineHeadPhotoAdapter().getItem(0).getPhotoId() > 0);

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // For a filled slot, item 1 of the choices leads to a confirmation dialog whose positive
        // button deletes.
        shadowOf(choices).clickOnItem(1);
        // Waits for a new AlertDialog distinct from the choices dialog, which is the confirmation.
        waitUntil(() -> ShadowDialog.getLatestDialog() != choices && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted main-thread work so the service start is recorded before it is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        // Start id 2 marks this as a separate command from the add.
        service.onStartCommand(startedService(TimelineHeadPhotoService.class), 0, 2);
        // Both the backend and the screen must drop the cover: no covers listed, and slot 0 back
        // to photo id 0.
        waitUntil(() -> coverCount(annsToken) == 0 && screen.getTimelineHeadPhotoAdapter().getItem(0).getPhotoId() == 0);
    }

    /** The screen turns while the second cover's change dialog is open; delete there still removes that cover. */
    @Test
    public void coverDialogSurvivesARecreation() throws Exception {
        pairByCode("cover-turn.example");
        HeadPhoto second = new HeadPhoto();
        second.setPhotoId(4242);
        second.setMainUrl("http://127.0.0.1/second.jpg");
        // Seeds the cover cache with three slots, only the middle one filled, so the screen shows
        // cover 4242 at position 1 without an upload.
        HeadPhotoCache.getInstance().setPhotos(Arrays.asList(new HeadPhoto(), second, new HeadPhoto()));
        TimelineHeadPhotoService service = Robolectric.buildService(TimelineHeadPhotoService.class).create().get();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), TimelineHeadPhotoService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        ActivityController<TimelineHeadPhotoActivity> controller = Robolectric.buildActivity(TimelineHeadPhotoActivity.class).setup();
        GridView grid = controller.get().findViewById(R.id.gv_head_photos);
        // Opens the choices dialog of the filled second cover.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation destroys and rebuilds the activity as a rotation does. The latest dialog must
        // still be showing afterwards, with its choices still tied to slot 1.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choices.isShowing());
        shadowOf(choices).clickOnItem(1);
        waitUntil(() -> ShadowDialog.getLatestDialog() != choices && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent delete = startedService(TimelineHeadPhotoService.class);
        // The delete must name the remembered cover: id 4242 at position 1. The defaults 0 and -1
        // would surface if the extras were lost across the recreation.
        assertEquals(4242L, delete.getLongExtra("delete_photo_id", 0));
        assertEquals(1, delete.getIntExtra("photo_position", -1));
        // The rebuilt screen's adapter marks that slot as in progress while the delete runs.
        assertTrue(controller.get().getTimelineHeadPhotoAdapter().getItem(1).isProgress());
        // The cache is a singleton, so it is cleared to keep the seeded covers from reaching other
        // tests in the process.
        HeadPhotoCache.getInstance().setPhotos(null);
    }

    /** The first timeline shows its guide; the guide's menu choice opens the timeline's side menu. */
    @Test
    public void timelineGuideOpensTheSideMenu() throws Exception {
        pairByCode("guide.example");
        MainTimelineActivity timeline = Robolectric.setupActivity(MainTimelineActivity.class);
        // A newly paired user's timeline starts the guide for a result during setup.
        ShadowActivity.IntentForResult guideIntent = shadowOf(timeline).getNextStartedActivityForResult();
        assertEquals(TimelineGuideActivity.class.getName(), guideIntent.intent.getComponent().getClassName());
        // The guide is built from the very intent the timeline sent, so its result can be routed
        // back.
        Activity guide = Robolectric.buildActivity(TimelineGuideActivity.class, guideIntent.intent).setup().get();
        guide.findViewById(R.id.btn_timeline_guide_menu).performClick();
        assertTrue(guide.isFinishing());
        // Hands the guide's result code back to the timeline, with no data.
        shadowOf(timeline).receiveResult(guideIntent.intent, shadowOf(guide).getResultCode(), null);
        DrawerLayout menu = timeline.findViewById(R.id.dl_main_timeline);
        // Steps the clock 20 ms at a time for up to 50 frames, about one second, stopping as soon
        // as the end-side drawer is open.
        for (int frame = 0; frame < 50 && !menu.isDrawerOpen(GravityCompat.END); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            menu.computeScroll(); // the slide runs as the screen is drawn
        }
        assertTrue(menu.isDrawerOpen(GravityCompat.END));
    }

    /** The album guide shows over a blurred picture of its screen; closing it turns it off for the user. */
    @Test
    public void albumGuideShowsAndClosesForTheUser() throws Exception {
        pairByCode("album.example");
        Activity guide = Robolectric.setupActivity(TimelineAlbumGuideActivity.class);
        // Waits for the fragment tagged togetherTag before closing, so the guide's setup has
        // finished.
        waitUntil(() -> ((androidx.fragment.app.FragmentActivity) guide).getSupportFragmentManager().findFragmentByTag("togetherTag") != null);
        guide.findViewById(R.id.iv_album_guide_dialog_bottom_close).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click guard opens again
        assertTrue(guide.isFinishing());
        // The flag is per user, keyed by user id, and reads true when absent; false proves the
        // close wrote it.
        assertFalse(guide.getSharedPreferences("app_settings", 0).getBoolean("show_album_guide_" + UserSession.getInstance().getUserId(), true));
    }

    /** Today's love task is finished with a text and two photos: the feed is posted and the task completed with it. */
    @Test
    public void loveTaskIsFinishedWithAPhotoPost() throws Exception {
        String annsToken = pairByCode("task.example");
        // Task id 42 and the task's text arrive as extras.
        LoveTaskPostActivity post = Robolectric.buildActivity(LoveTaskPostActivity.class, new Intent()
                .putExtra(LoveTaskPostActivity.EXTRA_TASK_ID, 42L)
                .putExtra(LoveTaskPostActivity.EXTRA_CONTENT, "Take a photo together")).setup().get();
        ((EditText) post.findViewById(R.id.feed_text)).setText("Done, together!");
        // Choice 0 of the add cell's dialog is photos.
        chooseFromAddCell(post, 0);
        // Two pictures arrive in one multi-select answer.
        pickedBySystem(post, Uri.fromFile(new File(picture("t1.jpg"))), Uri.fromFile(new File(picture("t2.jpg"))));
        // Submits the post; the screen finishes once it is done.
        post.findViewById(R.id.tv_right).performClick();
        waitUntil(post::isFinishing);
        // The single listed feed is this post.
        Map<String, Object> feed = feeds(annsToken).get(0);
        assertEquals("Done, together!", feed.get("text"));
        assertEquals(2, ((List<?>) feed.get("photos")).size());
        long space = UserSession.getInstance().getLoveSpaceId();
        // The task's link to its feed is polled, because it may land after the screen finishes.
        // The linked id must equal the posted feed's id.
        waitUntil(() -> server.getTimeline().feedOfLoveTask(space, 42) != null);
        assertEquals(((Number) feed.get("feed_id")).longValue(), (long) server.getTimeline().feedOfLoveTask(space, 42));
    }

    /** Taps the love-task post's add cell and picks the offered choice (0 photos, 1 video). */
    private static void chooseFromAddCell(LoveTaskPostActivity post, int choice) throws InterruptedException {
        // The list has no parent layout here, so it is measured and laid out by hand at 720x400.
        // Otherwise findViewHolderForAdapterPosition returns null.
        RecyclerView photos = post.findViewById(R.id.rv_post_image);
        photos.measure(0, 0);
        photos.layout(0, 0, 720, 400);
        // Position 0 is the add cell.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Runs the list's item listener as if row choice were tapped.
        choices.performItemClick(choices, choice, choice);
    }

    /** The love task is finished with a video: the video library's editor cuts the picked video, and the post uploads it. */
    @Test
    public void loveTaskIsFinishedWithAVideoPost() throws Exception {
        String annsToken = pairByCode("taskvideo.example");
        // the device's media framework: the picked file's one track, and the cut video's first frame
        File walk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.mp4");
        // Writes 4096 seeded random bytes as the picked video and registers them as one 320x240
        // AVC track, so the editor can read a track from the file.
        byte[] bytes = new byte[4096];
        new java.util.Random(1).nextBytes(bytes);
        java.nio.file.Files.write(walk.toPath(), bytes);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(walk.getPath()), MediaFormat.createVideoFormat("video/avc", 320, 240), bytes);
        LoveTaskPostActivity post = Robolectric.buildActivity(LoveTaskPostActivity.class, new Intent()
                .putExtra(LoveTaskPostActivity.EXTRA_TASK_ID, 43L)).setup().get();
        ((EditText) post.findViewById(R.id.feed_text)).setText("Our walk");
        chooseFromAddCell(post, 1);
        // The video choice starts the library's editor for a result. Its intent is reused both to
        // build the editor and to route the result back.
        Intent edit = shadowOf(post).getNextStartedActivityForResult().intent;
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, edit).setup().get();
        pickedBySystem(editor, Uri.fromFile(walk));
        editor.findViewById(R.id.tv_video_edit_done).performClick();
        assertFalse(editor.isFinishing()); // the copy runs off the main thread
        waitUntil(editor::isFinishing);
        // The editor returns the cut file's path, which must hold byte for byte the same content
        // as the picked file.
        String cut = shadowOf(editor).getResultIntent().getStringExtra("intent_video_select");
        assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(new File(cut).toPath()));
        // Registers a frame for the cut file so the post screen can take an image from it.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(cut), 0, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        shadowOf(post).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        post.findViewById(R.id.tv_right).performClick();
        // Polls for one listed feed with a video field. A query that throws mid-upload counts as
        // not yet.
        waitUntil(() -> {
            try {
                return feeds(annsToken).size() == 1 && feeds(annsToken).get(0).get("video") != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("Our walk", feeds(annsToken).get(0).get("text"));
        long space = UserSession.getInstance().getLoveSpaceId();
        // The link from task 43 to its feed is polled as well, since it may land after the feed is
        // listed.
        waitUntil(() -> server.getTimeline().feedOfLoveTask(space, 43) != null);
    }
}
