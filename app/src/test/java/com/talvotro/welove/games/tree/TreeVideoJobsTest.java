/*
 * Robolectric tests of the love tree's days video against BackendTest's local server. A tree
 * page's treeVideo bridge call leads to an offer screen, then to a generator screen, which renders
 * an MP4 file. made() supplies the surface and frame callbacks that a real compositor would, and
 * polls the main looper until the generator shows its panel. The main test checks the video's
 * frame count with jcodec and then the replay, save and second-template steps. The other test
 * covers the refusal without a love space and the offer screen opened without data.
 */
package com.talvotro.welove.games.tree;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.games.GamePages;
import com.talvotro.welove.games.tree.video.LovetreeVideo1GenActivity;
import com.talvotro.welove.games.tree.video.LovetreeVideo2GenActivity;
import com.talvotro.welove.games.tree.windows.LoveTreeShareVideoDialogActivity;
import com.talvotro.welove.session.UserSession;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The love tree's days video against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TreeVideoJobsTest extends BackendTest {

    /**
     * The field is read once per test instance. Its started-activity queue is checked after each
     * step that should open a screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The tree page's treeVideo call; returns the page's answer. */
    private static String treeVideoCall() throws Exception {
        // Each call opens a fresh TreeActivity on the server's tree page, so nothing carries over
        // from an earlier call's screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TreeActivity.class)
                .putExtra(TreeActivity.WEB_URL, server.getBaseUrl() + "game/tree");
        WebView web = Robolectric.buildActivity(TreeActivity.class, intent).setup().get().getWebView();
        // The call does not come from the page's on-load attribute. It is sent directly, the way a
        // button on the page would send it.
        GamePages.call(web, "{\"methodName\":\"treeVideo\",\"context\":\"v\"}");
        // The wait checks the raw answer string for "treeVideo", so it skips any earlier answer to
        // another method.
        waitUntil(() -> GamePages.lastAnswer(web) != null && GamePages.lastAnswer(web).contains("treeVideo"));
        return GamePages.lastAnswer(web);
    }

    /**
     * The host's part (the compositor, which Robolectric lacks): the screen's TextureView gets a
     * surface, and each frame the player posts to it is shown, which tells the screen; until the
     * video is made (the screen shows its buttons).
     */
    private static void made(android.app.Activity screen, int textureId) throws Exception {
        // The texture view must already have its listener from the screen's setup, because the
        // listener is read right away.
        TextureView texture = screen.findViewById(textureId);
        SurfaceTexture surface = new SurfaceTexture(false);
        // The surface is attached to the view before the listener is told, so the view and the
        // player use the same SurfaceTexture.
        texture.setSurfaceTexture(surface);
        // The listener is read now and bound. Each frame the player posts to the surface then
        // counts as an update of the view, which is how the screen learns that playback advances.
        surface.setOnFrameAvailableListener(texture.getSurfaceTextureListener()::onSurfaceTextureUpdated);
        // Robolectric calls no availability callback, so it is made here with the view's current
        // size.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
        View panel = screen.findViewById(R.id.layout_video_gen_panel);
        // The deadline is 120 s of wall time, because generating and playing the video runs on
        // real threads.
        long end = System.currentTimeMillis() + 120_000;
        while (panel.getVisibility() != View.VISIBLE) {
            if (System.currentTimeMillis() > end) {
                // On timeout the failure message includes the screen's status text, which shows
                // how far generation got.
                fail("no video made: " + ((TextView) screen.findViewById(R.id.tv_gen_status)).getText());
            }
            // Each pass runs the UI work posted so far, then sleeps 5 ms so the player's threads
            // can move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** From the tree page to the offer, the generator, a played-back video, save and share. */
    @Test
    public void treeDaysVideoIsMadeFromTheCouplesDays() throws Exception {
        loggedIn("vic@tree.example", "Vic");
        Map<String, Object> partner = registerOnServer("val@tree.example", "pw", "Val");
        // The space is made between the logged-in user and the partner, who is registered on the
        // server only.
        UserSession.getInstance().setLoveSpaceId(server.getBackend().createSpace(
                UserSession.getInstance().getUserId(), ((Number) partner.get("user_id")).longValue()));
        // The partner signs in to the tree today: one day with the tree.
        new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + "v5/game/tree/signin?access_token="
                + partner.get("access_token")).post(RequestBody.create(null, new byte[0])).build()).execute().close();

        // The answer is also the assertion message, so a failing result code shows the whole
        // answer.
        String answer = treeVideoCall();
        assertTrue(answer, answer.contains("\"result\":1"));
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(LoveTreeShareVideoDialogActivity.class.getName(), offer.getComponent().getClassName());
        LoveTreeShareVideoDialogActivity dialog = Robolectric.buildActivity(LoveTreeShareVideoDialogActivity.class, offer).setup().get();
        // The offer's statistic line is str_tree_video_intro_stat formatted with 1, the single day
        // from the sign-in above.
        assertEquals(app.getString(R.string.str_tree_video_intro_stat, 1),
                ((TextView) dialog.findViewById(R.id.tv_tree_intro_dialog_statistic)).getText().toString());

        // Storage permissions are granted before the tap, since the generator writes the video to
        // a file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.tv_view_video).performClick();
        // The offer screen finishes as it hands over to the generator.
        assertTrue(dialog.isFinishing());
        Intent gen = shadowOf(app).getNextStartedActivity();
        assertEquals(LovetreeVideo1GenActivity.class.getName(), gen.getComponent().getClassName());
        LovetreeVideo1GenActivity screen = Robolectric.buildActivity(LovetreeVideo1GenActivity.class, gen).setup().get();

        made(screen, R.id.texture_1_gen);
        // After playback the per-day timer reads "01", the zero-padded count of the couple's one
        // day.
        assertEquals("01", ((TextView) screen.findViewById(R.id.tv_peer_timer)).getText().toString());
        int frames = 0;
        // The output file's frames are counted with jcodec. getNativeFrame returns null at the end
        // of the track.
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(screen.videoOutputFile));
        while (grab.getNativeFrame() != null) {
            frames++;
        }
        // More than 270 frames must have been written, and the message shows the actual count.
        assertTrue("frames: " + frames, frames > 270);

        screen.findViewById(R.id.iv_replay_tree_video).performClick();
        // Replay shows the replay video view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vv_replay).getVisibility());
        screen.findViewById(R.id.iv_save_tree_video).performClick();
        // The save dialog is committed as a fragment transaction, so the looper runs before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("TAG_VIDEO_DIALOG"));
        // The fragment must exist and its dialog must be showing.
        assertTrue(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TAG_VIDEO_DIALOG")).getDialog().isShowing());

        // The next video of the couple takes the other template.
        treeVideoCall();
        // The first started intent is the new offer. Tapping its view button starts the generator
        // taken next.
        Robolectric.buildActivity(LoveTreeShareVideoDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .findViewById(R.id.tv_view_video).performClick();
        Intent second = shadowOf(app).getNextStartedActivity();
        // Between two videos of the same couple the screen changes from the first template to the
        // second.
        assertEquals(LovetreeVideo2GenActivity.class.getName(), second.getComponent().getClassName());
        // The second template has its own texture view id, which made() needs to find it.
        made(Robolectric.buildActivity(LovetreeVideo2GenActivity.class, second).setup().get(), R.id.texture_2_gen);
    }

    /** Without a love space the page gets the server's refusal and no video is offered; without info, no generator. */
    @Test
    public void noVideoWithoutTreeOrInfo() throws Exception {
        // Only logged in: no partner and no love space.
        loggedIn("solo@tree.example", "Solo");
        // Without a space the page's answer carries result 1411, and the next line checks that no
        // offer screen is started.
        assertTrue(treeVideoCall().contains("\"result\":1411"));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The offer screen is built with no intent, so it has none of the video's data.
        LoveTreeShareVideoDialogActivity dialog = Robolectric.setupActivity(LoveTreeShareVideoDialogActivity.class);
        dialog.findViewById(R.id.tv_view_video).performClick();
        // The tap gives a toast with video_error formatted with "0x02", and no generator is
        // started.
        assertEquals(app.getString(R.string.video_error, "0x02"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
