/*
 * Groups tests of small features against the test backend: the lock-screen notice, the version
 * check, the cover's couplet and QQ gift, request cancellation, and the migration requests. The
 * answer helper builds a request around a subscriber and runs it through the request manager. It
 * then polls until either the response or the error has been stored, idling the main looper on
 * each poll. Callers cast the returned Object to the response type or check whether it is a
 * Throwable. The QQ gift test drives the cover presenter through a dynamic proxy of its view
 * interface instead of a real screen.
 */
package com.talvotro.welove.views.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maincover.cover.CoverContract;
import com.talvotro.welove.mvp.maincover.cover.CoverPresenter;
import com.talvotro.welove.preference.LoverSpaceManager;
import com.talvotro.welove.rxapi.cover.request.CoupletReq;
import com.talvotro.welove.rxapi.cover.response.CoupletResult;
import com.talvotro.welove.rxapi.migration.request.MigrationProgressReq;
import com.talvotro.welove.rxapi.migration.request.MigrationShowdataReq;
import com.talvotro.welove.rxapi.migration.response.MigrationShowDataResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock-screen notice, the cover's couplet and QQ gift, the migration requests. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest extends BackendTest {

    /** Sends the request and waits for its answer (or its failure). */
    private static <T> Object answer(Function<ApiSubscriber<T>, BaseRequest> make) throws InterruptedException {
        // The reference holds the response from onNext or the Throwable from onError. Null means
        // no answer yet.
        AtomicReference<Object> result = new AtomicReference<>();
        RequestManager.getInstance().execute(make.apply(new ApiSubscriber<T>() {
            @Override
            public void onNext(T t) {
                result.set(t);
            }

            @Override
            public void onError(Throwable e) {
                result.set(e);
            }
        }));
        // Each poll idles the main looper first, so subscriber callbacks posted there can run
        // before the check.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return result.get() != null;
        });
        // Returns the first non-null value seen. A Throwable here means the request failed.
        return result.get();
    }

    @Test
    public void theNoticeShowsOverTheLockScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenLockNotificationActivity.class)
                .putExtra("key_notification_message", "Ann misses you");
        Activity notice = Robolectric.buildActivity(ScreenLockNotificationActivity.class, intent).setup().get();
        assertEquals("Ann misses you", ((TextView) notice.findViewById(R.id.content)).getText().toString());
        // The window flags are tested as a bit mask: only the FLAG_SHOW_WHEN_LOCKED bit must be
        // set.
        assertTrue((notice.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
    }

    @Test
    public void theSameVersionAsInstalledPromptsNoUpdate() throws Exception {
        loggedIn("ann@same-version.example", "Ann");
        // The backend publishes version code 1, which the test expects to be the same version as
        // the one installed.
        server.getHome().publishVersion(1, "1.0", "http://127.0.0.1/welove.apk");
        com.talvotro.welove.version.VersionUtil versionUtil =
                new com.talvotro.welove.version.VersionUtil(Robolectric.setupActivity(Activity.class));
        java.util.concurrent.atomic.AtomicBoolean due = new java.util.concurrent.atomic.AtomicBoolean();
        versionUtil.addCallback(new com.talvotro.welove.version.VersionUtil.VersionCheckCallback() {
            @Override
            public void onVersionCheckDue() {
                due.set(true);
            }
        });
        versionUtil.checkNewVersion();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            // A stored latest_version_code of 1 shows that the check has read the server's answer.
            return RuntimeEnvironment.getApplication().getSharedPreferences("version_util", 0)
                    .getLong("latest_version_code", 0) == 1;
        });
        // After a check that found the same version, no update is due and no update dialog should
        // be shown.
        assertTrue(!due.get() && !versionUtil.shouldShowUpdateDialog());
    }

    @Test
    public void theCoupletOfTheComingFestivalIsAPageOfTheServer() throws Exception {
        loggedIn("ann@couplet.example", "Ann");
        CoupletResult couplet = (CoupletResult) answer(s -> new CoupletReq(s, RuntimeEnvironment.getApplication()));
        // The couplet's title is the assertion message, and its URL must be a page under the
        // server's web/couplet/ path.
        assertTrue(couplet.getTitle(), couplet.getUrl().startsWith(server.getBaseUrl() + "web/couplet/"));
    }

    @Test
    public void aCancelledRequestClosesItsProgressDialog() throws Exception {
        loggedIn("ann@cancel.example", "Ann");
        // The request is given an activity, which the progress dialog needs as its host.
        CoupletReq couplet = new CoupletReq(new ApiSubscriber<CoupletResult>() {
            @Override
            public void onNext(CoupletResult result) {
            }
        }, Robolectric.setupActivity(Activity.class));
        couplet.setShowProgress(true);
        Subscription running = RequestManager.getInstance().execute(couplet);
        // The dialog must be showing right after execute returns, so the request opens it straight
        // away.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Unsubscribing the running request is expected to close its progress dialog.
        running.unsubscribe();
        assertFalse(progress.isShowing());
    }

    @Test
    public void aQqCoupleHasItsGiftOnce() throws Exception {
        loggedIn("ann@qqgift.example", "Ann");
        // Setting an open id makes the logged-in couple a QQ couple for the gift request.
        LoverSpaceManager.getInstance().setOpenId("qq-ann");
        Activity host = Robolectric.setupActivity(Activity.class);
        // The proxy returns the host for getHostActivity and false for every boolean method, so
        // unboxing a null can't throw. Every other method returns null.
        CoverContract.View cover = (CoverContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CoverContract.View.class}, (proxy, method, args) ->
                        method.getName().equals("getHostActivity") ? host
                                : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        CoverPresenter presenter = CoverPresenter.attach(cover);
        presenter.openQqGift(true, false);
        String received = host.getString(R.string.qq_gift_received);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return received.equals(ShadowToast.getTextOfLatestToast());
        });
        // The second open of the same gift is expected to show a different toast.
        presenter.openQqGift(true, false);
        // Waiting for the text to change is needed, because the first toast still matches the
        // received text until the second reply arrives.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !received.equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals("This QQ gift has been received already", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMigrationStateIsOfTheUsersSpaceAndItsProgressOfNoOtherSpace() throws Exception {
        loggedIn("ann@migration.example", "Ann");
        long ann = UserSession.getInstance().getUserId();
        long bob = ((Number) registerOnServer("bob@migration.example", "pw", "Bob").get("user_id")).longValue();
        // The space links both users, so the migration state below belongs to the logged-in user's
        // space.
        long space = server.getBackend().createSpace(ann, bob);
        MigrationShowDataResult state = (MigrationShowDataResult) answer(
                s -> new MigrationShowdataReq(s, RuntimeEnvironment.getApplication()));
        assertEquals(space, state.getLove_spaceId());
        // A space the test just created is expected to report migration state 0.
        assertEquals(0, state.getMigration_state());
        // Asking for the progress of space + 1, a space of neither user, must end in an error.
        Object other = answer(s -> {
            MigrationProgressReq req = new MigrationProgressReq(s, RuntimeEnvironment.getApplication());
            req.setMigrationSpaceId(space + 1);
            return req;
        });
        assertTrue(String.valueOf(other), other instanceof Throwable);
        // The same request for the user's own space must return a response, not an error.
        Object own = answer(s -> {
            MigrationProgressReq req = new MigrationProgressReq(s, RuntimeEnvironment.getApplication());
            req.setMigrationSpaceId(space);
            return req;
        });
        assertNotEquals(null, own);
        assertTrue(String.valueOf(own), !(own instanceof Throwable));
    }
}
