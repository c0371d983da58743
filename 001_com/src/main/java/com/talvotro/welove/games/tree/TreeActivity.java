package com.talvotro.welove.games.tree;

import android.content.Context;
import android.content.Intent;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;

/**
 * The love-tree game, played as a page of the game server; the page signs in, asks for the
 * couple's tree, compensates missed days and lists the magic house over the game bridge.
 */
public class TreeActivity extends Cocos2dxGameBaseActivity {

    /** Opens the tree game of the app's game server from the context (in a new task). */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, TreeActivity.class);
        intent.putExtra(WEB_URL, com.talvotro.welove.config.ApiConfigHolder.getInstance().getGameServerUrl() + "tree");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the tree game of the given game server. */
    public static void start(String gameServerUrl) {
        Context context = AppContext.get().getContext();
        Intent intent = new Intent(context, TreeActivity.class);
        intent.putExtra(WEB_URL, gameServerUrl + "tree");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the tree game of the app's game server from the activity. */
    public static void start(android.app.Activity activity) {
        Intent intent = new Intent(activity, TreeActivity.class);
        intent.putExtra(WEB_URL, com.talvotro.welove.config.ApiConfigHolder.getInstance().getGameServerUrl() + "tree");
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        getIntent().putExtra(TITLE, getString(com.talvotro.welove.R.string.app_title_love_tree));
        super.onCreate(savedInstanceState);
    }
}
