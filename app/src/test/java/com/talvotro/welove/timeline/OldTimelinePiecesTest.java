/*
 * Exercises the older timeline components one at a time, mostly hosted in a bare FragmentActivity
 * rather than in their own screens. Each test builds its own data. Covers go into
 * TimelineHeadPhotoListCache; feeds and comments are posted through TimelineJobsTest.call and read
 * back the same way to check results. Dialogs come from the fragment manager and appear only after
 * the main looper is idled, which is why idle calls precede each ShadowDialog lookup. The v2 data
 * manager and the DAO are built on the application context and checked through their own read
 * methods.
 */
package com.talvotro.welove.timeline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.timeline.FeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.timeline.comment.TimelineClickCommentCallback;
import com.talvotro.welove.timeline.comment.TimelineCommentsAdapter;
import com.talvotro.welove.timeline.data.TimeLineDao;
import com.talvotro.welove.timeline.data.TimeLineDataManagerV2;
import com.talvotro.welove.timeline.feedqueue.FeedUploadTask;
import com.talvotro.welove.timeline.gallery.EditSelectedImageActivity;
import com.talvotro.welove.timeline.gallery.data.PhotoViewData;
import com.talvotro.welove.capture.image.ImagePickerDialog;
import android.app.Activity;
import com.talvotro.welove.timeline.dialog.HeadPhotoInspectionDialog;
import com.talvotro.welove.timeline.headphoto.TimelineHeadPhoto;
import com.talvotro.welove.timeline.headphoto.TimelineHeadPhotoActivity;
import com.talvotro.welove.timeline.input.TimelineReplayInputBar;
import com.talvotro.welove.views.pageindicator.image.ImagePageIndicatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.talvotro.welove.timeline.TimelineJobsTest.call;
import static com.talvotro.welove.timeline.TimelineJobsTest.feeds;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The old timeline's pieces: the covers' inspection dialog, the inline comments' list, the reply bar, the upload queue. */
@RunWith(RobolectricTestRunner.class)
public class OldTimelinePiecesTest extends BackendTest {

    /**
     * Builds a cover with only a large URL and a 640 by 480 size; nothing in these assertions
     * fetches the URL.
     */
    private static TimelineHeadPhoto cover(String url) {
        TimelineHeadPhoto photo = new TimelineHeadPhoto();
        photo.setLargeUrl(url);
        photo.setWidth(640);
        photo.setHeight(480);
        return photo;
    }

    /** With covers kept, "View the covers" opens them in the old viewer; "Change the cover" opens the covers' screen. */
    @Test
    public void coversAreViewedOrChanged() {
        TimelineHeadPhotoListCache.getInstance().setPhotoList(new ArrayList<>(Arrays.asList(
                cover("http://127.0.0.1/c1.jpg"), cover("http://127.0.0.1/c2.jpg"), cover("http://127.0.0.1/c3.jpg"))));
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // In the dialog's list, index 0 opens the viewer with the cached covers and index 1 opens
        // TimelineHeadPhotoActivity.
        new HeadPhotoInspectionDialog().show(host.getSupportFragmentManager(), "covers");
        // DialogFragment.show commits through the main looper, so the dialog exists only after
        // this idle.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        Intent viewer = shadowOf(host).getNextStartedActivity();
        assertEquals(ImagePageIndicatorActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer is built from the recorded intent, so a pager count of 3 shows that all three
        // cached covers reached it.
        ImagePageIndicatorActivity pages = Robolectric.buildActivity(ImagePageIndicatorActivity.class, viewer).setup().get();
        assertEquals(3, ((ViewPager) pages.findViewById(R.id.vp_image_pages)).getAdapter().getCount());

        // A new dialog instance is shown for the second choice, and its list is looked up again.
        new HeadPhotoInspectionDialog().show(host.getSupportFragmentManager(), "covers");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        assertEquals(TimelineHeadPhotoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** In the old list: my comment is deleted on the server after a confirm; the partner's asks for a reply. */
    @Test
    @SuppressWarnings("unchecked")
    public void onlyMyInlineCommentIsDeleted() throws Exception {
        // pairByCode returns Ann's token and leaves the session signed in as Bob, so Bob is the
        // current user for the adapter.
        String annsToken = pairByCode("oldcomments.example");
        String bobsToken = UserSession.getInstance().getAccessToken();
        // Bob posts the feed. Ann then comments first and Bob second, so the server lists "Lovely"
        // before "Typo".
        long feedId = ((Number) call("/v5/timeline/feed/post", bobsToken, "text", "Picnic").get("feed_id")).longValue();
        call("/v5/timeline/comment/add", annsToken, "feed_id", String.valueOf(feedId), "text", "Lovely");
        call("/v5/timeline/comment/add", bobsToken, "feed_id", String.valueOf(feedId), "text", "Typo");
        List<TimelineComment> comments = new ArrayList<>();
        // Server comments are copied into TimelineComment objects in server order: Ann's "Lovely"
        // at 0 and Bob's "Typo" at 1.
        for (Map<String, Object> c : (List<Map<String, Object>>) call("/v5/timeline/feed/get", bobsToken, "feed_id", String.valueOf(feedId)).get("comments")) {
            TimelineComment comment = new TimelineComment();
            comment.setCommentId(((Number) c.get("comment_id")).longValue());
            comment.setUserId(((Number) c.get("user_id")).longValue());
            comment.setText((String) c.get("text"));
            comment.setTime((String) c.get("time"));
            comments.add(comment);
        }
        // heard[0] takes the new comment count from onCommentDeleted and heard[1] the position
        // given to expandKeyboard; -1 means not called yet.
        final int[] heard = {-1, -1};
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        TimelineCommentsAdapter adapter = new TimelineCommentsAdapter(host, feedId, 0, comments, new TimelineClickCommentCallback() {
            @Override
            public void onCommentDeleted(int feedPosition, int newCommentsSum) {
                heard[0] = newCommentsSum;
            }

            @Override
            public void expandKeyboard(long feed, int feedPosition, int currentPosition) {
                heard[1] = currentPosition;
            }
        });
        FrameLayout parent = new FrameLayout(host);
        // Clicking Ann's comment at 0 only asks for the keyboard with position 0, while clicking
        // Bob's at 1 opens the delete confirm.
        adapter.getView(0, null, parent).performClick();
        assertEquals(0, heard[1]);
        adapter.getView(1, null, parent).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The callback reports 1 remaining comment once the delete is done, and the server, read
        // as Ann, still holds only "Lovely".
        waitUntil(() -> heard[0] == 1);
        List<Map<String, Object>> left = (List<Map<String, Object>>) call("/v5/timeline/feed/get", annsToken, "feed_id", String.valueOf(feedId)).get("comments");
        assertEquals(1, left.size());
        assertEquals("Lovely", left.get(0).get("text"));
    }

    /** The reply bar hands over 1 to 500 characters once; an empty text or a second send while the first is out is refused. */
    @Test
    public void replyBarSendsOnceAndRefusesEmpty() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        TimelineReplayInputBar bar = new TimelineReplayInputBar(host);
        final List<String> sent = new ArrayList<>();
        bar.setTextDoneListener(sent::add);
        // With the text still empty, the click never reaches the listener.
        bar.findViewById(R.id.timeline_send_btn).performClick();
        assertEquals(0, sent.size());
        bar.getEditText().setText("Me too");
        bar.findViewById(R.id.timeline_send_btn).performClick();
        // The second click comes while isSendSucceed is still false, so only one "Me too" is
        // handed over. After setSendSucceed(true), the next click reaches the listener again,
        // making 2.
        bar.findViewById(R.id.timeline_send_btn).performClick();
        assertEquals(Arrays.asList("Me too"), sent);
        assertFalse(bar.isSendSucceed());
        bar.setSendSucceed(true);
        bar.findViewById(R.id.timeline_send_btn).performClick();
        assertEquals(2, sent.size());
    }

    /** The v2 data manager keeps a comment it added on the device, and deleting my feed drops it there and on the server. */
    @Test
    public void dataManagerV2KeepsCommentsAndDeletesMyFeed() throws Exception {
        String annsToken = pairByCode("v2data.example");
        long feedId = ((Number) call("/v5/timeline/feed/post", UserSession.getInstance().getAccessToken(), "text", "Kite").get("feed_id")).longValue();
        // The manager is built on the application context. Its callbacks report a code, and the
        // waits here treat 1 as done.
        TimeLineDataManagerV2 data = new TimeLineDataManagerV2(RuntimeEnvironment.getApplication());
        final int[] code = {0};
        // Once the callback gives 1, getFeedCommentsByFeedId returns the added comment from the
        // device's copy.
        data.addFeedComment(feedId, "Windy!", (c, receive) -> code[0] = c);
        waitUntil(() -> code[0] == 1);
        FeedCommentReceive kept = data.getFeedCommentsByFeedId(feedId, null);
        assertEquals("Windy!", kept.getComments().get(0).getText());

        // The code is reset so the wait below is satisfied only by the delete's own callback, not
        // by the earlier comment's.
        code[0] = 0;
        data.deleteTimeLineFeed(feedId, (c, receive) -> code[0] = c);
        waitUntil(() -> code[0] == 1);
        // After the delete, Ann's feed list is empty and the device no longer returns comments for
        // the feed.
        assertEquals(0, feeds(annsToken).size());
        assertNull(data.getFeedCommentsByFeedId(feedId, null));
    }

    /** A new feed kept on the device for posting waits in the upload queue as pending. */
    @Test
    public void newFeedIsQueuedAsPending() throws Exception {
        pairByCode("v2queue.example");
        TimelineFeed feed = new TimelineFeed();
        // The client id is the key the upload task is looked up by below.
        feed.setClientId("kite-cid");
        feed.setText("Kite");
        TimeLineDao dao = new TimeLineDao(RuntimeEnvironment.getApplication());
        dao.insertFeedItemAndTask(feed);
        // The WHERE text is passed with cid bound as a parameter; the test expects a single task
        // with status 1 for the new feed.
        List<FeedUploadTask> queued = dao.getFeedTaskList(" WHERE cid = ?", new String[]{"kite-cid"});
        assertEquals(1, queued.size());
        assertEquals(1, queued.get(0).getTaskStatus());
    }

    /** The old post's photo grid: the add cell offers the picker, a photo opens the review, where it is dropped after a confirm. */
    @Test
    public void postPhotoIsReviewedAndDropped() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        PostFeedPhotoAdapter grid = new PostFeedPhotoAdapter(host);
        PhotoViewData photo = new PhotoViewData();
        photo.setSdcardPath("/sdcard/DCIM/Camera/photo1.jpg");
        // The null entry becomes the add cell, so position 0 is the photo and position 1 the add
        // cell.
        grid.add(photo);
        grid.add(null);
        FrameLayout parent = new FrameLayout(host);
        grid.getView(1, null, parent).findViewById(R.id.image).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the looper runs, the add cell's click has left ImagePickerDialog as the host's
        // first fragment.
        assertEquals(ImagePickerDialog.class, host.getSupportFragmentManager().getFragments().get(0).getClass());

        grid.getView(0, null, parent).findViewById(R.id.image).performClick();
        Intent review = shadowOf(host).getNextStartedActivity();
        // The review screen is built from the intent the photo cell started; clicking rl_img asks
        // to confirm dropping the photo.
        EditSelectedImageActivity screen = Robolectric.buildActivity(EditSelectedImageActivity.class, review).setup().get();
        screen.findViewById(R.id.rl_img).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Confirming finishes with RESULT_OK and a deleteList holding the one photo.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, ((List<?>) shadowOf(screen).getResultIntent().getSerializableExtra("deleteList")).size());
    }
}
