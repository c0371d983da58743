/*
 * Robolectric tests of the action cards Bob sees for his partner Ann, with the two paired through
 * the inherited backend. In each test Ann acts on the server first, by posting a moment or liking
 * one of Bob's. The test then drives Bob's screens, starting from a push intent, a bubble fetched
 * with the app's own request, or a plain launch. Screens are chained by building each activity
 * from the next intent the previous one started, so the routing itself is exercised. Server
 * queries then confirm that the card was marked read and that the reaction reached Ann's likes.
 */
package com.talvotro.welove.circle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.rxapi.circle.BubbleListReq;
import com.talvotro.welove.rxapi.circle.BubbleListResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The partner's action cards (push card, bubble, the partner's likes) between two paired users. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class CircleJobsTest extends BackendTest {

    /** A moment posted by the token's user; gives its feed id. */
    private static long posted(String token, String text) {
        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        p.put("text", text);
        // The server's reply carries the new feed_id as a Number.
        return ((Number) server.getTimeline().post(p).get("feed_id")).longValue();
    }

    /** The unread bubbles (the partner's new things) of the token's user on the server. */
    private static List<?> bubbles(String token) {
        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        // The list empties once Bob's app marks his bubbles read, which the tests wait for.
        return (List<?>) server.getCircle().bubbleList(p).get("bubbles");
    }

    /** The partner's likes that the token's user has not seen yet (then seen). */
    private static List<?> likes(String token) {
        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        return (List<?>) server.getCircle().latest(p).get("data");
    }

    /** The next screen that this screen started of that class (others it started are passed over). */
    private static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        // A one-slot array lets the lambda hand back the match, since it cannot assign a local
        // variable.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Drains started intents in order; intents that do not match are consumed, so a later
            // call will not see them.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aPushOfThePartnersMomentOpensItsCardThroughTheHomeTakesAReactionAndGoesToChat() throws Exception {
        // pairByCode returns Ann's token, while the session, read on the next line, is Bob's.
        String ann = pairByCode("circle-push.example");
        String bob = UserSession.getInstance().getAccessToken();
        long feedId = posted(ann, "Our first picnic");
        // Ann's post gives Bob a bubble, and its action_feed_id goes into the push's parameters.
        long actionFeedId = ((Number) ((Map<?, ?>) bubbles(bob).get(0)).get("action_feed_id")).longValue();
        // A notification tap is imitated: LaunchActivity gets the card's class name and JSON
        // parameters of type 10001.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("level3_class", WeloveCircleActivity.class.getName())
                .putExtra("intent_params", "{\"type\":10001,\"actionFeedId\":" + actionFeedId + ",\"timelineId\":" + feedId
                        + ",\"content\":\"Our first picnic\"}");
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, push).setup().get();
        // Each screen is built from the intent the previous one started, so launch, home and card
        // routing is all exercised.
        Activity home = Robolectric.buildActivity(MainCoverActivity.class, started(launch, MainCoverActivity.class)).setup().get();
        Activity card = Robolectric.buildActivity(WeloveCircleActivity.class, started(home, WeloveCircleActivity.class)).setup().get();
        // An empty bubble list shows that opening the card marked it read on the server.
        waitUntil(() -> "Our first picnic".equals(text(card, R.id.tv_timeline_text)) && bubbles(bob).isEmpty());

        // The heart reveals the emotion choices, and the second one is picked.
        card.findViewById(R.id.iv_heart).performClick();
        card.findViewById(R.id.rl_emotion_2).performClick();
        waitUntil(() -> card.findViewById(R.id.ll_after_emotion).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.tv_to_chat).performClick();
        started(card, ChatActivity.class);
        // Emotion 2 is recorded as action [1], and emotion 3 as [2] in the next test, so the
        // action is the emotion's number minus one.
        Map<?, ?> like = (Map<?, ?>) ((Map<?, ?>) likes(ann).get(0)).get("push_like");
        assertEquals("[1]", like.get("action"));
        assertEquals("timeline_create", like.get("type"));
    }

    @Test
    public void aBubbleOfThePartnersMomentIsListedReadAndTakesAReaction() throws Exception {
        String ann = pairByCode("circle-bubble.example");
        posted(ann, "Sunset walk");
        List<BubbleListResult.BubblesBean> listed = new ArrayList<>();
        // The app's own request class and subscriber fetch the list, so the bubble is the parsed
        // BubblesBean the app would pass on.
        BubbleListReq req = new BubbleListReq(new ApiSubscriber<BubbleListResult>() {
            @Override
            public void onNext(BubbleListResult result) {
                listed.addAll(result.getBubbles());
            }
        }, RuntimeEnvironment.getApplication());
        req.setSize(10);
        RequestManager.getInstance().execute(req);
        waitUntil(() -> !listed.isEmpty());

        // The bubble travels as an intent extra, as the card screen expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeloveBubbleActivity.class).putExtra("bubble", listed.get(0));
        Activity bubble = Robolectric.buildActivity(WeloveBubbleActivity.class, intent).setup().get();
        assertEquals("Sunset walk", text(bubble, R.id.tv_timeline_text));
        // Opening the bubble screen marks Bob's bubbles read on the server.
        waitUntil(() -> bubbles(UserSession.getInstance().getAccessToken()).isEmpty());
        bubble.findViewById(R.id.iv_heart).performClick();
        bubble.findViewById(R.id.rl_emotion_3).performClick();
        waitUntil(() -> bubble.findViewById(R.id.ll_after_emotion).getVisibility() == View.VISIBLE);
        Map<?, ?> like = (Map<?, ?>) likes(ann).get(0);
        // Emotion 3 is recorded as action [2].
        assertEquals("[2]", ((Map<?, ?>) like.get("push_like")).get("action"));
        assertEquals("Sunset walk", ((Map<?, ?>) like.get("object")).get("object_text"));
    }

    @Test
    public void thePartnersLikeOpensFromTheCoverOnceAndGoesToChat() throws Exception {
        String ann = pairByCode("circle-like.example");
        // Bob posts this time, and Ann likes his moment with action [14].
        long feedId = posted(UserSession.getInstance().getAccessToken(), "Our new home");
        Map<String, String> p = new HashMap<>();
        p.put("access_token", ann);
        p.put("type", "timeline_publish");
        p.put("action", "[14]");
        p.put("object_id", String.valueOf(feedId));
        server.getCircle().like(p);

        // A plain launch with no extras; the pending like alone routes the home to the like card.
        Activity launch = Robolectric.setupActivity(LaunchActivity.class);
        Activity home = Robolectric.buildActivity(MainCoverActivity.class, started(launch, MainCoverActivity.class)).setup().get();
        Activity card = Robolectric.buildActivity(WelovePushLikeActivity.class, started(home, WelovePushLikeActivity.class)).setup().get();
        assertEquals("Our new home", text(card, R.id.tv_timeline_text));
        // The title quotes the action value as Ann sent it.
        assertTrue(text(card, R.id.tv_title).contains("[14]了你发布的时光"));
        // Opening the card leaves Bob no unseen likes, so the card opens only once.
        assertTrue(likes(UserSession.getInstance().getAccessToken()).isEmpty());
        card.findViewById(R.id.tv_to_chat).performClick();
        started(card, ChatActivity.class);
    }
}
