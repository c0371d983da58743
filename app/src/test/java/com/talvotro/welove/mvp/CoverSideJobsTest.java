package com.talvotro.welove.mvp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.cache.CacheManager;
import com.talvotro.welove.missyou.MissYouActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.settings.SetProfileActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cover's side screens (B24, B27, B28) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoverSideJobsTest extends BackendTest {

    private static Map<String, String> token(String accessToken) {
        Map<String, String> p = new HashMap<>();
        p.put("access_token", accessToken);
        return p;
    }

    /** B24: the partner's "miss you"s show as new once; mine reach the partner. */
    @Test
    public void missYouReachesThePartner() throws Exception {
        loggedIn("miss-me@example.com", "Mia");
        Map<String, Object> noah = registerOnServer("miss-noah@example.com", "pw", "Noah");
        String noahToken = (String) noah.get("access_token");
        server.getBackend().createSpace(UserSession.getInstance().getUserId(), ((Number) noah.get("user_id")).longValue());
        UserSession.UserProfile lover = new UserSession.UserProfile();
        lover.setUserId(((Number) noah.get("user_id")).longValue());
        lover.setUserName("Noah");
        UserSession.getInstance().addProfile(lover);

        server.getCoverSide().sendMissYou(token(noahToken));
        server.getCoverSide().sendMissYou(token(noahToken));

        MissYouActivity screen = Robolectric.setupActivity(MissYouActivity.class);
        TextView received = screen.findViewById(R.id.tv_miss_you_received);
        TextView sent = screen.findViewById(R.id.tv_miss_you_sent);
        waitUntil(() -> received.getText().length() > 0);
        assertEquals("Noah missed you 2 times (2 new)", received.getText().toString());

        screen.findViewById(R.id.btn_miss_you).performClick();
        waitUntil(() -> sent.getText().toString().contains("1 times"));
        assertEquals("Noah missed you 2 times (0 new)", received.getText().toString());

        Map<String, Object> noahSees = server.getCoverSide().missYouInfo(token(noahToken));
        assertEquals(1, noahSees.get("received_count"));
        assertEquals(1, noahSees.get("unread"));
        assertEquals(0, server.getCoverSide().missYouInfo(token(noahToken)).get("unread"));
    }

    /**
     * A new instance of a cover dialog; the test is skipped while the dialog is not in the build
     * (WeTogetherDialog waits for the anni screens, UserInfoDialog for chat.ChatActivity).
     */
    private static DialogFragment screen(String className) throws Exception {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            type = null;
        }
        assumeTrue(className + " is not in the build yet", type != null);
        return (DialogFragment) type.getDeclaredConstructor().newInstance();
    }

    /** B27: the "we are together" card counts the days since the couple got together; its edit button opens the anniversary editor. */
    @Test
    public void weTogetherCardCountsTheDays() throws Exception {
        loggedIn("together-me@example.com", "Tia");
        UserSession.getInstance().setTogether(LocalDate.now().minusDays(9).toString());
        FragmentActivity host = Robolectric.buildActivity(RxAppCompatActivity.class).setup().get();
        DialogFragment dialog = screen("com.talvotro.welove.mvp.maincover.WeTogetherDialog");
        dialog.show(host.getSupportFragmentManager(), "together");
        ShadowLooper.idleMainLooper();
        Dialog shown = dialog.getDialog();
        assertEquals("10", ((TextView) shown.findViewById(R.id.tv_together_days)).getText().toString());
        shown.findViewById(R.id.iv_amend_anniversary).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("com.talvotro.welove.anni.AnniversaryEditActivity", next.getComponent().getClassName());
        assertEquals(20006, next.getIntExtra("sub_type", 0));
    }

    /** B28: the user pop shows the partner's name and cached weather, reports where I am; my own card opens my profile. */
    @Test
    public void userPopShowsProfileWeatherAndLocation() throws Exception {
        loggedIn("pop-me@example.com", "Pia");
        Map<String, Object> partner = registerOnServer("pop-partner@example.com", "pw", "Paul");
        long me = UserSession.getInstance().getUserId();
        server.getBackend().createSpace(me, ((Number) partner.get("user_id")).longValue());
        UserSession.UserProfile lover = new UserSession.UserProfile();
        lover.setUserId(((Number) partner.get("user_id")).longValue());
        lover.setUserName("Paul");
        UserSession.getInstance().addProfile(lover);
        CacheManager.getInstance().setPeerWeather("Paris,Sunny,23,1");

        FragmentActivity host = Robolectric.buildActivity(RxAppCompatActivity.class).setup().get();
        DialogFragment peerPop = screen("com.talvotro.welove.mvp.maincover.UserInfoDialog");
        peerPop.show(host.getSupportFragmentManager(), "peer");
        ShadowLooper.idleMainLooper();
        Dialog shown = peerPop.getDialog();
        assertEquals("Paul", ((TextView) shown.findViewById(R.id.tv_cover_dialog_nickname)).getText().toString());
        assertEquals("23°C", ((TextView) shown.findViewById(R.id.tv_cover_dialog_weather)).getText().toString());
        assertEquals("Paris", ((TextView) shown.findViewById(R.id.tv_cover_dialog_city)).getText().toString());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_cover_dialog_chat).getVisibility());

        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        ((AMapLocationListener) peerPop).onLocationChanged(here);
        Map<String, String> p = new HashMap<>();
        p.put("access_token", UserSession.getInstance().getAccessToken());
        waitUntil(() -> !((List<?>) server.getCoverSide().weathers(p).get("weathers")).isEmpty());

        Bundle self = new Bundle();
        self.putBoolean("user_flag", true);
        DialogFragment myPop = screen("com.talvotro.welove.mvp.maincover.UserInfoDialog");
        myPop.setArguments(self);
        myPop.show(host.getSupportFragmentManager(), "me");
        ShadowLooper.idleMainLooper();
        assertEquals("Pia", ((TextView) myPop.getDialog().findViewById(R.id.tv_cover_dialog_nickname)).getText().toString());
        myPop.getDialog().findViewById(R.id.iv_avatar).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SetProfileActivity.class.getName(), next.getComponent().getClassName());
    }
}
