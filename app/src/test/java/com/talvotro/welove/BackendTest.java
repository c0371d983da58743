package com.talvotro.welove;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.talvotro.welove.api.ApiHost;
import com.talvotro.welove.invite.InviteActivity;
import com.talvotro.welove.invite.InvitedActivity;
import com.talvotro.welove.server.BackendServer;
import com.talvotro.welove.session.UserSession;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests that run the app against the backend stand-in, started once per class on a free port. */
public abstract class BackendTest {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer(0).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() throws Exception {
        System.setProperty(ApiHost.PROPERTY, server.getBaseUrl());
        // FileProvider keeps each authority's folders for the life of the process; each test has
        // folders of its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Registers an account on the server; returns the server's reply (access_token, user_id, ...). */
    protected static Map<String, Object> registerOnServer(String email, String password, String name) {
        Map<String, String> p = new HashMap<>();
        p.put("email", email);
        p.put("password", password);
        p.put("user_name", name);
        p.put("gender", "0");
        return server.getBackend().register(p);
    }

    /** Registers an account and stores its session as a login would; returns the access token. */
    protected static String loggedIn(String email, String name) {
        Map<String, Object> reply = registerOnServer(email, "pw", name);
        String token = (String) reply.get("access_token");
        UserSession.getInstance().setAccessToken(token);
        UserSession.UserProfile me = new UserSession.UserProfile();
        me.setUserId(((Number) reply.get("user_id")).longValue());
        me.setUserName(name);
        UserSession.getInstance().saveUserProfile(me);
        return token;
    }

    /** Ann shows her code, Bob enters and confirms it; Bob is logged in and paired after. Gives Ann's token. */
    protected static String pairByCode(String mailbox) throws Exception {
        String annsToken = loggedIn("ann@" + mailbox, "Ann");
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        TextView code = invite.findViewById(R.id.tv_invite_code);
        waitUntil(() -> code.getText().toString().replace(" ", "").length() == 6);
        String annsCode = code.getText().toString().replace(" ", "");

        loggedIn("bob@" + mailbox, "Bob");
        InvitedActivity invited = Robolectric.setupActivity(InvitedActivity.class);
        ((EditText) invited.findViewById(R.id.et_invite_code)).setText(annsCode);
        invited.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> UserSession.getInstance().getLoveSpaceId() > 0);
        return annsToken;
    }
}
