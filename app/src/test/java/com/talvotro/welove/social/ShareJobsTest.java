/*
 * Drives the share-to-Weibo flow from the recommend screen, through the editor and the friend
 * picker, to the send. The test saves a Weibo account for a signed-in user. It then builds each
 * next activity from the intent the previous one recorded, so the screens run in the order of the
 * clicks. The server's refusals show up only in the UI: an empty-result toast in the picker and a
 * not-signed-in dialog after the send.
 */
package com.talvotro.welove.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.account.ShareAccount;
import com.talvotro.welove.settings.Share2FriendsActivity;
import com.talvotro.welove.user.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing text and an image to Weibo with @ friends, from the recommend page. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest extends BackendTest {

    @Test
    public void aWeiboShareIsWrittenWithNoFriendToAtAndTheServerAsksToSignInAgain() throws Exception {
        loggedIn("sharer@share.example", "Sharer");
        // What a Weibo sign-in stores; the stand-in SDK itself signs no one in.
        AccountManager.getInstance().saveShareAccount("weibo", new ShareAccount("12345", null, "wb-token", "3600", false), false);
        Activity recommend = Robolectric.buildActivity(Share2FriendsActivity.class).setup().get();
        recommend.findViewById(R.id.share_weibo).performClick();
        Intent edit = shadowOf(recommend).getNextStartedActivity();
        // The editor intent carries the first share image's URL, so ShareEditActivity.shareImages
        // must already be filled by the time the click returns.
        assertEquals(ShareEditActivity.shareImages.get(0).getImageUrl(), edit.getStringExtra("imageUri"));
        Activity editor = Robolectric.buildActivity(ShareEditActivity.class, edit).setup().get();

        editor.findViewById(R.id.at_friends_btn).performClick();
        // The picker is started for a result, so the RESULT_CANCELED checked below is what the
        // editor would receive back.
        Intent at = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity friends = Robolectric.buildActivity(AtFriendsActivity.class, at).setup().get();
        // Weibo's friends answer "not signed in" here: no one to pick; OK leaves the text as it is.
        waitUntil(() -> editor.getString(R.string.search_result_null).equals(ShadowToast.getTextOfLatestToast()));
        friends.findViewById(R.id.ok_btn).performClick();
        assertTrue(friends.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(friends).getResultCode());

        ((EditText) editor.findViewById(R.id.edit_share_content)).setText("Come and try Welove with me");
        editor.findViewById(R.id.fragment_bar_btn_right).performClick();
        // The send answers asynchronously, and the dialog appears only once the server's reply has
        // come back.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(asked).getMessage().toString().startsWith("Not signed in to Weibo"));
    }
}
