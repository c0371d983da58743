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

    /**
     * The page's "treeVideo" call: asks the server for the couple's days video and offers it
     * (LoveTreeShareVideoDialogActivity); the page gets the days, or the server's error code.
     */
    @Override
    protected void handleCall(String methodName, com.google.gson.JsonObject params, String context) {
        if (!"treeVideo".equals(methodName)) {
            super.handleCall(methodName, params, context);
            return;
        }
        com.talvotro.welove.rxnetwork.base.manager.RequestManager.getInstance().execute(new com.talvotro.welove.rxapi.lovetree.LovetreeVideoInfoReq(
                new com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber<Object>() {
                    @Override
                    public void onNext(Object answer) {
                        com.talvotro.welove.rxapi.lovetree.LovetreeVideoInfo info = (com.talvotro.welove.rxapi.lovetree.LovetreeVideoInfo) answer;
                        answer(1, methodName, context, new com.talvotro.welove.model.BridgeData.DataJson()
                                .with("lasting_days", info.getLastingDays()).with("lover_lasting_days", info.getLoverLastingDays()));
                        com.talvotro.welove.games.tree.windows.LoveTreeShareVideoDialogActivity.launchActivity(TreeActivity.this, info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        int code = e instanceof com.talvotro.welove.rxnetwork.base.exception.ApiException
                                ? ((com.talvotro.welove.rxnetwork.base.exception.ApiException) e).getErrorCode() : 0;
                        answer(code, methodName, context, new com.talvotro.welove.model.BridgeData.DataJson());
                    }
                }, this));
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        getIntent().putExtra(TITLE, getString(com.talvotro.welove.R.string.app_title_love_tree));
        super.onCreate(savedInstanceState);
    }
}
