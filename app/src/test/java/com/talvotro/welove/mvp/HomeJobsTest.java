/*
 * Runs the paired home's presenters and requests against the test server. Every test starts with
 * pairedAs, which logs in one account, registers a partner, creates their space on the server and
 * stores its id in UserSession. Requests go through answer, which executes one through
 * RequestManager and waits for the first value passed to onNext. GameTab and Cover implement the
 * view contracts only to record what the presenters call on them, so tests assert on their fields.
 * The remaining tests host real screens or helpers, such as MainDiscoveryFragment,
 * WeTogetherDialog and VersionUtil, and check their views, callbacks or started intents.
 */
package com.talvotro.welove.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.ad.AdLocalItem;
import com.talvotro.welove.anni.AnniversaryDetailActivity;
import com.talvotro.welove.games.ABGameItemAdapter;
import com.talvotro.welove.games.GameItem;
import com.talvotro.welove.mvp.maincover.WeTogetherDialog;
import com.talvotro.welove.mvp.maincover.cover.CoverContract;
import com.talvotro.welove.mvp.maincover.cover.CoverPresenter;
import com.talvotro.welove.mvp.maingame.MainGameContract;
import com.talvotro.welove.mvp.maingame.MainGamePresenter;
import com.talvotro.welove.rxapi.anniversary.request.AnniversaryDetailReq;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryDetailResult;
import com.talvotro.welove.rxapi.circle.PushLikeLatestResult;
import com.talvotro.welove.rxapi.cover.model.PopList;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.IndexpageInfoResult;
import com.talvotro.welove.rxapi.loveTask.TodayLoveTaskResult;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.home.request.PopWindowReq;
import com.talvotro.welove.rxapi.home.response.PopWindowResult;
import com.talvotro.welove.rxapi.settings.request.GetWidgetUserInfoReq;
import com.talvotro.welove.rxapi.settings.response.GetWidgetUserInfoResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.session.UserSession;

import androidx.fragment.app.FragmentActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maindiscovery.MainDiscoveryFragment;
import com.talvotro.welove.push.manager.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The paired home's jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends BackendTest {

    /**
     * The application context, which the request constructors and presenters take.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers two accounts, pairs them, and logs in as the first; returns the second's id. */
    private static long pairedAs(String me, String partner) {
        loggedIn(me.toLowerCase() + "@home.example", me);
        long myId = UserSession.getInstance().getUserId();
        long partnerId = ((Number) registerOnServer(partner.toLowerCase() + "@home.example", "pw", partner)
                .get("user_id")).longValue();
        // The space id is stored in the session as well, since later requests and openLoveSpace
        // read it from there.
        long spaceId = server.getBackend().createSpace(myId, partnerId);
        UserSession.getInstance().setLoveSpaceId(spaceId);
        return partnerId;
    }

    /** Sends the request and waits for its answer. */
    private static <T> T answer(java.util.function.Function<ApiSubscriber<T>, com.talvotro.welove.rxnetwork.request.BaseRequest> make)
            throws InterruptedException {
        // An AtomicReference makes the value written in onNext visible to the waiting thread,
        // whichever thread delivers it.
        AtomicReference<T> result = new AtomicReference<>();
        // make receives the subscriber and returns the request bound to it. Only onNext is
        // overridden, so an error or a null result leaves the reference empty and the wait's
        // condition never holds.
        RequestManager.getInstance().execute(make.apply(new ApiSubscriber<T>() {
            @Override
            public void onNext(T t) {
                result.set(t);
            }
        }));
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    /** A game tab that only records what its presenter shows. */
    private static class GameTab implements MainGameContract.View {
        /**
         * Each field stays null until the presenter makes the matching call.
         */
        ABGameItemAdapter adapter;
        /**
         * Boxed, so null means setBannerVisible was never called, which the test tells apart from
         * an explicit false.
         */
        Boolean bannerVisible;
        String openedPage;

        @Override public void setPresenter(MainGameContract.Presenter presenter) { }
        @Override public void showAd(AdLocalItem ad) { }
        @Override public void setBannerVisible(boolean visible) { bannerVisible = visible; }
        @Override public void setBannerImages(List<String> bannerImages) { }
        @Override public void setGameAdapter(ABGameItemAdapter adapter) { this.adapter = adapter; }
        @Override public void showApiError(int statusCode) { }
        @Override public void showNoNetAndNoResDialog() { }
        @Override public void showDownloadConfirmDialog() { }
        /**
         * Both open paths write the same field, so tests check only the URL and not which path was
         * taken.
         */
        @Override public void openCommonWeb(String url) { openedPage = url; }
        @Override public void openWebWithType(String url) { openedPage = url; }
        @Override public void handleAdAction(int opType, int gameType, long feedId, String link, String linkName) { }
        @Override public void refreshAdapter(ABGameItemAdapter adapter) { }
        /**
         * Records the game's name behind a fixed prefix, so a confirmation request can be told
         * apart from a page being opened.
         */
        @Override public void showWechatConfirm(GameItem gameItem) { openedPage = "WeChat: " + gameItem.getName(); }
    }

    /** The game tab lists the server's game entrances; the banner hides without ads; a game opens its page, a mini program asks before WeChat. */
    @Test
    public void gameTabListsEntrances() throws Exception {
        pairedAs("Gus", "Gina");
        GameTab tab = new GameTab();
        MainGamePresenter presenter = new MainGamePresenter(tab, context());
        presenter.loadGames();
        presenter.loadEntrances();
        presenter.onRecyclerViewReady();
        presenter.onBannerReady();

        // The server offers five entrances, with "Love tree" first. Boolean.FALSE, not null, shows
        // that the presenter hid the banner explicitly.
        waitUntil(() -> tab.adapter.getItemCount() == 5);
        assertEquals("Love tree", tab.adapter.getItems().get(0).getName());
        assertEquals(Boolean.FALSE, tab.bannerVisible);

        // The host activity is null here. The same first argument with game type 8 is expected to
        // open the daily game page under the server base URL, while game type 12 is expected to
        // ask for confirmation for "Love letters".
        presenter.onAdAction((Activity) null, 2, 8, 0, null, null);
        assertEquals(server.getBaseUrl() + "game/daily", tab.openedPage);
        presenter.onAdAction((Activity) null, 2, 12, 0, null, null);
        assertEquals("WeChat: Love letters", tab.openedPage);
    }

    /** The home's daily loads: the widget's names of both partners, and the day they got together (20006). */
    @Test
    public void homeLoadsWidgetNamesAndTogetherDay() throws Exception {
        pairedAs("Walt", "Wendy");
        // T is inferred from the assignment, and the lambda just builds the request around the
        // subscriber that answer passes in.
        GetWidgetUserInfoResult widget = answer(cb -> new GetWidgetUserInfoReq(cb, context()));
        assertEquals("Walt", widget.getNickname());
        assertEquals("Wendy", widget.getLover_nickname());

        AnniversaryDetailResult together = answer(cb -> {
            AnniversaryDetailReq req = new AnniversaryDetailReq(cb, context());
            // The sub type is set on the request before it is returned, since answer executes it
            // as given.
            req.setSubType(20006);
            return req;
        });
        // The couple paired just now, so the together day is expected to be today's date in UTC,
        // compared field by field.
        LocalDate today = LocalDate.now(ZoneId.of("UTC"));
        assertEquals(today.getYear(), together.getYear());
        assertEquals(today.getMonthValue(), together.getMonth());
        assertEquals(today.getDayOfMonth(), together.getDay());
    }

    /** Refreshing the space sends where the user is and the time zone; the server keeps them. */
    @Test
    public void spaceRefreshSendsLocationAndTimeZone() throws Exception {
        pairedAs("Lou", "Lena");
        SpaceInfoResult info = answer(cb -> {
            SpaceInfoReq req = new SpaceInfoReq(cb, context());
            // Both strings are sent as given, and the server is expected to keep them as the pair
            // [rectangle, timezone] for the user.
            req.setRectangle("116.40,39.90");
            req.setTimezone("Asia/Shanghai");
            return req;
        });
        assertNotNull(info);
        assertArrayEquals(new String[]{"116.40,39.90", "Asia/Shanghai"},
                server.getHome().whereaboutsOf(UserSession.getInstance().getUserId()));
    }

    /** A pop-up notice announced by a push is fetched by its sub type. */
    @Test
    public void popUpNoticeIsFetchedBySubType() throws Exception {
        pairedAs("Pete", "Pia");
        // The notice is posted under sub type 30001 and fetched with that same sub type. Its
        // window type, content and redirect URL must come back unchanged.
        server.getHome().postNotice(30001, 1, "News", "A new game is out", "http://127.0.0.1/news");
        PopWindowResult notice = answer(cb -> {
            PopWindowReq req = new PopWindowReq(cb, context());
            req.setSubType(30001);
            return req;
        });
        assertEquals(1, notice.getWindowType());
        assertEquals("A new game is out", notice.getContent());
        assertEquals("http://127.0.0.1/news", notice.getRedirectUrl());
    }

    /** A cover that only records what its presenter shows. */
    private static class Cover implements CoverContract.View {
        final Activity host;
        /**
         * Null until showOurDays runs, which lets the test wait on it.
         */
        Integer days;
        String myAvatar;
        String loverAvatar;
        /**
         * Counts refreshCoverBackground calls, so a wait can tell that the presenter applied a
         * cover.
         */
        int backgroundRefreshes;
        boolean anniversaryBadgeHidden;

        Cover(Activity host) {
            this.host = host;
        }

        @Override public Activity getHostActivity() { return host; }
        @Override public void setPresenter(CoverContract.Presenter presenter) { }
        @Override public void showPushLike(PushLikeLatestResult result) { }
        @Override public void showNewDynamicCount(int unReadCount) { }
        @Override public void showRecommend(IndexpageInfoResult.Ads ads) { }
        @Override public void showMyAvatar(String myUrl) { myAvatar = myUrl; }
        @Override public void showLoverAvatar(String loverUrl) { loverAvatar = loverUrl; }
        @Override public void showOurDays(int days) { this.days = days; }
        @Override public void refreshCoverBackground() { backgroundRefreshes++; }
        @Override public void showAnniversaryBadgeCount(int count) { }
        @Override public void showAnniversaryBadgeDot() { }
        @Override public void hideAnniversaryBadge() { anniversaryBadgeHidden = true; }
        @Override public void showCheckInBadgeCount(int count) { }
        @Override public void showCheckInBadgeDot() { }
        @Override public void hideCheckInBadge() { }
        @Override public void showTimelineBadgeCount(int count) { }
        @Override public void showTimelineBadgeDot() { }
        @Override public void hideTimelineBadge() { }
        /**
         * Reports that no festival dialog was shown.
         */
        @Override public boolean showFestivalDialog(PopList popList, Bitmap bitmap) { return false; }
        @Override public void showLoadingProgress(int percent) { }
        @Override public void hideLoading() { }
        @Override public void showSurpriseMessage(String msg) { }
        /**
         * Always visible, so the presenter treats the cover as on screen.
         */
        @Override public boolean isUserVisible() { return true; }
        @Override public void playCoverVideo(String coverUrl) { }
        @Override public void setGuideExposure(boolean exposureGuide) { }
        @Override public void updateBadgeState(int value) { }
        @Override public void updateEntryState(int value) { }
        @Override public void updateCardState(int value) { }
        @Override public void updateTabState(int value) { }
        @Override public void showMissYou(boolean showMiss) { }
        @Override public void showRtcNotification(boolean show) { }
        @Override public void showQqGift() { }
        @Override public void showWeatherTips() { }
        @Override public void showRtcGameEntry(boolean isShow) { }
        @Override public void showLoveTask(TodayLoveTaskResult result) { }
    }

    /** The cover shows the days together (the first day is day 1) and both avatars, from the server. */
    @Test
    public void coverShowsDaysTogetherAndBothAvatars() throws Exception {
        pairedAs("Carl", "Cora");
        Cover cover = new Cover(Robolectric.setupActivity(Activity.class));
        // attach connects the presenter to this view, and loadData starts the server loads that
        // fill the recorded fields.
        CoverPresenter presenter = CoverPresenter.attach(cover);
        presenter.loadData();
        waitUntil(() -> cover.days != null);
        assertEquals(Integer.valueOf(1), cover.days);
        // The partner registered without an avatar, and the cover is expected to receive an empty
        // string for it, not null.
        assertEquals("", cover.loverAvatar);
        assertEquals(true, cover.anniversaryBadgeHidden);
    }

    /** The avatars and days open the love space page of the couple's space. */
    @Test
    public void avatarsOpenTheLoveSpace() throws Exception {
        pairedAs("Otto", "Olga");
        Activity host = Robolectric.setupActivity(Activity.class);
        CoverPresenter presenter = CoverPresenter.attach(new Cover(host));
        // The started page is named by its class name string. Its WEB_URL must be the server base
        // URL plus "lovespace/" plus the session's space id.
        presenter.openLoveSpace(host, null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("com.talvotro.welove.views.activity.LovespaceWebviewActivity", next.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "lovespace/" + UserSession.getInstance().getLoveSpaceId(),
                next.getStringExtra("WEB_URL"));
    }

    /** Life tab: a life notice that arrives by push shows as the life tab's count. */
    @Test
    public void lifeTabCountsNewNotices() throws Exception {
        pairedAs("Lars", "Lina");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        MainDiscoveryFragment life = new MainDiscoveryFragment();
        // commitNow attaches the fragment synchronously, so its view exists for the lookup on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, life).commitNow();
        android.widget.TextView count = life.getView().findViewById(R.id.tv_discovery_notice_count);

        PushManager.getInstance().notifyPush(1, 12002, 2);
        // After the push is noted, refreshNotify makes the fragment read it again. The count view
        // then turns visible asynchronously, showing "2 new notices".
        life.refreshNotify();
        waitUntil(() -> count.getVisibility() == android.view.View.VISIBLE);
        assertEquals("2 new notices", count.getText().toString());
    }

    /** The home's version check finds a newer version the server published and tells the home. */
    @Test
    public void versionCheckFindsANewerVersion() throws Exception {
        pairedAs("Vic", "Vera");
        server.getHome().publishVersion(9999, "9.9", "http://127.0.0.1/welove.apk");
        com.talvotro.welove.version.VersionUtil versionUtil =
                new com.talvotro.welove.version.VersionUtil(Robolectric.setupActivity(Activity.class));
        java.util.concurrent.atomic.AtomicBoolean due = new java.util.concurrent.atomic.AtomicBoolean();
        // The callback is registered before checkNewVersion so that a quick answer is not missed.
        // An AtomicBoolean lets the waiting thread see the flag set from another thread.
        versionUtil.addCallback(new com.talvotro.welove.version.VersionUtil.VersionCheckCallback() {
            @Override
            public void onVersionCheckDue() {
                due.set(true);
            }
        });
        versionUtil.checkNewVersion();
        waitUntil(due::get);
        assertEquals(true, versionUtil.shouldShowUpdateDialog());
    }

    /** A preset animated cover chosen for the space becomes the cover the home shows. */
    @Test
    public void chosenCoverBecomesTheHomeCover() throws Exception {
        pairedAs("Cole", "Cleo");
        com.talvotro.welove.rxapi.cover.response.SpaceCoverResult set = answer(cb -> {
            com.talvotro.welove.rxapi.cover.request.SpaceCoverReq req =
                    new com.talvotro.welove.rxapi.cover.request.SpaceCoverReq(cb, context());
            // The server answers with the chosen cover's URL. A later loadData is expected to
            // store that URL in UserSession and refresh the background.
            req.setPhotoId(2814749767146135L);
            return req;
        });
        assertEquals("https://media.example/test_lifeGIF/562949953421451/77b9bc09", set.getCoverUrl());

        Cover cover = new Cover(Robolectric.setupActivity(Activity.class));
        CoverPresenter.attach(cover).loadData();
        waitUntil(() -> cover.backgroundRefreshes > 0);
        assertEquals(set.getCoverUrl(), UserSession.getInstance().getCoverUrl());
    }

    /** On our together card, edit opens the together day we have, not a new one. */
    @Test
    public void togetherCardEditOpensOurTogetherDay() throws Exception {
        pairedAs("Tess", "Theo");
        RxAppCompatActivity host = Robolectric.setupActivity(RxAppCompatActivity.class);
        WeTogetherDialog card = new WeTogetherDialog();
        card.show(host.getSupportFragmentManager(), "together");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the card asked for the together day as it opened; edit waits for the answer
        java.lang.reflect.Field detail = WeTogetherDialog.class.getDeclaredField("anniversaryDetail");
        detail.setAccessible(true);
        waitUntil(() -> {
            try {
                return detail.get(card) != null;
            } catch (IllegalAccessException e) {
                // The condition cannot throw a checked exception, so a reflection failure is
                // rethrown unchecked and fails the test.
                throw new AssertionError(e);
            }
        });

        card.getDialog().findViewById(R.id.iv_amend_anniversary).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(AnniversaryDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The together day's anniversary_id is expected to equal the space id, and its sub type to
        // be 20006.
        assertEquals(UserSession.getInstance().getLoveSpaceId(), opened.getLongExtra("anniversary_id", 0));
        assertEquals(20006, opened.getIntExtra("sub_type", 0));
    }
}
