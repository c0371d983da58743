/*
 * Drives two settings screens under Robolectric against the test server: PhoneVerifyActivity,
 * which binds a phone number with a texted code, and ChangeBgActivity, which picks the chat
 * background. The phone test reads the code back through outbox, which fetches the server's SMS
 * outbox over HTTP. It submits a wrong code and then the right one, and checks that the session's
 * phone number is set only after the right one. The background test pairs the user and taps a
 * theme frame. It waits until AccountManager reports the new cover type, then checks DataManager,
 * UserSession and which frame is highlighted.
 */
package com.talvotro.welove.settings;

import android.widget.Button;
import android.widget.EditText;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.HomeBgConstant;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.user.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat settings jobs: choosing a chat background and binding a phone number with a
 * texted code (the code is read from the backend stand-in's SMS outbox).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsJobsTest extends BackendTest {

    /**
     * Returns the whole response body as UTF-8 text. Callers strip it down to digits to get the
     * code, and expect an empty body once the code has been used. The phone is appended without
     * URL encoding, which holds for the all-digit numbers used here.
     */
    private static String outbox(String phone) throws Exception {
        try (InputStream in = new URL(server.getBaseUrl() + "sms/outbox?phone=" + phone).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    @Test
    public void aWrongCodeIsRefusedAndTheTextedCodeBindsTheNumber() throws Exception {
        loggedIn("verify-vera@example.com", "Vera");
        String phone = "13800001111";
        PhoneVerifyActivity activity = Robolectric.buildActivity(PhoneVerifyActivity.class).setup().get();
        Button send = activity.findViewById(R.id.send_code_button);
        Button submit = activity.findViewById(R.id.submit_button);
        EditText number = activity.findViewById(R.id.phone_edit_text);
        EditText code = activity.findViewById(R.id.verify_code_edit_text);

        number.setText(phone);
        send.performClick();
        waitUntil(() -> send.getText().toString().endsWith("s to resend"));
        // Removing every non-digit drops any wording around the code, so the length check that
        // follows demands exactly six digits.
        String texted = outbox(phone).replaceAll("\\D", "");
        assertEquals(6, texted.length());
        assertFalse(send.isClickable());

        // Builds a code that is surely wrong but still six digits long. For example, 123456
        // becomes "123457". Taking the sum modulo 1000000 wraps 999999 to 0, and %06d pads that to
        // "000000".
        String wrong = String.format("%06d", (Integer.parseInt(texted) + 1) % 1000000);
        code.setText(wrong);
        submit.performClick();
        // The submit button showing again marks the refused request as finished, so the assertions
        // below see its outcome.
        waitUntil(() -> submit.getVisibility() == android.view.View.VISIBLE);
        assertFalse(activity.isFinishing());
        assertNull(UserSession.getInstance().getPhoneNumber());

        code.setText(texted);
        submit.performClick();
        waitUntil(activity::isFinishing);
        // shadowOf exposes the result code the activity set before finishing.
        assertEquals(10001, shadowOf(activity).getResultCode());
        assertEquals(phone, UserSession.getInstance().getPhoneNumber());
        assertEquals("", outbox(phone)); // the used code is gone
    }

    @Test
    public void aTappedBackgroundIsSetOnTheServerAndHighlighted() throws Exception {
        pairByCode("chatbg.example.com");
        ChangeBgActivity activity = Robolectric.buildActivity(ChangeBgActivity.class).setup().get();
        // Draining the main looper runs posted start-up work, so the default-background check sees
        // the loaded state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(true, DataManager.getInstance().isUsingDefaultBg());

        activity.findViewById(R.id.theme_bg_3_frame).performClick();
        // The choice travels to the server, so the test polls until the cover type changes rather
        // than asserting at once.
        waitUntil(() -> AccountManager.getInstance().getCoverInfo().getCoverType() == 40005);
        assertFalse(DataManager.getInstance().isUsingDefaultBg());
        assertEquals(server.getBaseUrl() + "chatbg/40005.jpg", UserSession.getInstance().getCoverUrl());
        android.widget.ImageView frame = HomeBgConstant.getChatBg(40005).getChatBgFrame();
        // The frame registered for type 40005 must be the third theme frame, which ties the tapped
        // frame to that background.
        assertEquals(frame, activity.findViewById(R.id.theme_bg_frame_3));
        assertEquals(true, frame.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        // Going back to the default takes effect without waiting and removes the bitmap highlight
        // from the frame.
        activity.findViewById(R.id.default_bg_btn).performClick();
        assertEquals(true, DataManager.getInstance().isUsingDefaultBg());
        assertFalse(frame.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }
}
