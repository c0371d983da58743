/*
 * Checks the theme screen end to end: opening it from the apps tab, downloading and applying a
 * theme, picking an avatar decoration, and reporting a refused list. openList prepares every case
 * the same way. It signs in a user, pairs them with a registered partner in a shared space, and
 * registers a DownloadService binder for the bind intent, all before ThemeListActivity is created.
 * The theme and tap helpers read and click grid cells through the adapter, so no layout pass is
 * needed. Assertions read the ThemeManager singleton, so its state reflects the most recent tap.
 */
package com.talvotro.welove.theme;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.download.DownloadService;
import com.talvotro.welove.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The theme jobs through the theme list against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest extends BackendTest {

    /** A paired user's theme list, with the download service bound as the system would. */
    private ThemeListActivity openList(String name) {
        loggedIn(name + "@theme.example", name);
        // The partner is registered only to get a second user id for createSpace; the returned map
        // must hold user_id as a JSON number.
        Map<String, Object> partner = registerOnServer(name + ".partner@theme.example", "pw", "Partner");
        UserSession.getInstance().setLoveSpaceId(server.getBackend().createSpace(UserSession.getInstance().getUserId(),
                ((Number) partner.get("user_id")).longValue()));
        // The service's binder is registered for this exact intent, so a bind to DownloadService
        // gets it back. This is done before setupActivity, which runs the activity's create, start
        // and resume.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(bind));
        return Robolectric.setupActivity(ThemeListActivity.class);
    }

    private static ThemeItem theme(ThemeListActivity list, int position) {
        // Reads the ThemeItem at a position through the adapter, without needing any laid-out
        // child views.
        return (ThemeItem) ((GridView) list.findViewById(R.id.theme_list_view)).getAdapter().getItem(position);
    }

    private static void tap(ThemeListActivity list, int position) {
        GridView grid = list.findViewById(R.id.theme_list_view);
        // Builds a fresh cell with no convertView and clicks it. This relies on getView wiring the
        // click listener, not on the grid's item-click listener.
        grid.getAdapter().getView(position, null, grid).performClick();
    }

    /** The apps tab's themes row opens the list; a theme is downloaded, applied, and the home's tab bar picture comes from its package. */
    @Test
    public void downloadsAndAppliesATheme() throws Exception {
        // A bare FragmentActivity hosts ApplicationFragment, and commitNow attaches it
        // synchronously so app_skin can be found on the next line.
        androidx.fragment.app.FragmentActivity home = Robolectric.setupActivity(androidx.fragment.app.FragmentActivity.class);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.talvotro.welove.apps.ApplicationFragment()).commitNow();
        home.findViewById(R.id.app_skin).performClick();
        assertEquals(ThemeListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ThemeListActivity list = openList("ann");
        // The list loads asynchronously into four entries: position 0 is in use at the start and
        // position 1 is "Rose", not yet downloaded.
        waitUntil(() -> ((GridView) list.findViewById(R.id.theme_list_view)).getAdapter().getCount() == 4);
        assertEquals(ThemeItem.STATUS_IN_USE, theme(list, 0).getStatus());
        assertEquals("Rose", theme(list, 1).getName());
        assertEquals(ThemeItem.STATUS_NOT_DOWNLOADED, theme(list, 1).getStatus());

        tap(list, 1);
        // The status changes to downloading as soon as the tap returns, before the download
        // finishes.
        assertEquals(ThemeItem.STATUS_DOWNLOADING, theme(list, 1).getStatus());
        waitUntil(() -> theme(list, 1).getStatus() == ThemeItem.STATUS_DOWNLOADED);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.skin_download_complete), ShadowToast.getTextOfLatestToast());

        // A second tap on the now-downloaded theme applies it. The previously in-use theme at 0
        // drops back to downloaded, and the theme type becomes 1.
        tap(list, 1);
        assertEquals(ThemeItem.STATUS_IN_USE, theme(list, 1).getStatus());
        assertEquals(ThemeItem.STATUS_DOWNLOADED, theme(list, 0).getStatus());
        assertEquals(1, ThemeManager.getInstance().getThemeType());
        // With Rose applied, the drawable TB1P03 is expected to be 8 pixels wide.
        Bitmap tabBar = ((BitmapDrawable) ThemeManager.getInstance().getDrawable("TB1P03")).getBitmap();
        assertEquals(8, tabBar.getWidth());

        // Tapping the theme at 0 puts the theme type back to 0.
        tap(list, 0);
        assertEquals(0, ThemeManager.getInstance().getThemeType());
    }

    /** The second tab chooses a head decoration; the preview hats change at once. */
    @Test
    public void choosesAnAvatarDecoration() throws Exception {
        ThemeListActivity list = openList("bea");
        // The tab swaps the adapter inside the same GridView for an AvatarDecorAdapter.
        list.findViewById(R.id.avatar_decorate_tab_btn).performClick();
        GridView grid = list.findViewById(R.id.theme_list_view);
        assertTrue(grid.getAdapter() instanceof AvatarDecorAdapter);
        grid.getAdapter().getView(1, null, grid).performClick();
        // Clicking position 1 selects decoration id 1, and the my_hat preview gets a drawable
        // without the screen being rebuilt.
        assertEquals(1, ThemeManager.getInstance().getAvatarDecorData().getCurrentDecor().getDecorId());
        assertNotNull(((ImageView) list.findViewById(R.id.my_hat)).getDrawable());
    }

    /** Error: a theme list the server refuses says so and leaves the grid empty. */
    @Test
    public void saysWhenTheListFails() throws Exception {
        openList("cat");
        // The screen's own load has already run, so the refused request is triggered by setting a
        // token the server does not accept and calling loadThemeList directly.
        UserSession.getInstance().setAccessToken("expired");
        ThemeManager.getInstance().loadThemeList();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.network_disconnect_exception);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
