/*
 * Drives the launch screen with Robolectric and checks which first screen it opens, and how it
 * reacts to the result that screen sends back. Each test builds a fresh LaunchActivity and reads
 * the intent it started for a result. The test then either builds that target screen from the same
 * intent, or feeds a result code straight back through receiveResult. A couple space stored before
 * setup turns the route from the welcome screen to the confirm screen.
 */
package com.talvotro.welove;

import android.content.Intent;
import android.widget.Button;

import com.talvotro.welove.register.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void newUserLaunchReachesWelcomeWithRegisterAndLogin() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The launcher starts its first screen for a result, and this record keeps the intent that
        // receiveResult needs later to answer it.
        ShadowActivity.IntentForResult started = shadowOf(launch).getNextStartedActivityForResult();
        assertEquals(InitActivity.class.getName(), started.intent.getComponent().getClassName());

        // The welcome screen is built from the launcher's own intent, so it sees whatever extras
        // the launcher put there.
        InitActivity welcome = Robolectric.buildActivity(InitActivity.class, started.intent).setup().get();
        Button register = welcome.findViewById(R.id.init_reg_btn);
        Button login = welcome.findViewById(R.id.init_login_btn);
        assertTrue(register.isShown());
        assertTrue(login.isShown());
        assertEquals("Register", register.getText().toString());
        assertEquals("Login", login.getText().toString());
    }

    @Test
    public void backingOutOfTheFirstScreenClosesTheApp() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity launch = controller.get();
        ShadowActivity.IntentForResult started = shadowOf(launch).getNextStartedActivityForResult();

        InitActivity welcome = Robolectric.buildActivity(InitActivity.class, started.intent).setup().get();
        welcome.onBackPressed();
        // Backing out sets LaunchActivity.RESULT_BACKED_OUT rather than a plain cancel; that code
        // is the one the launcher reacts to by closing.
        assertEquals(LaunchActivity.RESULT_BACKED_OUT, shadowOf(welcome).getResultCode());

        // Robolectric does not carry a result between two separately built activities, so the
        // welcome screen's code is handed to the launcher by hand.
        shadowOf(launch).receiveResult(started.intent, shadowOf(welcome).getResultCode(), null);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void aQqCoupleWaitingForConfirmationOpensTheConfirmScreen() {
        // A stored couple space, even a new empty one, is enough to send the launcher to the
        // confirm screen instead of the welcome screen.
        com.talvotro.welove.preference.LoverSpaceManager.getInstance()
                .setCoupleSpace(new com.talvotro.welove.model.receive.lovespace.CoupleSpace());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(com.talvotro.welove.register.qqlovespace.LoverSpaceConfirmActivity.class.getName(),
                shadowOf(launch).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void anotherResultChoosesTheFirstScreenAgain() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(launch).getNextStartedActivityForResult();

        // Any code other than the back-out one, here RESULT_CANCELED with an empty intent, keeps
        // the launcher open and makes it start the welcome screen again.
        shadowOf(launch).receiveResult(started.intent, android.app.Activity.RESULT_CANCELED, new Intent());
        assertFalse(launch.isFinishing());
        assertEquals(InitActivity.class.getName(),
                shadowOf(launch).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
