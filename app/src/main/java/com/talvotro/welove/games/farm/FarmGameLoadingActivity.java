package com.talvotro.welove.games.farm;

import android.content.Context;
import android.content.Intent;

import com.talvotro.welove.R;
import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;

/**
 * The farm game's loading screen: opens the farm game, a page of the game server. It is started
 * from the app's context (not an activity), so in a new task.
 */
public class FarmGameLoadingActivity extends Cocos2dxGameBaseActivity {

    /** Opens the farm game from the context. */
    public static void start(Context context) {
        Intent intent = new Intent(context, FarmGameLoadingActivity.class);
        intent.putExtra(TITLE, context.getString(R.string.game_farm_title));
        intent.putExtra(WEB_TYPE, 3);
        intent.putExtra(WEB_URL, ApiConfigHolder.getInstance().getGameServerUrl() + "farm");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
