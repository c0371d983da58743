/*
 * Exercises the phone-number invitation requests of ChatBgRequest and the invite screen's SMS step
 * under Robolectric. The helper call builds a fresh request and wires in an Outcome listener, a
 * request id and callback data. It then lets the test fire one request method and waits until the
 * listener reports that request id, so each request has answered before the next begins. The
 * second test drives InviteActivity through its confirm dialog and checks that an SMS composer
 * intent is the only result.
 */
package com.talvotro.welove.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.invitelist.InviteListInfoReceive;
import com.talvotro.welove.model.send.invite.InviteInfoSend;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.ChatBgRequest;
import com.talvotro.welove.request.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the old invitation by phone number on ChatBgRequest, as register.InviteActivity
 * makes its calls, and the screen's SMS step (the screen's other paths: framework.tab.OldHomesTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneInviteJobsTest extends BackendTest {

    /** Records the last outcome a request reported. */
    private static class Outcome implements RequestListener {
        /**
         * Holds the last response object. It stays null when only onNetworkUnavailable was called.
         */
        BaseReceive receive;
        /**
         * Starts at -1 so that waiting for a real id cannot succeed before a callback arrives. The
         * ids used here are 1, 3, 4 and 5, none equal to -1.
         */
        int requestId = -1;
        /**
         * Set only on success. A failure leaves it as it was.
         */
        Object data;
        /**
         * Set by either failure path and never reset, so each Outcome serves a single request.
         */
        boolean failed;

        @Override
        public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
            receive = baseReceive;
            requestId = requestType;
            data = extra;
        }

        @Override
        public void onRequestFailed(BaseReceive baseReceive, int requestType, Object extra) {
            receive = baseReceive;
            requestId = requestType;
            failed = true;
        }

        @Override
        public void onNetworkUnavailable(int requestType, int errorCode, Object extra) {
            requestId = requestType;
            failed = true;
        }

        /**
         * Upload progress is ignored, because these requests are checked only on their final
         * outcome.
         */
        @Override
        public void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data) {
        }
    }

    /**
     * how receives the prepared request and is expected to start one call. The wait ends only when
     * the reported request id matches requestId.
     */
    private static Outcome call(int requestId, Object data, java.util.function.Consumer<ChatBgRequest> how) throws Exception {
        Outcome outcome = new Outcome();
        ChatBgRequest request = new ChatBgRequest();
        // Listener, id and callback data are set before how runs, because the callback may arrive
        // as soon as the call starts.
        request.setRequestListener(outcome);
        request.setRequestId(requestId);
        request.setCallbackData(data);
        how.accept(request);
        waitUntil(() -> outcome.requestId == requestId);
        return outcome;
    }

    @Test
    public void myNumberIsStoredAndAnInvitationReachesThePartnersNumber() throws Exception {
        String adamToken = loggedIn("phone-adam@example.com", "Adam");
        // Storing the user's own number succeeds and reports back, unchanged, the callback data
        // passed in.
        Outcome mine = call(1, "13800000001", r -> r.checkPhoneNumber(RuntimeEnvironment.getApplication(), "13800000001", "86"));
        assertEquals(false, mine.failed);
        assertEquals("13800000001", mine.data);

        InviteInfoSend invite = new InviteInfoSend();
        invite.setAccessToken(adamToken);
        invite.setInviteePhoneNumber("13900000002");
        invite.setAreaCode("86");
        // PostTask is an inner class, so it is created through the request instance r. The
        // invitation goes out under id 3.
        Outcome sent = call(3, "13900000002", r -> r.new PostTask(RuntimeEnvironment.getApplication()).execute(invite));
        assertEquals(false, sent.failed);

        InviteListInfoReceive adamsList = (InviteListInfoReceive) call(5, null,
                r -> r.getInviteList(RuntimeEnvironment.getApplication())).receive;
        // Adam's list reports his stored number and one outgoing invitation with the invitee's
        // number and area code.
        assertEquals("13800000001", adamsList.getPhoneNumber());
        assertEquals("13900000002", adamsList.getInviteInfo().get(0).getInviteePhoneNumber());
        assertEquals("86", adamsList.getInviteInfo().get(0).getAreaCode());

        // The partner stores the invited number as hers and finds Adam's invitation; a number
        // another account has is refused.
        loggedIn("phone-bea@example.com", "Bea");
        // The number Adam already holds is refused for Bea and reported as failed.
        assertEquals(true, call(1, null, r -> r.checkPhoneNumber(RuntimeEnvironment.getApplication(), "13800000001", "86")).failed);
        // Bea then stores the number Adam invited. This outcome is not asserted, but the list
        // checks below depend on it.
        call(1, null, r -> r.checkPhoneNumber(RuntimeEnvironment.getApplication(), "13900000002", "86"));
        InviteListInfoReceive beasList = (InviteListInfoReceive) call(4, null,
                r -> r.getInviteList(RuntimeEnvironment.getApplication())).receive;
        // Her list shows Adam's invitation as received, with his name and number, and no
        // invitations sent by her.
        assertEquals(1, beasList.getInvitedInfo().size());
        assertEquals("Adam", beasList.getInvitedInfo().get(0).getInviterName());
        assertEquals("13800000001", beasList.getInvitedInfo().get(0).getInviterPhoneNumber());
        assertEquals(0, beasList.getInviteInfo().size());
    }

    /** The user invites the partner's number and agrees to text it: the SMS app opens with the invite, and nothing is sent behind the user's back. */
    @Test
    public void agreeingToTextTheInviteOpensTheSmsAppOnly() throws Exception {
        loggedIn("phone-cal@example.com", "Cal");
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        ((EditText) invite.findViewById(R.id.regMyNum)).setText("13800000003");
        ((EditText) invite.findViewById(R.id.regOtherNum)).setText("13900000004");
        invite.findViewById(R.id.reg_next_btn).performClick();
        // The positive button can be clicked only once the AlertDialog is showing, so the test
        // waits for that first.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(invite).peekNextStartedActivity() != null);
        Intent composer = shadowOf(invite).getNextStartedActivity();
        // The composer uses ACTION_SENDTO to the partner's number. The SmsManager shadow shows no
        // sent message, so the text goes only through the user's SMS app.
        assertEquals(Intent.ACTION_SENDTO, composer.getAction());
        assertEquals("smsto:13900000004", composer.getDataString());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
