package com.talvotro.welove.games.house;

import android.app.Activity;
import android.content.Intent;

import com.talvotro.welove.R;
import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;

/**
 * The house game's loading screen: opens the house game, a page of the game server, at the entry
 * the caller names (the life feed's house ad opens entry 1, its daily-chores ad entry 5).
 */
public class HouseGameLoadingActivity extends Cocos2dxGameBaseActivity {

    /** The house game's entry to open (int). */
    public static final String EXTRA_ENTRY = "entry";

    /** Opens the house game at the entry. */
    public static void start(Activity activity, int entry) {
        Intent intent = new Intent(activity, HouseGameLoadingActivity.class);
        intent.putExtra(EXTRA_ENTRY, entry);
        intent.putExtra(TITLE, activity.getString(R.string.game_house_title));
        intent.putExtra(WEB_TYPE, 3);
        intent.putExtra(WEB_URL, ApiConfigHolder.getInstance().getGameServerUrl() + "house?entry=" + entry);
        activity.startActivity(intent);
    }
}
