/*
 * Runs the comment jobs on the newest-comments and single-feed screens with two paired users. The
 * data is posted to the server with TimelineJobsTest.call before each screen opens. Each screen
 * loads it asynchronously, so the tests wait for the list count. Results are checked by reading
 * the feed back from the server as Ann. commentLines finds a row's comment lines so that single
 * comments can be clicked, and comments reads one feed's comment list.
 */
package com.talvotro.welove.timeline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.timeline.comment.TimelineNewestCommentsActivity;
import com.talvotro.welove.timeline.comment.TimelineSingleFeedActivity;
import com.talvotro.welove.views.text.CommentListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static com.talvotro.welove.timeline.TimelineJobsTest.call;
import static com.talvotro.welove.timeline.TimelineJobsTest.feeds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The comment jobs through the newest-comments and single-feed screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimelineCommentsJobsTest extends BackendTest {

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> comments(String token, long feedId) throws Exception {
        // Reads as the given token's user; Gson yields nested maps and lists, so comments come
        // back as maps in server order.
        return (List<Map<String, Object>>) call("/v5/timeline/feed/get", token, "feed_id", String.valueOf(feedId)).get("comments");
    }

    /**
     * Depth-first search for the first CommentListView, returning the view itself when it is one
     * and null when the tree holds none.
     */
    private static CommentListView commentLines(View view) {
        if (view instanceof CommentListView) {
            return (CommentListView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CommentListView found = commentLines(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Bob reads Ann's new comments, replies on the feed he tapped, deletes his own comment; Ann's comment offers no delete. */
    @Test
    public void newestCommentsAreReadRepliedAndOnlyMineDeleted() throws Exception {
        String annsToken = pairByCode("newest.example");
        String bobsToken = UserSession.getInstance().getAccessToken();
        // Two feeds each get one comment from Ann, so the newest-comments list has two entries.
        // Bob's own "Typo" gives the first feed two comment lines.
        long feedId = ((Number) call("/v5/timeline/feed/post", bobsToken, "text", "Sunset").get("feed_id")).longValue();
        long otherFeedId = ((Number) call("/v5/timeline/feed/post", bobsToken, "text", "Sunrise").get("feed_id")).longValue();
        call("/v5/timeline/comment/add", annsToken, "feed_id", String.valueOf(otherFeedId), "text", "Early!");
        call("/v5/timeline/comment/add", annsToken, "feed_id", String.valueOf(feedId), "text", "So pretty");
        call("/v5/timeline/comment/add", bobsToken, "feed_id", String.valueOf(feedId), "text", "Typo");

        Activity screen = Robolectric.setupActivity(TimelineNewestCommentsActivity.class);
        ListView list = screen.findViewById(R.id.timeline_item_list);
        // The ListView count includes header and footer views, so they are subtracted to count
        // only feeds.
        waitUntil(() -> list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount() == 2);
        // The order of the two feeds is not assumed, so the row for feedId is picked by comparing
        // ids.
        int at = ((FeedWithComments) list.getAdapter().getItem(0)).getFeedId() == feedId ? 0 : 1;
        // The row is built from the adapter rather than taken from the list on screen; its comment
        // lines are then clicked directly.
        View row = list.getAdapter().getView(at, null, list);
        CommentListView lines = commentLines(row);
        assertEquals(2, lines.getChildCount());

        // Another's comment: no delete is offered (the keyboard opens for a reply).
        lines.getChildAt(0).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((EditText) screen.findViewById(R.id.et_chat)).setText("Thanks");
        // The reply goes to the feed whose line was tapped, so the wait expects a third comment on
        // feedId.
        screen.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> {
            try {
                return comments(annsToken, feedId).size() == 3;
            } catch (Exception e) {
                return false;
            }
        });

        // My comment: confirm and it is gone from the server.
        lines.getChildAt(1).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> {
            try {
                return comments(annsToken, feedId).size() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        // After the delete, the list holds Ann's comment and then Bob's reply, in that order.
        assertEquals("So pretty", comments(annsToken, feedId).get(0).get("text"));
        assertEquals("Thanks", comments(annsToken, feedId).get(1).get("text"));
    }

    /** One feed opens with its comments, and a comment added there reaches the partner. */
    @Test
    public void singleFeedShowsItsCommentsAndTakesANewOne() throws Exception {
        String annsToken = pairByCode("single.example");
        // Ann posts and comments on her own feed, while the session stays Bob's, who opens it.
        long feedId = ((Number) call("/v5/timeline/feed/post", annsToken, "text", "Beach day").get("feed_id")).longValue();
        call("/v5/timeline/comment/add", annsToken, "feed_id", String.valueOf(feedId), "text", "Come again?");

        Activity screen = Robolectric.buildActivity(TimelineSingleFeedActivity.class,
                new Intent().putExtra(TimelineSingleFeedActivity.FEED_ID, feedId)).setup().get();
        ListView list = screen.findViewById(R.id.timeline_item_list);
        waitUntil(() -> list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount() == 1);
        assertEquals(1, commentLines(list.getAdapter().getView(0, null, list)).getChildCount());
        ((EditText) screen.findViewById(R.id.et_chat)).setText("Yes!");
        screen.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> {
            try {
                // The first feed in Ann's list counts two comments once the reply arrives.
                // comment_count is read through Number because Gson parses numbers as doubles.
                return ((Number) feeds(annsToken).get(0).get("comment_count")).intValue() == 2;
            } catch (Exception e) {
                return false;
            }
        });
    }
}
