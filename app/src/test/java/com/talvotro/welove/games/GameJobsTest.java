/*
 * Robolectric tests that drive the game screens against the local server held by BackendTest. Each
 * test first sets the shared UserSession and server state, because the screens read the session's
 * token and love space when they are built. paired makes the login and the love space, onWifi sets
 * the network type, and gameTab records what the presenter tells its view. answer sends a JSON
 * call into a page's bridge through GamePages and returns the app's bridgeCallback answer, parsed
 * with Gson, so the tests can assert on result codes and dataJson fields.
 */
package com.talvotro.welove.games;

import android.app.Application;
import android.app.Activity;
import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.mvp.maingame.MainGameFragment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import java.util.Collections;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.checkin.ClockinDetailFlutterActivity;
import com.talvotro.welove.checkin.ClockinFlutterActivity;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;
import com.talvotro.welove.games.house.HouseGameLoadingActivity;
import com.talvotro.welove.games.kissXkiss.KissGameActivity;
import com.talvotro.welove.games.kissXkiss.KissGameRankActivity;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.mvp.maingame.GameManager;
import com.talvotro.welove.mvp.maingame.MainGameContract;
import com.talvotro.welove.mvp.maingame.MainGamePresenter;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tree.TreeVersionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The games' jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest extends BackendTest {

    /** Registers two accounts, pairs them on the server, and logs in as the first. */
    private static void paired(String me, String partner) {
        // The account's address is the lower-cased name plus "@games.example", so each name in a
        // test must be distinct to give distinct accounts.
        loggedIn(me.toLowerCase() + "@games.example", me);
        // The partner is only registered on the server and never logged in locally. Its user_id is
        // read through Number so that either an Integer or a Long in the map gives the same long.
        long partnerId = ((Number) registerOnServer(partner.toLowerCase() + "@games.example", "pw", partner)
                .get("user_id")).longValue();
        // This must run after loggedIn, because the space is created between the session's user id
        // and the partner's. The returned space id is then kept in the session for the later
        // calls.
        UserSession.getInstance().setLoveSpaceId(
                server.getBackend().createSpace(UserSession.getInstance().getUserId(), partnerId));
    }

    /** Puts the phone on Wi-Fi (true) or on a mobile network (false). */
    private static void onWifi(boolean wifi) {
        // This is the application's ConnectivityManager, the same one the app code gets, so the
        // shadowed capabilities below are what it sees.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A fresh ShadowNetworkCapabilities starts with no transports, so the next line leaves
        // exactly one: Wi-Fi when wifi is true, cellular when it is false.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(wifi ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
        // The capabilities are keyed by the active network, so only a lookup on the active network
        // sees this transport.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** The game tab's presenter with the server's entrances; records what the tab was told. */
    private static MainGamePresenter gameTab(List<String> told) throws Exception {
        // The proxy stands in for the whole View interface. Each call appends the method's name to
        // told, in call order, and returns null, whatever the add returns.
        MainGameContract.View view = (MainGameContract.View) Proxy.newProxyInstance(MainGameContract.View.class.getClassLoader(),
                new Class<?>[]{MainGameContract.View.class}, (proxy, method, args) -> told.add(method.getName()) ? null : null);
        MainGamePresenter presenter = new MainGamePresenter(view, RuntimeEnvironment.getApplication());
        // Games are loaded before entrances, and the call below blocks until item 1 can be found.
        // Callers can then call onAdAction at once without racing the loading.
        presenter.loadGames();
        presenter.loadEntrances();
        waitUntil(() -> presenter.findGameItem(1) != null);
        return presenter;
    }

    /** Makes the page's bridge call and waits for the app's answer to it. */
    private static JsonObject answer(WebView web, String call) throws Exception {
        // The call's methodName is kept so the wait below only accepts an answer to this very
        // call.
        String method = JsonParser.parseString(call).getAsJsonObject().get("methodName").getAsString();
        // The last evaluated script is taken before the call. The wait compares by reference, so
        // any newly evaluated string counts as new, even one with the same text.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        GamePages.call(web, call);
        // Both conditions are needed: a new evaluation alone could be the answer to some other
        // bridge method.
        waitUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != before
                && GamePages.lastAnswer(web).contains("\"methodName\":\"" + method + "\""));
        // The bridgeCallback argument comes back escaped for a single-quoted JavaScript string. An
        // escaped quote and a doubled backslash each collapse to one character, so it can be
        // parsed as JSON again.
        return JsonParser.parseString(GamePages.lastAnswer(web).replace("\\'", "'").replace("\\\\", "\\")).getAsJsonObject();
    }

    /** The tree opens from the game tab on Wi-Fi; its page asks for the tree, signs in and makes up a missed day. */
    @Test
    public void loveTreePageTalksToTheAppAndTheServer() throws Exception {
        // Pairing has to come first: the tree page's answers are read from the couple's space.
        paired("Tom", "Tia");
        onWifi(true);
        Application app = RuntimeEnvironment.getApplication();
        // On Wi-Fi, this ad action from the game tab starts TreeActivity directly instead of
        // asking the view to confirm a download.
        gameTab(new ArrayList<>()).onAdAction(null, 2, 1, 0, null, null);
        // getNextStartedActivity consumes the intent, so the activity is built from that very
        // intent and gets its extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TreeActivity.class.getName(), started.getComponent().getClassName());
        TreeActivity tree = Robolectric.buildActivity(TreeActivity.class, started).setup().get();
        WebView web = tree.getWebView();

        // The tab's intent points the web view at the server's game/tree page.
        assertEquals(server.getBaseUrl() + "game/tree", shadowOf(web).getLastLoadedUrl());
        // GamePages fetches that page over HTTP and takes the call from its data-onload-call
        // attribute, since Robolectric's WebView runs no script.
        JsonObject info = answer(web, GamePages.onLoadCall(web));
        assertEquals(1, info.get("result").getAsInt());
        assertEquals("onload", info.get("context").getAsString());
        // Before any sign-in the tree's growth is 0.
        assertEquals(0, info.getAsJsonObject("dataJson").get("growth").getAsInt());

        // A sign-in takes growth from 0 to 10 and marks today as signed.
        JsonObject signedIn = answer(web, "{\"methodName\":\"treeSignIn\",\"context\":\"s\"}").getAsJsonObject("dataJson");
        assertEquals(10, signedIn.get("growth").getAsInt());
        assertEquals(1, signedIn.get("signed_today").getAsInt());
        // The missed day is sent as an ISO date (yyyy-MM-dd), which is the string
        // LocalDate.toString gives.
        String yesterday = LocalDate.now().minusDays(1).toString();
        JsonObject madeUp = answer(web, "{\"methodName\":\"treeCompensate\",\"paramsJson\":{\"date\":\"" + yesterday + "\"}}");
        // Making up yesterday adds another 10: 10 + 10 = 20.
        assertEquals(20, madeUp.getAsJsonObject("dataJson").get("growth").getAsInt());
        // A day made up already is no longer missed: the server's refusal comes back to the page.
        JsonObject again = answer(web, "{\"methodName\":\"treeCompensate\",\"paramsJson\":{\"date\":\"" + yesterday + "\"}}");
        // The refusal comes back as the page's answer with result 1413, not as an exception.
        assertEquals(1413, again.get("result").getAsInt());

        // closeWebview has no context, so its answer is not awaited. Only the screen's finishing
        // is waited for.
        GamePages.call(web, "{\"methodName\":\"closeWebview\"}");
        waitUntil(tree::isFinishing);
    }

    /** A call of a page whose user is not logged in gets the server's token error, not data. */
    @Test
    public void bridgeCallWithoutTokenGetsTheTokenError() throws Exception {
        // With the token cleared, the page's call still reaches the server, which answers with its
        // token error.
        UserSession.getInstance().setAccessToken(null);
        // The URL is given directly through WEB_URL, so this test needs no game tab and no
        // pairing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TreeActivity.class)
                .putExtra(TreeActivity.WEB_URL, server.getBaseUrl() + "game/tree");
        WebView web = Robolectric.buildActivity(TreeActivity.class, intent).setup().get().getWebView();
        JsonObject info = answer(web, GamePages.onLoadCall(web));
        // The page gets result 1104, and dataJson carries no tree fields.
        assertEquals(1104, info.get("result").getAsInt());
        assertNull(info.getAsJsonObject("dataJson").get("growth"));
    }

    /** The kiss page gets the token, reports a round's score, and the rank shows the couple's best. */
    @Test
    public void kissScoreIsRankedAndShown() throws Exception {
        paired("Kit", "Kim");
        // The kiss screen is built without an intent. It reads its token from the session set up
        // by paired.
        KissGameActivity kiss = Robolectric.buildActivity(KissGameActivity.class).setup().get();
        WebView web = kiss.getWebView();
        JsonObject token = answer(web, GamePages.onLoadCall(web));
        assertEquals(UserSession.getInstance().getAccessToken(), token.getAsJsonObject("dataJson").get("token").getAsString());

        // The score goes through the screen's own interface, registered under BRIDGE_NAME, not the
        // "talvotro" one that GamePages uses. It is reached by reflection because its class is not
        // visible here.
        Object bridge = shadowOf(web).getJavascriptInterface(Cocos2dxGameBaseActivity.BRIDGE_NAME);
        // The call is round 1 with a score of 30, and 30 is the value the rank screen must show.
        bridge.getClass().getMethod("submitScore", int.class, int.class).invoke(bridge, 1, 30);
        // peekNextStartedActivity waits without consuming, so the next line can still take the
        // intent.
        waitUntil(() -> shadowOf(kiss).peekNextStartedActivity() != null);
        Intent rank = shadowOf(kiss).getNextStartedActivity();
        assertEquals(KissGameRankActivity.class.getName(), rank.getComponent().getClassName());
        KissGameRankActivity ranks = Robolectric.buildActivity(KissGameRankActivity.class, rank).setup().get();
        TextView score = ranks.findViewById(R.id.game_info_line1_2);
        // The rank screen loads its numbers asynchronously, so the check waits until the text
        // reads "30".
        waitUntil(() -> "30".equals(score.getText().toString()));

        // Sharing the rank hands its card through the app's file provider.
        ranks.findViewById(R.id.share_btn).performClick();
        // The share goes out wrapped in a chooser, so the card's intent is the EXTRA_INTENT inside
        // the started one.
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream's authority is the app's FileProvider authority, so the card is shared as a
        // content URI.
        assertEquals("com.talvotro.welove.fileprovider", ((Uri) card.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    /** The house page lists the magic house through the bridge. */
    @Test
    public void housePageListsTheMagicHouse() throws Exception {
        paired("Hal", "Hil");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseGameLoadingActivity.class)
                .putExtra(HouseGameLoadingActivity.WEB_URL, server.getBaseUrl() + "game/house");
        WebView web = Robolectric.buildActivity(HouseGameLoadingActivity.class, intent).setup().get().getWebView();
        JsonObject list = answer(web, GamePages.onLoadCall(web));
        // The server's magic house lists three goods, and the page's on-load answer carries all of
        // them.
        assertEquals(3, list.getAsJsonObject("dataJson").getAsJsonArray("goods").size());
    }

    /** Off Wi-Fi the tree asks before it downloads; on Wi-Fi the resources of the version come down. */
    @Test
    public void resourcesDownloadOnlyOnWifi() throws Exception {
        paired("Res", "Rae");
        // Version "1" is the first path segment checked below (1/tree/index.html).
        TreeVersionStore.getInstance().setVersion("1");
        // GameManager is a singleton and is initialised with the application before the tab asks
        // it for resources.
        GameManager.getInstance().init(RuntimeEnvironment.getApplication());
        onWifi(false);
        List<String> told = new ArrayList<>();
        gameTab(told).onAdAction(null, 2, 1, 0, null, null);
        // Off Wi-Fi the presenter only asks its view to confirm, so no activity starts and nothing
        // is downloaded yet.
        assertTrue(told.contains("showDownloadConfirmDialog"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(GameManager.getInstance().hasResources());

        // The download is started directly, as a confirmed dialog would start it. The wait then
        // polls until hasResources is true.
        GameManager.getInstance().startDownload();
        waitUntil(GameManager.getInstance()::hasResources);
        // The files are unpacked under the resource directory as version/tree/index.html.
        assertTrue(new java.io.File(GameManager.getInstance().getResourceDir(), "1/tree/index.html").exists());
    }

    /** The check-in screens show their Flutter routes (the detail with its check-in's id). */
    @Test
    public void checkInScreensShowTheirRoutes() {
        ClockinFlutterActivity home = Robolectric.setupActivity(ClockinFlutterActivity.class);
        // The home screen's route has no parameters.
        assertEquals("/clockinPage", home.getInitialRoute());
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ClockinDetailFlutterActivity.class)
                .putExtra(ClockinDetailFlutterActivity.EXTRA_CLOCKIN_ID, "7");
        // The detail screen puts the id from EXTRA_CLOCKIN_ID into its route as the clockin_id
        // query parameter: "7" gives "/clockinDetail?clockin_id=7".
        assertEquals("/clockinDetail?clockin_id=7",
                Robolectric.buildActivity(ClockinDetailFlutterActivity.class, detail).setup().get().getInitialRoute());
    }

    /** A mini-program game asks before WeChat opens; WeChat is not on the phone, and the app says so. */
    @Test
    public void miniProgramGameAsksThenSaysWechatIsMissing() throws Exception {
        // Pairing by code comes before the launch screen is built, so the launch screen starts the
        // home screen, whose intent is taken below.
        pairByCode("mini.example");
        Activity launch = Robolectric.setupActivity(LaunchActivity.class);
        FragmentActivity home = (FragmentActivity) Robolectric
                .buildActivity(MainCoverActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        // The loop keeps the last MainGameFragment among the home screen's fragments.
        MainGameFragment tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainGameFragment) {
                tab = (MainGameFragment) f;
            }
        }
        // The entrance carries an id in entrance_url and the mini-program's path in ext. It is the
        // tab's only entrance, in a mutable list.
        Entrance mini = new Entrance();
        mini.setEntrance_url("gh_mini");
        mini.setExt(Collections.singletonMap("path", "pages/index"));
        tab.setEntrances(new ArrayList<>(Collections.singletonList(mini)));
        // This ad action only opens a confirmation dialog. Idling the main looper lets the dialog
        // show before it is read.
        tab.handleAdAction(2, 0, 0, null, null);
        ShadowLooper.idleMainLooper();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming tries to open the external app. Because it is not installed, a toast with
        // str_wechat_not_installed is shown after the looper runs.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.str_wechat_not_installed)));
    }
}
