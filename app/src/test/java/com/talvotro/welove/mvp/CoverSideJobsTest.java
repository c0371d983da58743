/*
 * Runs two cover side screens against the test server: MissYouActivity and the weather row of
 * UserInfoDialog. The miss-you test links the logged-in user to a second registered account
 * through createSpace and a local UserSession profile. It then sends messages as the partner with
 * the partner's token and checks the counts on both sides, including that reading the info on the
 * server clears the unread count. The card test hosts the dialog in a bare FragmentActivity and
 * waits on the spinner and on the locating time kept in CacheManager.
 */
package com.talvotro.welove.mvp;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.cache.CacheManager;
import com.talvotro.welove.R;
import com.talvotro.welove.missyou.MissYouActivity;
import com.talvotro.welove.mvp.maincover.UserInfoDialog;
import com.talvotro.welove.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The cover's side screens against the backend stand-in: miss you, the user card. */
@RunWith(RobolectricTestRunner.class)
public class CoverSideJobsTest extends BackendTest {

    /**
     * Builds the parameter map that the cover side server calls take. Only access_token is set, so
     * each call acts as that token's owner.
     */
    private static Map<String, String> token(String accessToken) {
        Map<String, String> p = new HashMap<>();
        p.put("access_token", accessToken);
        return p;
    }

    /** The partner's "miss you"s show as new once; mine reach the partner. */
    @Test
    public void missYouReachesThePartner() throws Exception {
        loggedIn("miss-me@example.com", "Mia");
        Map<String, Object> noah = registerOnServer("miss-noah@example.com", "pw", "Noah");
        String noahToken = (String) noah.get("access_token");
        // Links the two accounts in one space on the server. The profile added below lets the
        // screen show the partner's name, Noah, locally.
        server.getBackend().createSpace(UserSession.getInstance().getUserId(), ((Number) noah.get("user_id")).longValue());
        UserSession.UserProfile lover = new UserSession.UserProfile();
        lover.setUserId(((Number) noah.get("user_id")).longValue());
        lover.setUserName("Noah");
        UserSession.getInstance().addProfile(lover);

        // Two sends before the screen opens, so it must report a total of 2 with both new.
        server.getCoverSide().sendMissYou(token(noahToken));
        server.getCoverSide().sendMissYou(token(noahToken));

        MissYouActivity screen = Robolectric.setupActivity(MissYouActivity.class);
        TextView received = screen.findViewById(R.id.tv_miss_you_received);
        TextView sent = screen.findViewById(R.id.tv_miss_you_sent);
        // The counts load asynchronously, so the wait holds until the received line has any text.
        waitUntil(() -> received.getText().length() > 0);
        assertEquals("Noah missed you 2 times (2 new)", received.getText().toString());

        // After the tap, the received line must still show 2 in total but 0 new, so sending one's
        // own marks the received ones as read.
        screen.findViewById(R.id.btn_miss_you).performClick();
        waitUntil(() -> sent.getText().toString().contains("1 times"));
        assertEquals("Noah missed you 2 times (0 new)", received.getText().toString());

        // From Noah's side: one received and one unread. The next missYouInfo call reports 0
        // unread, so reading the info is what clears the count.
        Map<String, Object> noahSees = server.getCoverSide().missYouInfo(token(noahToken));
        assertEquals(1, noahSees.get("received_count"));
        assertEquals(1, noahSees.get("unread"));
        assertEquals(0, server.getCoverSide().missYouInfo(token(noahToken)).get("unread"));
    }

    /** I open my card and tap its weather: the spinner turns, and stops once the server answers. */
    @Test
    public void userCardWeatherSpinnerStops() throws Exception {
        loggedIn("card-cara@example.com", "Cara");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        UserInfoDialog card = new UserInfoDialog();
        Bundle args = new Bundle();
        args.putBoolean("user_flag", true);
        card.setArguments(args);
        // The arguments are set before show so the dialog has them when it builds its views.
        // Idling lets the dialog attach before its views are looked up.
        card.show(host.getSupportFragmentManager(), "userInfo");
        shadowOf(Looper.getMainLooper()).idle();
        View spinner = card.getDialog().findViewById(R.id.user_weather_progress);
        card.getDialog().findViewById(R.id.ll_cover_dialog_weather).performClick();
        // Checked right after the click, before any answer can arrive, so the spinner must show
        // while the request is pending.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitUntil(() -> spinner.getVisibility() == View.GONE);
        // the card's locating is reported and noted, so the next opening doesn't locate again
        waitUntil(() -> CacheManager.getInstance().getLastLocatingTime() > 0);
    }
}
