/*
 * Exercises the life board's screens under Robolectric against the server that BackendTest
 * provides, whose life API the tests also call directly to seed content and to read results back.
 * other, postedBy and commented create users, posts and comments without any screen, while
 * loggedIn picks the user the screens act as. shows and row search a view tree for an exact text,
 * shows for visible text views and row for the list row that holds the text. Each test builds the
 * screens it needs from intents, clicks through them, and waits with waitUntil for text on screen
 * or for a server-side count. bindUploadService makes binds to the upload service reach an
 * instance the test holds, so uploads can be driven and observed.
 */
package com.talvotro.welove.life;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.life.newlife.NewLifeActivity;
import com.talvotro.welove.life.newlife.NewLifeChooseGroupActivity;
import com.talvotro.welove.life.newlife.NewLifeCommentActivity;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.life.newlife.NewLifeGroupListActivity;
import com.talvotro.welove.life.newlife.NewLifeHotCommentsActivity;
import com.talvotro.welove.life.newlife.NewLifeReplyNotificationActivity;
import com.talvotro.welove.life.newlife.NewLifeUserCenterActivity;
import com.talvotro.welove.life.newlife.NewLifeUserListActivity;
import com.talvotro.welove.life.v3.LifeDetailPageActivityV3;
import com.talvotro.welove.life.newlife.NewLifeUpLoadPhotoService;
import com.talvotro.welove.life.newlife.NewlifePostActivity;
import com.talvotro.welove.life.newlife.dialog.LifeTurnawayFeedDialog;
import com.talvotro.welove.mvp.maindiscovery.MainDiscoveryFragment;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.settings.BindPhoneActivity;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.views.activity.postComment.NewLifePostCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The life board's jobs against the backend stand-in, with posts of other users on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class LifeJobsTest extends BackendTest {

    /** Another user's token after they published a post in the tab; gives the feed id. */
    private static long postedBy(String token, String title, String content, int tabId) {
        // Builds the form map that the life publish call reads; tabId chooses the post's group.
        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        p.put("title", title);
        p.put("content", content);
        p.put("tab_id", String.valueOf(tabId));
        // The map holds boxed values of no fixed numeric type, so feed_id is read as a Number and
        // widened to long.
        return ((Number) server.getLife().publish(p).get("feed_id")).longValue();
    }

    private static String other(String name) {
        // Registration goes only through the server: tests still act as the user from loggedIn
        // afterwards, as when a stranger comments on the logged-in user's post. Only the access
        // token is returned.
        return (String) registerOnServer(name.toLowerCase() + "@life.example", "pw", name).get("access_token");
    }

    private static Map<?, ?> feedOnServer(String token, long feedId) {
        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        p.put("feed_id", String.valueOf(feedId));
        // Returns the post's map from the detail answer; tests read counters such as like_cnt and
        // reply_cnt from it.
        return (Map<?, ?>) server.getLife().detail(p).get("feed");
    }

    /** Whether a text view on screen in the tree says exactly this (frames pass on the device meanwhile). */
    private static boolean shows(View view, String text) {
        // Advances the main looper by 20 ms of fake time before each search, so posted UI work and
        // layout can progress between waitUntil polls.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return found(view, text);
    }

    private static boolean found(View view, String text) {
        // getGlobalVisibleRect is false for views that are off screen or hidden, so only visible
        // text counts; the match is exact equality, not contains.
        if (view instanceof TextView && view.getGlobalVisibleRect(new android.graphics.Rect())
                && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // Depth-first over all children; the first match ends the search.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (found(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static NewLifeUpLoadPhotoService bindUploadService() {
        // The service is taken through create so that its binder is ready before any screen binds.
        NewLifeUpLoadPhotoService service = Robolectric.buildService(NewLifeUpLoadPhotoService.class).create().get();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), NewLifeUpLoadPhotoService.class);
        // Registers this instance's binder for the intent, so a bindService from the app reaches
        // the same object the test later drives with onStartCommand and inspects through
        // uploadTasks.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, bind.getComponent(), service.onBind(bind));
        return service;
    }

    /** The home's life tab opens the board; its hot page shows other users' posts under the server's tabs. */
    @Test
    public void lifeTabOpensTheBoardWithHotPosts() throws Exception {
        // The post goes into tab 4, which this test expects the board to label "Travel".
        postedBy(other("Cleo"), "Our first trip together", "The sea at sunset.", 4);
        loggedIn("amy@life.example", "Amy");
        // A plain FragmentActivity hosts the fragment, so only the fragment's own click is under
        // test; commitNow makes getView non-null at once.
        FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
        MainDiscoveryFragment life = new MainDiscoveryFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, life).commitNow();
        life.getView().findViewById(R.id.tv_discovery_board).performClick();
        // The click only records the start of NewLifeActivity, so the board is built from that
        // intent on the next lines.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NewLifeActivity.class.getName(), next.getComponent().getClassName());

        NewLifeActivity board = Robolectric.buildActivity(NewLifeActivity.class, next).setup().get();
        View root = board.getWindow().getDecorView();
        waitUntil(() -> shows(root, "Our first trip together"));
        assertTrue(shows(root, "Travel"));
    }

    /** A tab's page lists only the posts of that group. */
    @Test
    public void tabPageListsItsGroupsPosts() throws Exception {
        String dora = other("Dora");
        postedBy(dora, "Pasta for two tonight", "Tomatoes and basil.", 3);
        postedBy(dora, "A weekend in the hills", "We walked all day.", 4);
        loggedIn("ben@life.example", "Ben");
        NewLifeActivity board = Robolectric.setupActivity(NewLifeActivity.class);
        View root = board.getWindow().getDecorView();
        ViewPager pager = board.findViewById(R.id.viewpager_life);
        // Five pages are expected once the server's groups have loaded; before that the adapter
        // may be missing or shorter.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        // Jumps without a smooth scroll; page 3 is expected to hold tab 3's posts, the same
        // mapping groupListOpensAGroup checks.
        pager.setCurrentItem(3, false);
        waitUntil(() -> shows(root, "Pasta for two tonight"));
        assertFalse(shows(root, "A weekend in the hills"));
    }

    /** Error path: without a bound phone the post button asks to bind one, and leads to the binding. */
    @Test
    public void postingAsksForAPhoneFirst() throws Exception {
        loggedIn("cid@life.example", "Cid");
        NewLifeActivity board = Robolectric.setupActivity(NewLifeActivity.class);
        // The group-list icon turning visible is what the test waits for before it clicks the post
        // button.
        waitUntil(() -> board.findViewById(R.id.iv_group_list).getVisibility() == View.VISIBLE);
        FastClickUtil.notFastClick(View.NO_ID);
        board.findViewById(R.id.fab_post_feed).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // A user with no phone gets a dialog, and no screen is started before its positive button
        // (button1) is pressed.
        assertNull(shadowOf(board).getNextStartedActivity());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)).performClick();
        // The dialog's click handler starts the next screen through the looper, so it is drained
        // before reading the started intent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    /** A bound user writes a post and chooses its group; a too short title is refused first. */
    @Test
    public void postIsPublishedInTheChosenGroup() throws Exception {
        String token = loggedIn("dan@life.example", "Dan");
        // Giving the session a phone number passes the check that postingAsksForAPhoneFirst shows,
        // so the post button opens the writing screen directly.
        UserSession.getInstance().setPhoneNumber("13800000021");
        // Bound before the board is built, so any bind the posting screens make finds the service
        // instance.
        bindUploadService();
        NewLifeActivity board = Robolectric.setupActivity(NewLifeActivity.class);
        waitUntil(() -> board.findViewById(R.id.iv_group_list).getVisibility() == View.VISIBLE);
        FastClickUtil.notFastClick(View.NO_ID);
        board.findViewById(R.id.fab_post_feed).performClick();
        Intent write = shadowOf(board).getNextStartedActivity();
        NewlifePostActivity post = Robolectric.buildActivity(NewlifePostActivity.class, write).setup().get();
        ((EditText) post.findViewById(R.id.feed_title)).setText("Park");
        ((EditText) post.findViewById(R.id.feed_content)).setText("Sandwiches and a blanket, until dark.");
        // A four-letter title is refused: the button starts no screen.
        post.findViewById(R.id.tv_right).performClick();
        assertNull(shadowOf(post).getNextStartedActivity());

        ((EditText) post.findViewById(R.id.feed_title)).setText("Our picnic in the park");
        post.findViewById(R.id.tv_right).performClick();
        Intent choose = shadowOf(post).getNextStartedActivity();
        NewLifeChooseGroupActivity groups = Robolectric.buildActivity(NewLifeChooseGroupActivity.class, choose).setup().get();
        View root = groups.getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView list = groups.findViewById(R.id.rv_life_group_list);
        // measure(0, 0) passes UNSPECIFIED specs, and the explicit layout gives the list a
        // 720x1280 box, so view holders exist for findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // Position 1 is the second group, which the server check at the end expects to be "Date
        // ideas".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        groups.findViewById(R.id.tv_ok).performClick();
        // The choose-group screen finishes after the post is sent, so its finishing is the signal
        // to look at the server.
        waitUntil(groups::isFinishing);

        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        p.put("time", "0");
        List<?> mine = (List<?>) server.getLife().myPublished(p).get("feeds");
        // Exactly one post is expected, so the refused short-title attempt published nothing.
        assertEquals(1, mine.size());
        assertEquals("Our picnic in the park", ((Map<?, ?>) mine.get(0)).get("title"));
        assertEquals("Date ideas", ((Map<?, ?>) ((Map<?, ?>) mine.get(0)).get("tab")).get("name"));
    }

    /** A post opens with its text, author and comments; it is liked and commented on; an empty comment is refused. */
    @Test
    public void postIsReadLikedAndCommented() throws Exception {
        String eve = other("Eve");
        long feedId = postedBy(eve, "How we say sorry", "A note on the fridge.", 1);
        loggedIn("fay@life.example", "Fay");
        // The feed screen reads the post id and the tab id from these named extras.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewLifeFeedActivity.class)
                .putExtra(NewLifeFeedActivity.extraFeedId, feedId).putExtra(NewLifeFeedActivity.extraTabId, 1);
        NewLifeFeedActivity feed = Robolectric.buildActivity(NewLifeFeedActivity.class, open).setup().get();
        View root = feed.getWindow().getDecorView();
        waitUntil(() -> shows(root, "A note on the fridge."));
        assertTrue(shows(root, "How we say sorry") && shows(root, "Eve"));

        feed.findViewById(R.id.tv_feed_like).performClick();
        // The like is checked at the server, read through the author's token.
        waitUntil(() -> ((Number) feedOnServer(eve, feedId).get("like_cnt")).intValue() == 1);

        feed.findViewById(R.id.tv_feed_write_comment).performClick();
        Intent write = shadowOf(feed).getNextStartedActivity();
        NewLifePostCommentActivity comment = Robolectric.buildActivity(NewLifePostCommentActivity.class, write).setup().get();
        // An empty comment opens a dialog and leaves reply_cnt at 0, as the next check proves.
        comment.findViewById(R.id.tv_right).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((Number) feedOnServer(eve, feedId).get("reply_cnt")).intValue());

        ((EditText) comment.findViewById(R.id.comment_text)).setText("So sweet!");
        comment.findViewById(R.id.tv_right).performClick();
        waitUntil(comment::isFinishing);
        assertEquals(1, ((Number) feedOnServer(eve, feedId).get("reply_cnt")).intValue());
        // Hands the feed the OK result the comment screen would give back; after it the new
        // comment is expected to show in the feed's list.
        shadowOf(feed).receiveResult(write, Activity.RESULT_OK, new Intent());
        waitUntil(() -> shows(root, "So sweet!"));
    }

    /** A post with four comments shows a game ad in its third comment's row; a tap opens that game. */
    @Test
    public void postsGameAdOpensTheGame() throws Exception {
        String gil = other("Gil");
        long feedId = postedBy(gil, "Games for two", "Which one do you play?", 1);
        // Four comments make the list long enough to reach the third comment's row, where the ad
        // is expected.
        for (int i = 1; i <= 4; i++) {
            commented(gil, feedId, "Comment " + i);
        }
        loggedIn("gia@life.example", "Gia");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewLifeFeedActivity.class)
                .putExtra(NewLifeFeedActivity.extraFeedId, feedId).putExtra(NewLifeFeedActivity.extraTabId, 1);
        NewLifeFeedActivity feed = Robolectric.buildActivity(NewLifeFeedActivity.class, open).setup().get();
        View root = feed.getWindow().getDecorView();
        // Which game the ad promotes is not fixed, so each possible ad name is mapped to the
        // screen its tap should open, and the test accepts whichever one shows.
        Map<String, Class<?>> games = new HashMap<>();
        games.put("Our house", com.talvotro.welove.games.house.HouseGameLoadingActivity.class);
        games.put("Kiss game", com.talvotro.welove.games.kissXkiss.KissGameActivity.class);
        games.put("Sugar game", com.talvotro.welove.games.sugar.SugarGameLoadingActivity.class);
        games.put("Flower farm", com.talvotro.welove.games.farm.FarmGameLoadingActivity.class);
        View list = feed.findViewById(R.id.rv_new_life_feed);
        String[] game = new String[1];
        waitUntil(() -> {
            // An exact 720x6000 box lays out every row at once so row can find the ad; measuring
            // again on each poll picks up rows added as data arrives.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 6000);
            // A one-slot array lets the lambda record a hit; if several names matched, the last
            // one written would win.
            games.keySet().stream().filter(name -> row(root, "Play " + name + " together") != null).forEach(name -> game[0] = name);
            return game[0] != null;
        });
        row(root, "Play " + game[0] + " together").findViewById(R.id.rl_ad).performClick();
        // The ad's tap is read from the application's shadow rather than the activity's, where
        // this test expects the game's start to be recorded.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(games.get(game[0]).getName(), started.getComponent().getClassName());
    }

    /** The list row (a RecyclerView's child) that shows this text. */
    private static View row(View view, String text) {
        // Unlike found, there is no visibility check here, so rows laid out off screen still
        // match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            // Climbs to the direct child of a RecyclerView; the text must sit inside a
            // RecyclerView row, otherwise the climb ends in an exception instead of a result.
            while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static long commented(String token, long feedId, String text) {
        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        p.put("feed_id", String.valueOf(feedId));
        p.put("content", text);
        // The new comment comes back nested under "comment", and its comment_id is returned so
        // replies can target it.
        return ((Number) ((Map<?, ?>) server.getLife().publishComment(p).get("comment")).get("comment_id")).longValue();
    }

    /** A like on a hot comment counts at once and still counts when the list is drawn again. */
    @Test
    public void likedHotCommentKeepsItsCount() throws Exception {
        String zed = other("Zed");
        long feedId = postedBy(zed, "First trip abroad", "Passports ready.", 1);
        commented(zed, feedId, "Pack light!");
        loggedIn("lea@life.example", "Lea");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewLifeHotCommentsActivity.class)
                .putExtra("feedId", feedId).putExtra("tabId", 1).putExtra("userId", 0L);
        NewLifeHotCommentsActivity hot = Robolectric.buildActivity(NewLifeHotCommentsActivity.class, open).setup().get();
        View root = hot.getWindow().getDecorView();
        waitUntil(() -> shows(root, "Pack light!"));
        row(root, "Pack light!").findViewById(R.id.iv_comment_good).performClick();
        waitUntil(() -> "1".equals(((TextView) row(root, "Pack light!").findViewById(R.id.tv_comment_good_count)).getText().toString()));

        ((androidx.recyclerview.widget.RecyclerView) row(root, "Pack light!").getParent()).getAdapter().notifyDataSetChanged();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1", ((TextView) row(root, "Pack light!").findViewById(R.id.tv_comment_good_count)).getText().toString());
    }

    /** Hot comments open a comment's thread; a reply there reaches the commenter's notices, who answers from them; no phone, no reply. */
    @Test
    public void hotCommentThreadReplyAndNotice() throws Exception {
        String gus = other("Gus");
        long feedId = postedBy(gus, "Moving in together", "Boxes everywhere.", 1);
        String hal = loggedIn("hal@life.example", "Hal");
        // The comment is written at the server under this user's token, and then the session
        // switches to a third user who replies.
        long halsComment = commented(hal, feedId, "Label every box!");
        loggedIn("ivy@life.example", "Ivy");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewLifeHotCommentsActivity.class)
                .putExtra("feedId", feedId).putExtra("tabId", 1).putExtra("userId", 0L);
        NewLifeHotCommentsActivity hot = Robolectric.buildActivity(NewLifeHotCommentsActivity.class, open).setup().get();
        View root = hot.getWindow().getDecorView();
        waitUntil(() -> shows(root, "Label every box!"));
        FastClickUtil.notFastClick(View.NO_ID);
        // Tapping the comment's row opens its thread screen, which is built from the recorded
        // intent below.
        row(root, "Label every box!").performClick();
        Intent thread = shadowOf(hot).getNextStartedActivity();
        NewLifeCommentActivity comment = Robolectric.buildActivity(NewLifeCommentActivity.class, thread).setup().get();
        EditText reply = comment.findViewById(R.id.et_chat);
        reply.setText("Good idea, thanks");
        comment.findViewById(R.id.btn_send).performClick();
        // With no phone on the session, sending only opens a dialog; the reply is sent after a
        // phone is set.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        UserSession.getInstance().setPhoneNumber("13800000022");
        comment.findViewById(R.id.btn_send).performClick();
        View threadRoot = comment.getWindow().getDecorView();
        // A reply line shows the replier, a fixed separator and the commenter, then the text, and
        // must match exactly.
        waitUntil(() -> shows(threadRoot, "Ivy 回复 Hal : Good idea, thanks"));

        // Swapping the token makes the screens act as the commenter without a new login, so the
        // notices list is theirs.
        UserSession.getInstance().setAccessToken(hal);
        NewLifeReplyNotificationActivity notices = Robolectric.setupActivity(NewLifeReplyNotificationActivity.class);
        View noticeRoot = notices.getWindow().getDecorView();
        waitUntil(() -> shows(noticeRoot, "Good idea, thanks"));
        row(noticeRoot, "Good idea, thanks").findViewById(R.id.tv_noti_reply).performClick();
        Intent answer = shadowOf(notices).getNextStartedActivity();
        NewLifePostCommentActivity write = Robolectric.buildActivity(NewLifePostCommentActivity.class, answer).setup().get();
        ((EditText) write.findViewById(R.id.comment_text)).setText("You're welcome");
        write.findViewById(R.id.tv_right).performClick();
        Map<String, String> p = new HashMap<>();
        p.put("access_token", hal);
        p.put("feed_id", String.valueOf(feedId));
        p.put("comment_id", String.valueOf(halsComment));
        // Two replies are expected under the comment: the one from the thread and the commenter's
        // answer from the notices.
        waitUntil(() -> ((List<?>) server.getLife().replyList(p).get("replies")).size() == 2);
    }

    /** My space lists the posts I published, not others'. */
    @Test
    public void mySpaceListsMyPosts() throws Exception {
        // The other user's post goes to the same tab 2, so only authorship separates the two
        // posts.
        postedBy(other("Kim"), "Not mine at all", "Someone else's.", 2);
        String me = loggedIn("leo@life.example", "Leo");
        postedBy(me, "Our rainy day plans", "Board games and tea.", 2);
        NewLifeUserCenterActivity space = Robolectric.setupActivity(NewLifeUserCenterActivity.class);
        FastClickUtil.notFastClick(View.NO_ID);
        space.findViewById(R.id.rl_user_center_publish_layout).performClick();
        // The publish entry in the user centre starts the list of this user's posts.
        Intent list = shadowOf(space).getNextStartedActivity();
        NewLifeUserListActivity mine = Robolectric.buildActivity(NewLifeUserListActivity.class, list).setup().get();
        View root = mine.getWindow().getDecorView();
        waitUntil(() -> shows(root, "Our rainy day plans"));
        assertFalse(shows(root, "Not mine at all"));
    }

    /** A link of a v3 post opens in its page screen. */
    @Test
    public void linkPageLoadsTheLink() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LifeDetailPageActivityV3.class)
                .putExtra("JUMP_URL", server.getBaseUrl() + "pages/life-tips");
        LifeDetailPageActivityV3 page = Robolectric.buildActivity(LifeDetailPageActivityV3.class, open).setup().get();
        // The WebView is added as the first child of webview_holder when the screen is built,
        // rather than being in the layout itself.
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.webview_holder)).getChildAt(0);
        assertEquals(server.getBaseUrl() + "pages/life-tips", shadowOf(web).getLastLoadedUrl());
    }

    /** The comment box (ll_feed_comment) of the row that shows this text. */
    private static View commentBox(View root, String text) {
        // Narrows a row to its comment box, which is the part that takes the long press and the
        // click.
        return row(root, text).findViewById(R.id.ll_feed_comment);
    }

    /** A long press on my comment deletes it after confirming; on another's comment it offers nothing. */
    @Test
    public void myCommentIsDeleted() throws Exception {
        String max = other("Max");
        long feedId = postedBy(max, "First dance lessons", "Two left feet.", 1);
        commented(max, feedId, "We laughed a lot");
        String me = loggedIn("nia@life.example", "Nia");
        commented(me, feedId, "Keep practising!");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewLifeFeedActivity.class)
                .putExtra(NewLifeFeedActivity.extraFeedId, feedId).putExtra(NewLifeFeedActivity.extraTabId, 1);
        NewLifeFeedActivity feed = Robolectric.buildActivity(NewLifeFeedActivity.class, open).setup().get();
        View root = feed.getWindow().getDecorView();
        waitUntil(() -> shows(root, "We laughed a lot") && row(root, "Keep practising!") != null);
        // A long press on another user's comment must open nothing; Robolectric resets dialog
        // state between tests, so any dialog here would come from this press.
        commentBox(root, "We laughed a lot").performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        commentBox(root, "Keep practising!").performLongClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)).performClick();
        // reply_cnt falls from 2 to 1 once the confirmed delete reaches the server.
        waitUntil(() -> ((Number) feedOnServer(max, feedId).get("reply_cnt")).intValue() == 1);
        waitUntil(() -> !shows(root, "x") && row(root, "Keep practising!") == null);
    }

    /** The board's first two groups, as the move dialog gets them. */
    private static com.talvotro.welove.rxapi.newLife.response.LifeTabListResult twoTabs() {
        // Builds the two-group list locally, ids 1 and 2, in the form the move dialog takes
        // through initData.
        com.talvotro.welove.rxapi.newLife.response.LifeTabListResult tabs = new com.talvotro.welove.rxapi.newLife.response.LifeTabListResult();
        tabs.setTabs(new java.util.ArrayList<>());
        for (int id = 1; id <= 2; id++) {
            com.talvotro.welove.rxapi.newLife.model.LifeTabModel tab = new com.talvotro.welove.rxapi.newLife.model.LifeTabModel();
            tab.setTabId(id);
            tab.setName(id == 1 ? "Love talk" : "Date ideas");
            tabs.getTabs().add(tab);
        }
        return tabs;
    }

    /** Moderation from the comment thread, and moving a post to another group, are refused to a non-moderator (the move dialog stays open). */
    @Test
    public void moderationIsRefusedToNonModerators() throws Exception {
        String ola = other("Ola");
        long feedId = postedBy(ola, "Too many adverts here", "Buy now.", 1);
        commented(ola, feedId, "Cheap rings, click");
        loggedIn("pam@life.example", "Pam");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewLifeHotCommentsActivity.class)
                .putExtra("feedId", feedId).putExtra("tabId", 1);
        NewLifeHotCommentsActivity hot = Robolectric.buildActivity(NewLifeHotCommentsActivity.class, open).setup().get();
        View root = hot.getWindow().getDecorView();
        waitUntil(() -> shows(root, "Cheap rings, click"));
        FastClickUtil.notFastClick(View.NO_ID);
        row(root, "Cheap rings, click").performClick();
        NewLifeCommentActivity thread = Robolectric.buildActivity(NewLifeCommentActivity.class,
                shadowOf(hot).getNextStartedActivity()).setup().get();
        // Calls the thread's moderation callback directly, with no target and 0; for a user who is
        // not a moderator it ends in the refusal toast.
        thread.onForbidTemporarily(null, 0);
        waitUntil(() -> "Only moderators may do this".equals(ShadowToast.getTextOfLatestToast()));

        LifeTurnawayFeedDialog move = new LifeTurnawayFeedDialog();
        // The post sits in group 1, so the dialog is expected to offer only the other group.
        move.initData(twoTabs(), 1, feedId);
        move.showDialog(thread.getSupportFragmentManager());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = move.getDialog().getWindow().getDecorView();
        waitUntil(() -> shows(dialog, "Date ideas"));
        assertFalse(shows(dialog, "Love talk"));
        row(dialog, "Date ideas").performClick();
        dialog.findViewById(R.id.tv_ok).performClick();
        // Real time passes so that work running off the main thread can finish before the looper
        // is drained; the dialog still showing means the move was not carried out.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(move.getDialog().isShowing());
    }

    /** The move dialog open on a post still lists the other group after the screen turns. */
    @Test
    public void moveDialogKeepsItsGroupsOverARotation() throws Exception {
        long feedId = postedBy(other("Vic"), "Camping by the lake", "Stars all night.", 1);
        loggedIn("wes@life.example", "Wes");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewLifeFeedActivity.class)
                .putExtra(NewLifeFeedActivity.extraFeedId, feedId).putExtra(NewLifeFeedActivity.extraTabId, 1);
        org.robolectric.android.controller.ActivityController<NewLifeFeedActivity> feed =
                Robolectric.buildActivity(NewLifeFeedActivity.class, open).setup();
        LifeTurnawayFeedDialog move = new LifeTurnawayFeedDialog();
        move.initData(twoTabs(), 1, feedId);
        move.showDialog(feed.get().getSupportFragmentManager());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity; the dialog comes back from the fragment
        // manager's saved state under its simple class name, so its groups must survive that
        // restore.
        feed.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LifeTurnawayFeedDialog shown = (LifeTurnawayFeedDialog) feed.get().getSupportFragmentManager()
                .findFragmentByTag(LifeTurnawayFeedDialog.class.getSimpleName());
        View dialog = shown.getDialog().getWindow().getDecorView();
        waitUntil(() -> shows(dialog, "Date ideas"));
        assertFalse(shows(dialog, "Love talk"));
    }

    /** A moderator's reply thread offers the post's moderation; muting a reply's author for ever deletes the reply and the author may comment no more. */
    @Test
    public void moderatorMutesAReplyAuthor() throws Exception {
        String sam = other("Sam");
        long feedId = postedBy(sam, "Hello from the hills", "Sunny.", 1);
        long commentId = commented(sam, feedId, "Spam below");
        // One map serves publishReply, replyList and the final publishComment, so all three name
        // the same post and comment under the author's token.
        Map<String, String> p = new HashMap<>();
        p.put("access_token", sam);
        p.put("feed_id", String.valueOf(feedId));
        p.put("comment_id", String.valueOf(commentId));
        p.put("content", "Buy pills");
        server.getLife().publishReply(p);
        // The moderator list is read from this system property; the finally block clears it so
        // later tests do not inherit moderator rights.
        System.setProperty("welove.group.admins", "una@life.example");
        try {
            loggedIn("una@life.example", "Una");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), NewLifeFeedActivity.class)
                    .putExtra(NewLifeFeedActivity.extraFeedId, feedId).putExtra(NewLifeFeedActivity.extraTabId, 1);
            NewLifeFeedActivity feed = Robolectric.buildActivity(NewLifeFeedActivity.class, open).setup().get();
            View root = feed.getWindow().getDecorView();
            waitUntil(() -> shows(root, "Spam below"));
            FastClickUtil.notFastClick(View.NO_ID);
            // A click on the comment box opens the comment's thread, built from the recorded
            // intent below.
            row(root, "Spam below").findViewById(R.id.ll_feed_comment).performClick();
            NewLifeCommentActivity thread = Robolectric.buildActivity(NewLifeCommentActivity.class,
                    shadowOf(feed).getNextStartedActivity()).setup().get();
            View threadRoot = thread.getWindow().getDecorView();
            waitUntil(() -> shows(threadRoot, "Sam 回复 Sam : Buy pills"));
            row(threadRoot, "Sam 回复 Sam : Buy pills").performLongClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The long press opens a menu, and its forbid-for-ever entry removes the reply and
            // mutes the reply's author.
            ShadowDialog.getLatestDialog().findViewById(R.id.ab_group_forbid_forver_id).performClick();
            waitUntil(() -> ((List<?>) server.getLife().replyList(p).get("replies")).isEmpty());
            // the app's own answer lands within this test
            waitUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.new_life_do_success).equals(ShadowToast.getTextOfLatestToast()));
            // The muted author's next comment is expected to return result 1503 rather than being
            // published.
            assertEquals(1503, ((Number) server.getLife().publishComment(p).get("result")).intValue());
        } finally {
            System.clearProperty("welove.group.admins");
        }
    }

    /** A photo picked for a post is uploaded in the background and published with it. */
    @Test
    public void postWithAPhoto() throws Exception {
        String token = loggedIn("quin@life.example", "Quin");
        UserSession.getInstance().setPhoneNumber("13800000023");
        NewLifeUpLoadPhotoService service = bindUploadService();
        // Writes a real 64x48 JPEG into the cache dir, so the picker result points at a file that
        // can actually be read and uploaded.
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.jpg");
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.talvotro.welove.rxapi.newLife.model.LifeTabModel travel = new com.talvotro.welove.rxapi.newLife.model.LifeTabModel();
        travel.setTabId(4);
        travel.setName("Travel");
        com.talvotro.welove.rxapi.newLife.response.LifeTabListResult tabs = new com.talvotro.welove.rxapi.newLife.response.LifeTabListResult();
        // A one-group list holding only tab 4, "Travel", is handed to the post screen with
        // position 1.
        tabs.setTabs(new java.util.ArrayList<>(java.util.Collections.singletonList(travel)));
        Intent write = new Intent(RuntimeEnvironment.getApplication(), NewlifePostActivity.class)
                .putExtra(NewlifePostActivity.EXTRA_LIST, tabs).putExtra(NewlifePostActivity.EXTRA_POSITION, 1);
        NewlifePostActivity post = Robolectric.buildActivity(NewlifePostActivity.class, write).setup().get();
        post.findViewById(R.id.iv_photo_item).performClick();
        Intent picker = shadowOf(post).getNextStartedActivity();
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Intent[] add = new Intent[1];
        // Robolectric only records started services, so the test catches the "add" intent here and
        // passes it to onStartCommand on the bound instance itself.
        waitUntil(() -> (add[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && "add".equals(add[0].getAction()));
        service.onStartCommand(add[0], 0, 1);
        // uploadTasks empties once the service has finished every queued upload.
        waitUntil(() -> service.uploadTasks.isEmpty());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ((EditText) post.findViewById(R.id.feed_title)).setText("Sunset on the beach");
        ((EditText) post.findViewById(R.id.feed_content)).setText("The sky turned pink.");
        post.findViewById(R.id.tv_right).performClick();
        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        p.put("time", "0");
        waitUntil(() -> ((List<?>) server.getLife().myPublished(p).get("feeds")).size() == 1);
        Map<?, ?> feed = (Map<?, ?>) ((List<?>) server.getLife().myPublished(p).get("feeds")).get(0);
        // The published post must carry exactly the one uploaded image.
        assertEquals(1, ((List<?>) feed.get("images")).size());
    }

    /** The post screen's photo picker hands back a new photo; the screen's "add" reaches the upload service. */
    private static void pickPhoto(NewlifePostActivity post, NewLifeUpLoadPhotoService service, String name) throws Exception {
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Clears earlier recorded service starts, so the "add" found below comes from this pick.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        FastClickUtil.notFastClick(View.NO_ID);
        post.findViewById(R.id.iv_photo_item).performClick();
        Intent picker = shadowOf(post).getNextStartedActivity();
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Intent[] add = new Intent[1];
        waitUntil(() -> (add[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && "add".equals(add[0].getAction()));
        // Lets 100 ms of fake time pass on the main looper before the service gets the intent, so
        // the screen's own work from the pick runs first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        service.onStartCommand(add[0], 0, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The statuses of the post screen's photos, as the screen keeps them in its draft. */
    private static List<Integer> photoStatuses() {
        Object draft = com.talvotro.welove.prefs.AppPreferences.getInstance().getNewLifePhotoDraft();
        // The statuses are read from the draft kept in AppPreferences, not from the screen; empty
        // slots are skipped, so the list holds only picked photos, in order.
        return ((com.talvotro.welove.life.newlife.model.PhotoDraft) draft).getPhotoItems().stream()
                .filter(java.util.Objects::nonNull).map(com.talvotro.welove.life.newlife.model.PhotoItem::getStatus)
                .collect(java.util.stream.Collectors.toList());
    }

    /** Offline, a picked photo shows as failed; back online, the next photo picked sends both. */
    @Test
    public void photoUploadGoesOnWhenTheNetworkIsBack() throws Exception {
        loggedIn("rae@life.example", "Rae");
        NewLifeUpLoadPhotoService service = bindUploadService();
        android.net.ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        // Marking the default network inactive makes the first photo's upload end as
        // STATUS_FAILED.
        shadowOf(network).setDefaultNetworkActive(false);
        NewlifePostActivity post = Robolectric.setupActivity(NewlifePostActivity.class);
        pickPhoto(post, service, "lake.jpg");
        assertEquals(java.util.Arrays.asList(com.talvotro.welove.life.newlife.model.PhotoItem.STATUS_FAILED), photoStatuses());

        shadowOf(network).setDefaultNetworkActive(true);
        // After the network is back, one more pick is expected to send the failed photo again with
        // the new one, so both end uploaded.
        pickPhoto(post, service, "hill.jpg");
        waitUntil(() -> service.uploadTasks.isEmpty());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int uploaded = com.talvotro.welove.life.newlife.model.PhotoItem.STATUS_UPLOADED;
        assertEquals(java.util.Arrays.asList(uploaded, uploaded), photoStatuses());
    }

    /** The board's group list turns the board to the chosen group's page, with its posts. */
    @Test
    public void groupListOpensAGroup() throws Exception {
        postedBy(other("Rex"), "Dinner by candlelight", "Soup and bread.", 3);
        loggedIn("sue@life.example", "Sue");
        NewLifeActivity board = Robolectric.setupActivity(NewLifeActivity.class);
        waitUntil(() -> board.findViewById(R.id.iv_group_list).getVisibility() == View.VISIBLE);
        FastClickUtil.notFastClick(View.NO_ID);
        board.findViewById(R.id.iv_group_list).performClick();
        Intent pick = shadowOf(board).getNextStartedActivity();
        NewLifeGroupListActivity groups = Robolectric.buildActivity(NewLifeGroupListActivity.class, pick).setup().get();
        View list = groups.getWindow().getDecorView();
        waitUntil(() -> shows(list, "Cooking"));
        row(list, "Cooking").performClick();
        // Clicking a group finishes the list screen right away, with its result already set.
        assertTrue(groups.isFinishing());
        // Hands the board the list screen's own result code and intent, as Robolectric does not
        // return them on its own.
        shadowOf(board).receiveResult(pick, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        ViewPager pager = board.findViewById(R.id.viewpager_life);
        // "Cooking" is expected to turn the board to page 3, where tab 3's posts are shown.
        assertEquals(3, pager.getCurrentItem());
        waitUntil(() -> shows(board.getWindow().getDecorView(), "Dinner by candlelight"));
    }

    /** A notice opens its post, and is deleted from the list and the server after confirming. */
    @Test
    public void noticeOpensItsPostAndIsDeleted() throws Exception {
        String tom = loggedIn("tom@life.example", "Tom");
        long feedId = postedBy(tom, "Our first flat together", "Tiny but ours.", 1);
        // Someone else's comment on the logged-in user's post creates the notice, and the session
        // still belongs to the post's author.
        commented(other("Uma"), feedId, "Congratulations!");
        NewLifeReplyNotificationActivity notices = Robolectric.setupActivity(NewLifeReplyNotificationActivity.class);
        View root = notices.getWindow().getDecorView();
        waitUntil(() -> shows(root, "Congratulations!"));
        row(root, "Congratulations!").performClick();
        Intent opened = shadowOf(notices).getNextStartedActivity();
        assertEquals(NewLifeFeedActivity.class.getName(), opened.getComponent().getClassName());
        // The notice opens the feed screen with the post's id under the feed screen's own extra
        // key.
        assertEquals(feedId, opened.getLongExtra(NewLifeFeedActivity.extraFeedId, 0));

        row(root, "Congratulations!").performLongClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)).performClick();
        Map<String, String> p = new HashMap<>();
        p.put("access_token", tom);
        p.put("time", "0");
        // The notice list is read back with type "1" from the start, and must be empty after the
        // delete.
        p.put("type", "1");
        waitUntil(() -> ((List<?>) server.getLifeMessages().list(p).get("messages")).isEmpty());
    }

    /** A list row's picture, reused for a post whose picture is empty, drops the earlier post's load still running. */
    @Test
    public void aReusedPictureGivenNoSourceDropsTheEarlierLoad() throws Exception {
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "row.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        android.widget.ImageView row = new android.widget.ImageView(RuntimeEnvironment.getApplication());
        // Starts a load of a real picture into the view, then at once gives the same view a load
        // with no source, as a reused list row would get.
        com.talvotro.lib.imageloader.ImageLoader.getInstance().load(picture.getPath()).into(row);
        com.talvotro.lib.imageloader.ImageLoader.getInstance().load("").into(row);
        long end = System.currentTimeMillis() + 10_000;
        // Waits in real time, for at most 10 seconds, while the main looper has nothing queued,
        // that is until the earlier load posts its result to the main thread.
        while (shadowOf(android.os.Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10); // until the earlier load hands its picture to the main thread
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After that posted work runs, the view must still hold no drawable, so the earlier load's
        // picture was dropped.
        assertNull(row.getDrawable());
    }
}
