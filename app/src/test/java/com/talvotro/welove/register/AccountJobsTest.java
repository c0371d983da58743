/*
 * Tests the account screens from the welcome screen on: registration, e-mail login, a cancelled QQ
 * sign-in and the not-registered screen. Each test drives one screen with Robolectric and reads
 * the result from started intents, toasts, dialogs, UserSession and the server state that
 * BackendTest sets up. startedClass pops the next started intent from the activity's shadow. Each
 * call therefore uses up one intent, and calls must follow the order in which the screens were
 * started.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from the welcome screen on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends BackendTest {

    /**
     * Returns null when nothing else was started; otherwise returns the target class name and
     * removes that intent from the queue.
     */
    private static String startedClass(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void welcomeButtonsOpenTheChooseScreens() {
        InitActivity welcome = Robolectric.setupActivity(InitActivity.class);
        welcome.findViewById(R.id.init_reg_btn).performClick();
        // This call takes the first intent, so the check after the login click sees only the
        // second one.
        assertEquals(ChooseRegisterActivity.class.getName(), startedClass(welcome));
        welcome.findViewById(R.id.init_login_btn).performClick();
        assertEquals(ChooseLoginActivity.class.getName(), startedClass(welcome));
    }

    @Test
    public void welcomeWarnsAboutDontKeepActivitiesAndOpensDeveloperSettings() {
        // The flag is written before the welcome screen is created, so the screen sees it during
        // setup.
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Global.ALWAYS_FINISH_ACTIVITIES, 1);
        InitActivity welcome = Robolectric.setupActivity(InitActivity.class);
        // Runs the tasks posted during setup so that the dialog can show.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button must start the developer settings action, checked after the next
        // idle.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
                shadowOf(welcome).getNextStartedActivity().getAction());
    }

    @Test
    public void emailRegistrationStoresTheSessionAndRestartsTheLaunch() throws Exception {
        ChooseRegisterActivity choose = Robolectric.setupActivity(ChooseRegisterActivity.class);
        choose.findViewById(R.id.init_email_register_linear).performClick();
        // The intent from the choose screen is passed to buildActivity, so the register screen
        // gets its extras.
        Intent registerIntent = shadowOf(choose).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, registerIntent).setup().get();

        ((EditText) register.findViewById(R.id.register_email)).setText("ann@example.com");
        ((EditText) register.findViewById(R.id.register_password)).setText("secret1");
        ((EditText) register.findViewById(R.id.register_nickname)).setText("Ann");
        register.findViewById(R.id.register_btn).performClick();

        // Registration waits on a server reply, so the test polls until the screen finishes.
        waitUntil(register::isFinishing);
        assertNotNull(UserSession.getInstance().getAccessToken());
        assertTrue(UserSession.getInstance().getUserId() > 0);
        assertEquals("Ann", UserSession.getInstance().getCurrentProfile().getUserName());
        // After finishing, the register screen has started LaunchActivity.
        assertEquals(LaunchActivity.class.getName(), startedClass(register));
    }

    @Test
    public void emailLoginRefusesEmptyFieldsAndAWrongPasswordThenLogsIn() throws Exception {
        // The account exists on the server first, so only the password decides whether the later
        // logins succeed.
        registerOnServer("bob@example.com", "right-pw", "Bob");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText email = login.findViewById(R.id.login_email);
        EditText password = login.findViewById(R.id.login_password);

        // With both fields empty the toast appears without waiting, so the input check happens
        // before any request is sent.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.str_login_empty_input), ShadowToast.getTextOfLatestToast());

        email.setText("bob@example.com");
        password.setText("wrong-pw");
        login.findViewById(R.id.login_btn).performClick();
        // A wrong password shows the server's error in a toast, leaves the session without a token
        // and keeps the screen open.
        waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("Wrong e-mail or password"));
        assertNull(UserSession.getInstance().getAccessToken());
        assertFalse(login.isFinishing());

        password.setText("right-pw");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
        assertNotNull(UserSession.getInstance().getAccessToken());
        // A successful login saves its e-mail in AppSettings as the last login.
        assertEquals("bob@example.com", com.talvotro.welove.preference.AppSettings.getInstance().getLastLoginInfo().getEmail());
        assertEquals(LaunchActivity.class.getName(), startedClass(login));
    }

    @Test
    public void cancelledQqSignInKeepsTheChooseScreen() {
        ChooseLoginActivity choose = Robolectric.setupActivity(ChooseLoginActivity.class);
        choose.findViewById(R.id.init_qq_login).performClick();
        // After idling, only the auth-cancel outcome is expected: the cancel toast, the screen
        // still open and no token.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(choose.getString(R.string.str_login_auth_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
        assertNull(UserSession.getInstance().getAccessToken());
    }

    @Test
    public void notRegisteredOffersRegisterWithThePlatformAndCancelLogsOut() throws Exception {
        ThirdPlatformManager.getInstance().setCurrentPlatform("qq");
        // Binds QQ with token "qq-token" and openid "openid-1" so the not-registered screen has
        // platform data to pass on.
        ThirdPlatformManager.getInstance().bindPlatform("qq", null, "qq-token", "openid-1", 1, 0L, 0, true, true);
        Intent intent = new Intent().putExtra("user_name", "Cat").putExtra("gender", 1);
        NotRegisteredActivity notRegistered = Robolectric.buildActivity(NotRegisteredActivity.class, intent).setup().get();

        // The register button must forward the platform, its token and the name; the name arrives
        // as "user_name" and leaves as "userName".
        notRegistered.findViewById(R.id.register_button).performClick();
        Intent toRegister = shadowOf(notRegistered).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        assertEquals("qq", toRegister.getStringExtra("platform"));
        assertEquals("qq-token", toRegister.getStringExtra("platformToken"));
        assertEquals("Cat", toRegister.getStringExtra("userName"));

        // A token is set first so that the logout by cancel can be seen.
        UserSession.getInstance().setAccessToken("some-token");
        notRegistered.findViewById(R.id.cancel_button).performClick();
        assertNull(UserSession.getInstance().getAccessToken());
        // Cancelling must clear both the session token and the current platform auth info.
        assertNull(ThirdPlatformManager.getInstance().getCurrentAuthInfo(false));
    }
}
