package com.talvotro.welove.mvp.maingame;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.tools.NetworkUtil;

import com.talvotro.welove.ad.AdDisplayManager;
import com.talvotro.welove.ad.AdLocalItem;
import com.talvotro.welove.games.ABGameItemAdapter;
import com.talvotro.welove.games.GameItem;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.rxapi.cover.model.EntrancesReceive;
import com.talvotro.welove.rxapi.cover.request.GameEntranceReq;
import com.talvotro.welove.rxnetwork.base.exception.ApiException;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * The game tab's presenter: lists the server's entrances in the grid (keeping each item's badge
 * when the list is refreshed), opens an entrance on a tap (a mini program after the WeChat
 * confirmation, else its page), shows the banner and the game tab's ad when one was downloaded.
 */
public class MainGamePresenter implements MainGameContract.Presenter {

    /** Ad slot of the game tab (AdDisplayManager). */
    private static final int AD_SLOT_GAME = 3;
    /** Ad action: open the ad's link. */
    private static final int AD_OP_LINK = 1;
    /** Ad action: open the game of the ad's game type. */
    private static final int AD_OP_GAME = 2;
    /** Entrance type of the love tree. */
    private static final int GAME_TYPE_TREE = 1;

    private final MainGameContract.View view;
    private final Context context;
    private final List<GameItem> items = new ArrayList<>();
    /** The banner's pictures and the page each opens (none are served yet). */
    private final List<String> bannerImages = new ArrayList<>();
    private final List<String> bannerLinks = new ArrayList<>();
    private ABGameItemAdapter adapter;
    private int bannerPosition;
    /** Whether the tab is resumed, so that one resume shows the waiting ad once. */
    private boolean resumed;

    public MainGamePresenter(MainGameContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadGames() {
        adapter = new ABGameItemAdapter(this::openGame);
        adapter.setItems(items);
    }

    @Override
    public void loadEntrances() {
        GameEntranceReq req = new GameEntranceReq(new ApiSubscriber<EntrancesReceive>() {
            @Override
            public void onNext(EntrancesReceive receive) {
                if (receive.getEntrances() != null) {
                    setEntrances(new ArrayList<>(receive.getEntrances()));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException) {
                    view.showApiError(((ApiException) e).getCode());
                }
            }
        }, context);
        RequestManager.getInstance().execute(req);
    }

    @Override
    public void onRecyclerViewReady() {
        view.setGameAdapter(adapter);
    }

    @Override
    public void onBannerReady() {
        view.setBannerImages(bannerImages);
        view.setBannerVisible(!bannerImages.isEmpty());
    }

    @Override
    public void onPageSelected(int position) {
        bannerPosition = position;
    }

    @Override
    public void onBannerClick(int position) {
        if (position < bannerLinks.size()) {
            view.openCommonWeb(bannerLinks.get(position));
        }
    }

    @Override
    public void onResume() {
        if (resumed) {
            return;
        }
        resumed = true;
        AdLocalItem ad = AdDisplayManager.getInstance().getPendingAd(AD_SLOT_GAME);
        if (ad != null) {
            view.showAd(ad);
        }
    }

    @Override
    public void onPause() {
        resumed = false;
    }

    @Override
    public void onBadgeUpdated() {
        view.refreshAdapter(adapter);
    }

    @Override
    public void setEntrances(ArrayList<Entrance> entrances) {
        List<GameItem> newItems = new ArrayList<>(entrances.size());
        for (Entrance entrance : entrances) {
            GameItem item = new GameItem(entrance);
            GameItem old = findGameItem(entrance.getType());
            if (old != null) {
                item.setBadgeVisible(old.isBadgeVisible());
                item.setBadgeCount(old.getBadgeCount());
            }
            newItems.add(item);
        }
        items.clear();
        items.addAll(newItems);
        if (adapter != null) {
            adapter.setItems(items);
            view.refreshAdapter(adapter);
        }
    }

    @Override
    public GameItem findGameItem(int type) {
        for (GameItem item : items) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void bindGameItem(GameItem item) {
        if (item != null && adapter != null) {
            int position = adapter.getItems().indexOf(item);
            if (position >= 0) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onAdAction(Activity activity, int opType, int gameType, long feedId, String link, String linkName) {
        if (opType == AD_OP_LINK && !TextUtils.isEmpty(link)) {
            view.openCommonWeb(link);
        } else if (opType == AD_OP_GAME) {
            GameItem item = findGameItem(gameType);
            if (item != null) {
                openGame(item);
            }
        }
    }

    /** A tap on a game: a mini program asks before WeChat opens, any other entrance opens its page. */
    private void openGame(GameItem item) {
        if (item.getExt() != null && !item.getExt().isEmpty()) {
            view.showWechatConfirm(item);
        } else if (item.getType() == GAME_TYPE_TREE) {
            openTree();
        } else if (!TextUtils.isEmpty(item.getUrl())) {
            view.openWebWithType(item.getUrl());
        }
    }

    /**
     * The love tree plays once its resources are here, or on Wi-Fi (where they download); off
     * Wi-Fi the user is asked first, and without any network told that it can't be played.
     */
    private void openTree() {
        GameManager games = GameManager.getInstance();
        games.init(context);
        if (games.hasResources() || NetworkUtil.isWifiAvailable(context)) {
            games.startDownload();
            TreeActivity.start(ApiConfigHolder.getInstance().getGameServerUrl());
        } else if (!NetworkUtil.isConnectionAvailable(context)) {
            view.showNoNetAndNoResDialog();
        } else {
            view.showDownloadConfirmDialog();
        }
    }
}
