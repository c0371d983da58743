/*
 * Checks the session tasks of a logged-in user: the passcode lock on return, saving the profile,
 * being forced out once the server drops the token, and logging out from settings. Each test logs
 * in through the inherited loggedIn helper, which registers on the server and fills UserSession,
 * then drives real activities with Robolectric. Afterwards it checks both the local session and
 * the server's own reply. Requests answer on other threads, so the tests wait through waitUntil,
 * and dialogs that need a yes go through confirmLatestDialog.
 */
package com.talvotro.welove;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talvotro.welove.framework.tab.TabFrameSingleActivity;
import com.talvotro.welove.screenlock.PasscodeActivity;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.settings.SetProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screen lock, profile editing, logout and kick-out against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends BackendTest {

    /**
     * Fails the test unless the latest dialog is showing, presses its positive button, then drains
     * the main looper so the click's follow-up work has run before the caller checks anything.
     */
    private static AlertDialog confirmLatestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void passcodeLocksTheAppOnReturnUnlessSkippedOnce() {
        loggedIn("lock@example.com", "Ann");
        // The lock needs both the switch and a passcode; even with both set before setup, the
        // first resume starts no lock screen, as the next assert shows.
        ScreenLockManager.getInstance().setLockEnabled(true);
        ScreenLockManager.getInstance().setPasscode("1234");
        ActivityController<SetProfileActivity> screen = Robolectric.buildActivity(SetProfileActivity.class).setup();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        // Stopping and restarting the same activity imitates leaving the app and coming back,
        // which is what makes the screen start PasscodeActivity.
        screen.pause().stop();
        screen.restart().resume();
        Intent lock = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(PasscodeActivity.class.getName(), lock.getComponent().getClassName());

        ActivityController<PasscodeActivity> passcodeScreen = Robolectric.buildActivity(PasscodeActivity.class, lock).setup();
        PasscodeActivity passcode = passcodeScreen.get();
        ((EditText) passcode.findViewById(R.id.passcode_input)).setText("9999");
        // A wrong code such as 9999 keeps the passcode screen open and shows the error view, so
        // the user can try again.
        passcode.findViewById(R.id.passcode_unlock).performClick();
        assertFalse(passcode.isFinishing());
        assertEquals(View.VISIBLE, passcode.findViewById(R.id.passcode_error).getVisibility());
        ((EditText) passcode.findViewById(R.id.passcode_input)).setText("1234");
        passcode.findViewById(R.id.passcode_unlock).performClick();
        assertTrue(passcode.isFinishing());
        passcodeScreen.pause().stop().destroy();

        // The skip flag covers exactly one return: the first stop-and-restart after setting it
        // starts nothing, and the second starts the lock screen again.
        ScreenLockManager.getInstance().setSkipNextLock(true);
        screen.pause().stop();
        screen.restart().resume();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        screen.pause().stop();
        screen.restart().resume();
        assertNotNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void savedProfileIsStoredOnTheServer() throws Exception {
        String token = loggedIn("profile@example.com", "Ann");
        SetProfileActivity profile = Robolectric.setupActivity(SetProfileActivity.class);
        // The nickname field starts filled from the profile name that loggedIn stored.
        assertEquals("Ann", ((EditText) profile.findViewById(R.id.set_profile_nickname)).getText().toString());
        ((EditText) profile.findViewById(R.id.set_profile_nickname)).setText("Annie");
        profile.findViewById(R.id.set_profile_save).performClick();
        // The screen finishes only after the server answers the save, so the test waits on
        // isFinishing instead of checking at once.
        waitUntil(profile::isFinishing);

        assertEquals("Annie", UserSession.getInstance().getCurrentProfile().getUserName());
        // Asking the server directly with the same token shows that the new name reached the
        // server, not only the local session.
        Map<String, Object> info = server.getBackend().spaceInfo(Collections.singletonMap("access_token", token));
        assertEquals("Annie", ((Map<?, ?>) ((List<?>) info.get("users")).get(0)).get("user_name"));
    }

    @Test
    public void expiredTokenKicksOutToTheLaunch() throws Exception {
        String token = loggedIn("kicked@example.com", "Ann");
        // Logging the token out on the server without the app knowing makes the screen's next
        // request come back refused.
        server.getBackend().logout(Collections.singletonMap("access_token", token));
        SetProfileActivity profile = Robolectric.setupActivity(SetProfileActivity.class);
        profile.findViewById(R.id.set_profile_save).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The local token is already cleared while the dialog is still up, before the user
        // confirms it.
        assertNull(UserSession.getInstance().getAccessToken());

        confirmLatestDialog();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TASK the launch screen replaces the whole task, so no screen
        // from the old session stays beneath it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() throws Exception {
        String token = loggedIn("logout@example.com", "Ann");
        // Turning the lock on first lets the test check that logout turns it off again.
        ScreenLockManager.getInstance().setLockEnabled(true);
        // The old unpaired home's settings tab holds the logout row, its last.
        TabFrameSingleActivity screen = Robolectric.setupActivity(TabFrameSingleActivity.class);
        screen.findViewById(R.id.tab_setting_radio_button_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView settings = screen.findViewById(R.id.settings_list);
        // The logout row is the list's last row, so its position is the row count minus one; with
        // five rows it would be 4.
        int logout = settings.getCount() - 1;
        // performItemClick needs a row view, and one built from the adapter for that position is
        // enough for the click listener.
        settings.performItemClick(settings.getAdapter().getView(logout, null, settings), logout, logout);
        shadowOf(Looper.getMainLooper()).idle();
        confirmLatestDialog();

        assertNull(UserSession.getInstance().getAccessToken());
        assertFalse(ScreenLockManager.getInstance().isLockEnabled());
        assertEquals(LaunchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The server side of logout may land after the screen switch, so the test polls until a
        // request with the old token gets result code 1104 back.
        waitUntil(() -> ((Number) server.getBackend().spaceInfo(Collections.singletonMap("access_token", token))
                .get("result")).intValue() == 1104);
    }
}
