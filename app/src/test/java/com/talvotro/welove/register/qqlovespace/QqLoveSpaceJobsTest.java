/*
 * Runs the QQ love space screens and requests against the backend's QQ space endpoints under
 * Robolectric. Tests first seed what QQ knows through server.getQqSpace, such as couples,
 * registrations and logins. They then start a screen directly with intent extras, drive it, and
 * check which activity it started, what SessionManager and UserSession hold, and what spaceInfo on
 * the backend reports. A QQ sign-in is simulated by reading the screen's private loginListener
 * through reflection and completing it with a JSON answer. Waits on started activities or backend
 * counters cover the screens' asynchronous requests.
 */
package com.talvotro.welove.register.qqlovespace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.chat.network.request.login.LovespaceLoginReq;
import com.talvotro.welove.chat.network.response.login.LovespaceLoginResult;
import com.talvotro.welove.register.InviteHomeActivity;
import com.talvotro.welove.register.PrivacyPolicyActivity;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.server.QqSpaceEndpoints;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.session.UserSession;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QQ love space jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QqLoveSpaceJobsTest extends BackendTest {

    /**
     * Pairs alternating keys and values into a map. For example, params("a", "1", "b", "2") yields
     * {a=1, b=2}. An odd count makes keysAndValues[i + 1] throw ArrayIndexOutOfBoundsException,
     * and a repeated key keeps its later value.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return p;
    }

    /** Tells the server what QQ knows: the two QQ users are a couple. */
    private static void qqCouple(String openId, String nick, String loverOpenId, String loverNick) {
        server.getQqSpace().addQqCouple(openId, nick, 0, null, loverOpenId, loverNick, 1, null);
    }

    /** The class of the activity the screen started once one was started. */
    private static String startedClass(Activity activity) throws InterruptedException {
        // Takes the started intent off the queue, so a second call on the same activity waits for
        // a further start.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The users of the session's space info (the user first). */
    private static List<?> spaceUsers() {
        // Reads the space through the backend with the session's current token, so the result
        // reflects whichever user the test last put in UserSession.
        Map<String, Object> info = server.getBackend().spaceInfo(
                Collections.singletonMap("access_token", UserSession.getInstance().getAccessToken()));
        return (List<?>) info.get("users");
    }

    /** Hands the screen's QQ listener a QQ sign-in of the user (the QQ stand-in itself reports cancel). */
    private static void qqSignsIn(LoverSpaceInitActivity init, String openId) throws Exception {
        // loginListener is private on the screen, so ReflectionHelpers reads it. Renaming that
        // field breaks this helper at run time, not at compile time.
        IUiListener listener = ReflectionHelpers.getField(init, "loginListener");
        // The answer passed to onComplete carries openid, expires_in and access_token. The token
        // is built from the open id, so qq-ann gets qq-token-qq-ann.
        listener.onComplete(new JSONObject().put("openid", openId).put("expires_in", "7776000")
                .put("access_token", "qq-token-" + openId));
    }

    @Test
    public void qqLoginWithASpaceGoesHomeAndAnUnknownCoupleGoesToConfirm() throws Exception {
        qqCouple("qq-ann", "Ann", "qq-ben", "Ben");
        // Registering Ann and Ben as a couple gives Ann a space, so her sign-in is expected to go
        // straight to LaunchActivity and finish the screen.
        server.getQqSpace().qqCoupleRegister(params("platform_uid", "qq-ann", "lover_platform_uid", "qq-ben"));
        LoverSpaceInitActivity init = Robolectric.setupActivity(LoverSpaceInitActivity.class);
        qqSignsIn(init, "qq-ann");
        assertEquals(LaunchActivity.class.getName(), startedClass(init));
        assertTrue(init.isFinishing());
        // A positive love space id and Ann's name as the space user show the session was filled
        // from the login answer.
        assertTrue(SessionManager.getInstance().getLoveSpaceId() > 0);
        assertEquals("Ann", SessionManager.getInstance().getSpaceUserInfo().getUserName());

        // Cat and Dan are known to QQ but never registered as a couple. Cat's sign-in must
        // therefore lead to the confirm screen, with Dan's open id and nickname as extras.
        qqCouple("qq-cat", "Cat", "qq-dan", "Dan");
        LoverSpaceInitActivity newcomer = Robolectric.setupActivity(LoverSpaceInitActivity.class);
        qqSignsIn(newcomer, "qq-cat");
        waitUntil(() -> shadowOf(newcomer).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(newcomer).getNextStartedActivity();
        assertEquals(LoverSpaceConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("qq-dan", confirm.getStringExtra("lover_openid"));
        assertEquals("Dan", confirm.getStringExtra("lover_nickname"));
    }

    @Test
    public void confirmCreatesTheSpaceAndOpensTheNotice() throws Exception {
        qqCouple("qq-eve", "Eve", "qq-fay", "Fay");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoverSpaceConfirmActivity.class)
                .putExtra("from_launch", false).putExtra("openid", "qq-eve").putExtra("lover_openid", "qq-fay")
                .putExtra("nickname", "Eve").putExtra("lover_nickname", "Fay").putExtra("gender", 0)
                .putExtra("lover_gender", 1).putExtra("expire_in", 7776000L);
        // The intent above carries both open ids, nicknames and genders. With these extras, a
        // click on confirm must lead to LoverSpaceNotifyActivity.
        LoverSpaceConfirmActivity confirm = Robolectric.buildActivity(LoverSpaceConfirmActivity.class, intent).setup().get();
        confirm.findViewById(R.id.confirm_button).performClick();
        assertEquals(LoverSpaceNotifyActivity.class.getName(), startedClass(confirm));
        assertTrue(SessionManager.getInstance().getLoveSpaceId() > 0);
        // The space's user list puts the confirming user first and the lover second.
        List<?> users = spaceUsers();
        assertEquals("Eve", ((Map<?, ?>) users.get(0)).get("user_name"));
        assertEquals("Fay", ((Map<?, ?>) users.get(1)).get("user_name"));
    }

    @Test
    public void noticeShareLogsTheClickAndStartRestartsTheLaunch() throws Exception {
        LoverSpaceNotifyActivity notice = Robolectric.setupActivity(LoverSpaceNotifyActivity.class);
        notice.findViewById(R.id.btn_share_qq).performClick();
        // The share click is logged on the backend. The counter is read with the arguments 5 and
        // 60101 and must reach exactly 1.
        waitUntil(() -> server.getQqSpace().clickCount(5, 60101) == 1);
        notice.findViewById(R.id.btn_start).performClick();
        Intent launch = shadowOf(notice).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is checked with a bit mask, because other flags may be set
        // alongside it.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(notice.isFinishing());
    }

    @Test
    public void profileFormUploadsTheAvatarAndStoresTheProfile() throws Exception {
        // An unknown QQ uid gets registered 0 together with a token and a user id, which the test
        // then places into the session by hand.
        Map<String, Object> login = server.getQqSpace().tencentLogin(params("platform_token", "t", "platform_uid", "qq-gus"));
        assertEquals(0, login.get("registered"));
        UserSession.getInstance().setAccessToken((String) login.get("access_token"));
        SessionManager.getInstance().setUserId(((Number) login.get("user_id")).longValue());
        // A birthday is saved in the profile before the form runs, so the later check shows the
        // form kept profile fields it does not edit.
        UserSession.UserProfile kept = SessionManager.getInstance().getSelfUser();
        kept.setBirthday("1990-05-01");
        SessionManager.getInstance().saveUserProfile(kept);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoveSpaceUpdateInfoActivity.class)
                .putExtra("userName", "Gus");
        LoveSpaceUpdateInfoActivity form = Robolectric.buildActivity(LoveSpaceUpdateInfoActivity.class, intent).setup().get();
        // Takes the permission request intent off the queue, so startedClass does not return it
        // later instead of the screen that follows the save.
        shadowOf(form).getNextStartedActivity(); // the storage and camera permission request
        // An 8 by 8 PNG written to the cache folder is the picked photo. Its file URI reaches the
        // form through onActivityResult with request code 0 and RESULT_OK.
        File photo = new File(form.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The test waits for the latest dialog to close before filling in the form.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Both the male gender choice and the checked agreement box are set before saving from the
        // menu.
        form.findViewById(R.id.gender_male_container).performClick();
        ((CheckBox) form.findViewById(R.id.agreementBox)).setChecked(true);
        shadowOf(form).clickMenuItem(R.id.ab_save_menu);
        assertEquals(InviteHomeActivity.class.getName(), startedClass(form));

        Map<?, ?> me = (Map<?, ?>) spaceUsers().get(0);
        assertEquals("Gus", me.get("user_name"));
        // The male choice is stored as gender 1.
        assertEquals(1, ((Number) me.get("gender")).intValue());
        // The avatar URL lies under the server's files/portrait/ path, and the session's space
        // user holds the same URL.
        assertTrue(((String) me.get("headurl")).startsWith(server.getBaseUrl() + "files/portrait/"));
        assertEquals(me.get("headurl"), SessionManager.getInstance().getSpaceUserInfo().getHeadUrl());
        assertEquals("1990-05-01", SessionManager.getInstance().getSelfUser().getBirthday()); // the rest of the profile stays
        // A second QQ login with the same uid now reports registered 1, so saving the form
        // completed the registration.
        assertEquals(1, server.getQqSpace().tencentLogin(params("platform_token", "t", "platform_uid", "qq-gus")).get("registered"));
    }

    @Test
    public void privacyPageLoadsTheAgreementUrl() throws Exception {
        PrivacyPolicyActivity privacy = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        WebView web = privacy.findViewById(R.id.ab_common_webview);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The expected URL joins the server base URL, pages/setting/ and the SETTING_AGREEMENT
        // constant.
        assertEquals(server.getBaseUrl() + "pages/setting/" + QqSpaceEndpoints.SETTING_AGREEMENT,
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void lovespaceLoginReqAnswersAKnownAccountAndRefusesAnUnknownOne() throws Exception {
        // Only qq-hal logs in beforehand, so qq-nobody is unknown to the backend.
        server.getQqSpace().tencentLogin(params("platform_token", "t", "platform_uid", "qq-hal"));
        // Each slot receives either the result or the Throwable of one request. The wait below
        // needs both slots filled.
        Object[] answers = new Object[2];
        for (int i = 0; i < 2; i++) {
            // slot is a final copy of i, because the anonymous callback cannot capture the
            // changing loop variable.
            final int slot = i;
            LovespaceLoginReq req = new LovespaceLoginReq(new ApiCallback<LovespaceLoginResult>() {
                @Override
                public void onNext(LovespaceLoginResult result) {
                    answers[slot] = result;
                }

                @Override
                public void onError(Throwable e) {
                    answers[slot] = e;
                }
            }, null);
            req.setPlatform("qq");
            req.setPlatformToken("t2");
            req.setPlatformUid(i == 0 ? "qq-hal" : "qq-nobody");
            RequestManager.getInstance().execute(req);
        }
        waitUntil(() -> answers[0] != null && answers[1] != null);
        // The known account answers with result 1. The unknown one must reach onError as an
        // ApiException carrying ERROR_NOT_REGISTERED, otherwise the cast throws.
        assertEquals(1, ((LovespaceLoginResult) answers[0]).getResult());
        assertEquals(QqSpaceEndpoints.ERROR_NOT_REGISTERED, ((ApiException) answers[1]).getCode());
    }
}
