/*
 * Drives account screens under Robolectric. Each test starts an activity directly with the intent
 * extras it reads, clicks its views, then checks toasts, finishing state, started intents or what
 * the backend reached through server recorded. Tests that hit the network block on waitUntil until
 * a toast, a finish or a stored value appears, because the screens answer asynchronously.
 * findFirst walks the view tree for screens whose WebView or ListView is looked up by type rather
 * than by id.
 */
package com.talvotro.welove.register;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens that nothing in the app starts (host intents): the forgotten password, the platform binding, the new-edition entrance and the helpers. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends BackendTest {

    @Test
    public void forgottenPasswordMailIsSentOnlyForAKnownEmail() throws Exception {
        // The account must exist before the screen starts so the second attempt can match it. The
        // first attempt uses an unregistered address and must leave the screen open with only a
        // toast.
        registerOnServer("dan@example.com", "pw", "Dan");
        ForgotPwdActivity forgot = Robolectric.setupActivity(ForgotPwdActivity.class);
        EditText email = forgot.findViewById(R.id.forgot_pwd_email);

        email.setText("nobody@example.com");
        forgot.findViewById(R.id.send_email).performClick();
        // Waiting for the toast keeps the isFinishing check from running before the answer comes
        // back.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(forgot.isFinishing());

        email.setText("dan@example.com");
        forgot.findViewById(R.id.send_email).performClick();
        waitUntil(forgot::isFinishing);
        // The screen finishing is the success signal, and the reset request list then shows the
        // mail was asked for that address.
        assertTrue(server.getAccountEndpoints().getResetRequests().contains("dan@example.com"));
    }

    @Test
    public void platformAccountIsBoundToAnExistingAccount() throws Exception {
        registerOnServer("eve@example.com", "right-pw", "Eve");
        // The secret and the refresh token are passed as empty strings rather than left out.
        Intent connectIntent = new Intent().putExtra("platform", "qq").putExtra("platformToken", "qq-token")
                .putExtra("platformTokenSecret", "").putExtra("platformExpireIn", "7776000")
                .putExtra("platformRefreshToken", "").putExtra("platformUid", "openid-eve");
        ConnectPlatformActivity connect = Robolectric.buildActivity(ConnectPlatformActivity.class, connectIntent).setup().get();
        // Pressing the existing-user button only starts the bind screen. The test builds the bind
        // activity from that started intent, so it gets exactly the intent the connect screen
        // built.
        connect.findViewById(R.id.old_user_btn).performClick();
        Intent bindIntent = shadowOf(connect).getNextStartedActivity();
        BindWeloveActivity bind = Robolectric.buildActivity(BindWeloveActivity.class, bindIntent).setup().get();

        ((EditText) bind.findViewById(R.id.bind_welove_username_input)).setText("eve@example.com");
        ((EditText) bind.findViewById(R.id.bind_welove_password_input)).setText("wrong-pw");
        bind.findViewById(R.id.bind_btn).performClick();
        // A wrong password must produce a toast and leave no access token in the session.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(UserSession.getInstance().getAccessToken());

        ((EditText) bind.findViewById(R.id.bind_welove_password_input)).setText("right-pw");
        bind.findViewById(R.id.bind_btn).performClick();
        // The test waits for both the token and a started activity before reading the intent, so
        // getNextStartedActivity does not return null.
        waitUntil(() -> UserSession.getInstance().getAccessToken() != null && shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals(LaunchActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        Map<String, String> login = new HashMap<>();
        login.put("platform", "qq");
        login.put("platform_token", "qq-token");
        login.put("platform_uid", "openid-eve");
        // A platform login with the same token and uid now reports registered as 1, which shows
        // the bind stored the link on the backend.
        assertEquals(1, ((Number) server.getBackend().platformLogin(login).get("registered")).intValue());
    }

    /** On the platform connect screen the user presses back: the exit question shows over the screen, which stays open. */
    @Test
    public void backOnThePlatformConnectScreenAsksBeforeLeaving() {
        ConnectPlatformActivity connect = Robolectric.buildActivity(ConnectPlatformActivity.class,
                new Intent().putExtra("platform", "weibo")).setup().get();
        connect.onBackPressed();
        // Fragment transactions commit asynchronously, so the dialog fragment queued by the back
        // press is committed here before findFragmentByTag looks for it.
        connect.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(connect.getSupportFragmentManager().findFragmentByTag("logout"));
        assertFalse(connect.isFinishing());
    }

    @Test
    public void webPageLoadsItsUrl() {
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1/page.html")).setup().get();
        WebView webView = findFirst(page.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1/page.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void choosingACountryReturnsItsCode() throws Exception {
        CountryCodeListActivity list = Robolectric.setupActivity(CountryCodeListActivity.class);
        ListView rows = findFirst(list.getWindow().getDecorView(), ListView.class);
        // The list fills asynchronously, so its rows are read only once it has entries.
        waitUntil(() -> rows.getCount() > 0);
        for (int i = 0; i < rows.getCount(); i++) {
            Object entry = rows.getItemAtPosition(i);
            // Rows of other types are skipped by the instanceof check. Only the row whose country
            // is China is clicked, and the loop stops there.
            if (entry instanceof CountryAdapter.CountryItem && "China".equals(((CountryAdapter.CountryItem) entry).getCountry())) {
                rows.performItemClick(null, i, rows.getItemIdAtPosition(i));
                break;
            }
        }
        // The click alone must finish the list with RESULT_OK and put the code under the extra key
        // Code.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("86", shadowOf(list).getResultIntent().getStringExtra("Code"));
    }

    /**
     * Depth-first search in pre-order. It returns the view itself if the view has the type,
     * otherwise the first match among the children in child order, or null when nothing in the
     * subtree matches. For example, a decor view holding a layout holding a WebView returns that
     * WebView after two recursive steps.
     */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newEditionEntranceOpens() {
        // Checks only that setup runs without throwing and that the content view exists.
        assertNotNull(Robolectric.setupActivity(WeLoveEntranceNewEditionActivity.class).findViewById(android.R.id.content));
    }
}
