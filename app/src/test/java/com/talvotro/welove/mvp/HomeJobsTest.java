package com.talvotro.welove.mvp;

import android.app.Activity;
import android.content.Context;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.ad.AdLocalItem;
import com.talvotro.welove.games.ABGameItemAdapter;
import com.talvotro.welove.games.GameItem;
import com.talvotro.welove.mvp.maingame.MainGameContract;
import com.talvotro.welove.mvp.maingame.MainGamePresenter;
import com.talvotro.welove.rxapi.anniversary.request.AnniversaryDetailReq;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryDetailResult;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.home.request.PopWindowReq;
import com.talvotro.welove.rxapi.home.response.PopWindowResult;
import com.talvotro.welove.rxapi.settings.request.GetWidgetUserInfoReq;
import com.talvotro.welove.rxapi.settings.response.GetWidgetUserInfoResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The paired home's jobs (B8-B15, B31) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends BackendTest {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers two accounts, pairs them, and logs in as the first; returns the second's id. */
    private static long pairedAs(String me, String partner) {
        loggedIn(me.toLowerCase() + "@home.example", me);
        long myId = UserSession.getInstance().getUserId();
        long partnerId = ((Number) registerOnServer(partner.toLowerCase() + "@home.example", "pw", partner)
                .get("user_id")).longValue();
        long spaceId = server.getBackend().createSpace(myId, partnerId);
        UserSession.getInstance().setLoveSpaceId(spaceId);
        return partnerId;
    }

    /** Sends the request and waits for its answer. */
    private static <T> T answer(java.util.function.Function<ApiSubscriber<T>, com.talvotro.welove.rxnetwork.request.BaseRequest> make)
            throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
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
        ABGameItemAdapter adapter;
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
        @Override public void openCommonWeb(String url) { openedPage = url; }
        @Override public void openWebWithType(String url) { openedPage = url; }
        @Override public void handleAdAction(int opType, int gameType, long feedId, String link, String linkName) { }
        @Override public void refreshAdapter(ABGameItemAdapter adapter) { }
        @Override public void showWechatConfirm(GameItem gameItem) { }
    }

    /** B31: the game tab lists the server's game entrances; the banner hides without ads; a game opens its page. */
    @Test
    public void gameTabListsEntrances() throws Exception {
        pairedAs("Gus", "Gina");
        GameTab tab = new GameTab();
        MainGamePresenter presenter = new MainGamePresenter(tab, context());
        presenter.loadGames();
        presenter.loadEntrances();
        presenter.onRecyclerViewReady();
        presenter.onBannerReady();

        waitUntil(() -> tab.adapter.getItemCount() == 5);
        assertEquals("Love tree", tab.adapter.getItems().get(0).getName());
        assertEquals(Boolean.FALSE, tab.bannerVisible);

        presenter.onAdAction((Activity) null, 2, 12, 0, null, null);
        assertEquals(server.getBaseUrl() + "game/letter", tab.openedPage);
    }

    /** B8: the home's daily loads: the widget's names of both partners, and the day they got together (20006). */
    @Test
    public void homeLoadsWidgetNamesAndTogetherDay() throws Exception {
        pairedAs("Walt", "Wendy");
        GetWidgetUserInfoResult widget = answer(cb -> new GetWidgetUserInfoReq(cb, context()));
        assertEquals("Walt", widget.getNickname());
        assertEquals("Wendy", widget.getLover_nickname());

        AnniversaryDetailResult together = answer(cb -> {
            AnniversaryDetailReq req = new AnniversaryDetailReq(cb, context());
            req.setSubType(20006);
            return req;
        });
        LocalDate today = LocalDate.now(ZoneId.of("UTC"));
        assertEquals(today.getYear(), together.getYear());
        assertEquals(today.getMonthValue(), together.getMonth());
        assertEquals(today.getDayOfMonth(), together.getDay());
    }

    /** B12: refreshing the space sends where the user is and the time zone; the server keeps them. */
    @Test
    public void spaceRefreshSendsLocationAndTimeZone() throws Exception {
        pairedAs("Lou", "Lena");
        SpaceInfoResult info = answer(cb -> {
            SpaceInfoReq req = new SpaceInfoReq(cb, context());
            req.setRectangle("116.40,39.90");
            req.setTimezone("Asia/Shanghai");
            return req;
        });
        assertNotNull(info);
        assertArrayEquals(new String[]{"116.40,39.90", "Asia/Shanghai"},
                server.getHome().whereaboutsOf(UserSession.getInstance().getUserId()));
    }

    /** B13: a pop-up notice announced by a push is fetched by its sub type. */
    @Test
    public void popUpNoticeIsFetchedBySubType() throws Exception {
        pairedAs("Pete", "Pia");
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
}
