package com.talvotro.welove.mvp.maingame;

import android.app.Activity;

import com.talvotro.welove.ad.AdLocalItem;
import com.talvotro.welove.games.ABGameItemAdapter;
import com.talvotro.welove.games.GameItem;
import com.talvotro.welove.model.receive.game.Entrance;

import java.util.ArrayList;
import java.util.List;

/** What the game tab shows (View) and what it asks of its presenter (Presenter). */
public interface MainGameContract {

    /** The game tab's screen. */
    interface View {
        void setPresenter(Presenter presenter);

        void showAd(AdLocalItem ad);

        void setBannerVisible(boolean visible);

        void setBannerImages(List<String> bannerImages);

        void setGameAdapter(ABGameItemAdapter adapter);

        void showApiError(int statusCode);

        void showNoNetAndNoResDialog();

        void showDownloadConfirmDialog();

        void openCommonWeb(String url);

        void openWebWithType(String url);

        void handleAdAction(int opType, int gameType, long feedId, String link, String linkName);

        void refreshAdapter(ABGameItemAdapter adapter);

        void showWechatConfirm(GameItem gameItem);
    }

    /** The game tab's logic: the game grid, its entrances and badges, the banner and the ads. */
    interface Presenter {
        void loadGames();

        void loadEntrances();

        void onRecyclerViewReady();

        void onBannerReady();

        void onPageSelected(int position);

        void onBannerClick(int position);

        void onResume();

        void onPause();

        void onBadgeUpdated();

        void setEntrances(ArrayList<Entrance> entrances);

        GameItem findGameItem(int type);

        void bindGameItem(GameItem item);

        void onAdAction(Activity activity, int opType, int gameType, long feedId, String link, String linkName);
    }
}
