/*
 * Drives the pairing-by-invitation-code screens under Robolectric against the server that
 * BackendTest provides, covering both the partner who types a code and the inviter who waits.
 * Users come from loggedIn, which returns the access token; the screens act as whoever logged in
 * last, while the server keeps codes and pairings for earlier users. inviteCodeOnScreen reads an
 * inviter's code from InviteActivity, and post lets a partner accept that code straight at the
 * server, outside any screen. A test counts pairing as done when UserSession's love space id turns
 * positive and the screen then starts LaunchActivity.
 */
package com.talvotro.welove.invite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.register.InviteHomeActivity;
import com.talvotro.welove.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pairing by invitation code against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PairingJobsTest extends BackendTest {

    /** The inviter's code as InviteActivity shows it, digits only. */
    private static String inviteCodeOnScreen() throws Exception {
        // setupActivity runs the full create-start-resume cycle, but the code arrives from the
        // server later, so the text view can still be empty when this returns.
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        TextView code = invite.findViewById(R.id.tv_invite_code);
        // The code may be shown with spaces between digit groups, so spaces are stripped before
        // the count; waitUntil polls until six digits remain.
        waitUntil(() -> code.getText().toString().replace(" ", "").length() == 6);
        return code.getText().toString().replace(" ", "");
    }

    /**
     * Sends a form-encoded POST and returns the whole response body as a single string, so callers
     * can check it with contains.
     */
    private static String post(String path, String token, String code) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // Only the invitation code is URL-encoded; the token goes into the body as it is.
            out.write(("access_token=" + token + "&invitation_code=" + URLEncoder.encode(code, "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws an IOException from getInputStream on an error status, so a
        // rejected request fails the test here rather than returning a body.
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the entire
            // stream; an empty body makes next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void unpairedLaunchOpensTheInviteHomeWithMyCode() throws Exception {
        loggedIn("home@example.com", "Adam");
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        // The start of InviteHomeActivity is only recorded by the shadow, so the home screen is
        // built below from this very intent, keeping any extras LaunchActivity put on it.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(InviteHomeActivity.class.getName(), next.getComponent().getClassName());

        InviteHomeActivity home = Robolectric.buildActivity(InviteHomeActivity.class, next).setup().get();
        TextView myCode = home.findViewById(R.id.tvMyInviteCode);
        waitUntil(() -> myCode.getText().length() == 6);
        assertEquals("Adam", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void partnerCodeShowsTheSenderAndPairsBothUsers() throws Exception {
        loggedIn("adam@example.com", "Adam");
        String adamsCode = inviteCodeOnScreen();

        loggedIn("bea@example.com", "Bea");
        InvitedActivity invited = Robolectric.setupActivity(InvitedActivity.class);
        EditText codeField = invited.findViewById(R.id.et_invite_code);
        // A code that matches nobody shows only a toast, and the love space id stays 0, which
        // shows nothing was paired.
        codeField.setText("000000");
        invited.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, UserSession.getInstance().getLoveSpaceId());

        codeField.setText(adamsCode);
        invited.findViewById(R.id.tv_ok).performClick();
        // A valid code first opens a confirmation dialog that names the sender; nothing is
        // committed until its positive button is pressed.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.invited_confirm_name)).getText().toString().contains("Adam"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> UserSession.getInstance().getLoveSpaceId() > 0);
        // peek leaves the recorded intent in place, so the next line can still pop it and check
        // which screen was started.
        waitUntil(() -> shadowOf(invited).peekNextStartedActivity() != null);
        assertEquals(LaunchActivity.class.getName(), shadowOf(invited).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviterRefreshOpensHomeOnceThePartnerAccepted() throws Exception {
        // The first user's token is kept so this user can accept the code later through post, with
        // no screen of their own.
        String bensToken = loggedIn("ben@example.com", "Ben");
        loggedIn("cat@example.com", "Cat");
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        TextView code = invite.findViewById(R.id.tv_invite_code);
        waitUntil(() -> code.getText().toString().replace(" ", "").length() == 6);

        // A refresh before anyone has accepted must only show the invite_not_accept toast and
        // leave the screen open.
        invite.findViewById(R.id.tv_refresh).performClick();
        waitUntil(() -> invite.getString(R.string.invite_not_accept).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(invite.isFinishing());

        // The partner commits the code directly at the server; the body must contain "result":1
        // before the inviter refreshes again.
        assertTrue(post("v5/invitation/code/commit", bensToken, code.getText().toString().replace(" ", "")).contains("\"result\":1"));
        invite.findViewById(R.id.tv_refresh).performClick();
        waitUntil(() -> UserSession.getInstance().getLoveSpaceId() > 0);
        waitUntil(() -> shadowOf(invite).peekNextStartedActivity() != null);
        assertEquals(LaunchActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }
}
