/*
 * Checks that LaunchActivity, for a paired user, starts MainCoverActivity. The test then builds
 * that cover from the started intent and checks its texts, what back does, and its tab bar. Each
 * test pairs first with pairByCode, so the launch sees a paired session.
 */
package com.talvotro.welove.mvp;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The home frame: a paired user's start opens the couple cover and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeFrameTest extends BackendTest {

    /** What the start opens for the logged-in user, set up. */
    private static MainCoverActivity home() {
        // Robolectric only records the start, so the cover is built from the recorded intent,
        // keeping whatever extras the launch put in it.
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainCoverActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainCoverActivity.class, next).setup().get();
    }

    @Test
    public void pairedStartShowsTheCoverWithThePartnerAndTheDaysTogether() throws Exception {
        pairByCode("cover.example");
        MainCoverActivity home = home();

        TextView loverName = home.findViewById(R.id.tv_lover_name);
        TextView days = home.findViewById(R.id.tv_our_days);
        // Both texts arrive from the server asynchronously. The pairing has just happened, so the
        // count is expected to be 1.
        waitUntil(() -> "Ann".equals(loverName.getText().toString()));
        waitUntil(() -> "1".equals(days.getText().toString()));

        // Back keeps the home alive in the background.
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    @Test
    public void tabsSwitchPagesAndTheChatTabOpensTheChat() throws Exception {
        pairByCode("tabs.example");
        MainCoverActivity home = home();
        ViewPager tabs = home.findViewById(R.id.vp_main_base);

        // The game tab maps to page 2 and the life tab to page 1 of the ViewPager.
        home.findViewById(R.id.ab_home_game_container).performClick();
        assertEquals(2, tabs.getCurrentItem());
        home.findViewById(R.id.ab_home_life_container).performClick();
        assertEquals(1, tabs.getCurrentItem());

        // Chat opens once storage may be written.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears earlier recorded starts so that the next read sees only what the chat tab starts.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.ab_home_chat_container).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
