package com.talvotro.welove.framework.tab;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.register.InviteActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.xmpp.service.XmppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The old phone invitation (B5) and the old unpaired home's XMPP notices (B6). */
@RunWith(RobolectricTestRunner.class)
public class OldHomesTest extends BackendTest {

    @Test
    public void phoneInvitationIsStoredAndLeadsToTheSingleHome() throws Exception {
        loggedIn("phone@old.example", "Ann");
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        ((EditText) invite.findViewById(R.id.regMyNum)).setText("138 0000 0001");
        ((EditText) invite.findViewById(R.id.regOtherNum)).setText("13800000002");
        invite.findViewById(R.id.reg_next_btn).performClick();

        // The SMS prompt names the partner's number; declining it opens the single home.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> shadowOf(invite).peekNextStartedActivity() != null);
        assertEquals(TabFrameSingleActivity.class.getName(),
                shadowOf(invite).getNextStartedActivity().getComponent().getClassName());

        // Opened again, the screen reads both numbers back from the server's invitation list.
        InviteActivity again = Robolectric.setupActivity(InviteActivity.class);
        EditText other = again.findViewById(R.id.regOtherNum);
        waitUntil(() -> "13800000002".equals(other.getText().toString()));
        assertEquals("13800000001", ((EditText) again.findViewById(R.id.regMyNum)).getText().toString());
    }

    @Test
    public void pairedNoticeOverXmppOpensThePairedHome() throws Exception {
        if (!server.getXmpp().isStarted()) {
            server.startXmpp(0);
        }
        System.setProperty("welove.xmpp.port", String.valueOf(server.getXmpp().getPort()));
        loggedIn("ann@xmpp.example", "Ann");
        long ann = UserSession.getInstance().getUserId();
        long bob = ((Number) registerOnServer("bob@xmpp.example", "pw", "Bob").get("user_id")).longValue();

        // The host binds the screen to the running service, which logs in to the push server.
        XmppService service = Robolectric.buildService(XmppService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), XmppService.class), service.onBind(new Intent()));
        TabFrameSingleActivity home = Robolectric.setupActivity(TabFrameSingleActivity.class);
        waitUntil(() -> server.getXmpp().isOnline(ann));

        // Bob accepts elsewhere; the server tells Ann (type 16, status 1) and her home
        // saves the space and goes through the launch routing to the paired home.
        server.getBackend().createSpace(bob, ann);
        Map<String, Object> fields = new HashMap<>();
        fields.put("type", 16);
        fields.put("status", 1);
        String msgId = server.getXmpp().push(ann, "chat", fields, "Bob accepted");
        waitUntil(() -> server.getXmpp().getAcknowledged().contains(msgId));
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LaunchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
