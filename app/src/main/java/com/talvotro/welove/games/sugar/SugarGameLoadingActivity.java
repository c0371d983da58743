package com.talvotro.welove.games.sugar;

import android.app.Activity;
import android.content.Intent;

import com.talvotro.welove.R;
import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;

/** The sugar game's loading screen: opens the sugar game, a page of the game server. */
public class SugarGameLoadingActivity extends Cocos2dxGameBaseActivity {

    /** Opens the sugar game. */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SugarGameLoadingActivity.class);
        intent.putExtra(TITLE, activity.getString(R.string.game_sugar_title));
        intent.putExtra(WEB_TYPE, 3);
        intent.putExtra(WEB_URL, ApiConfigHolder.getInstance().getGameServerUrl() + "sugar");
        activity.startActivity(intent);
    }
}
