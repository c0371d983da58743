package com.talvotro.welove.mvp.maincover;

import android.content.Context;

import com.talvotro.welove.mvp.maingame.GameManager;

/** Makes sure the games' data is here before a game opens from the home (downloads it when not). */
public class GameDataLoader {

    public static void load(Context context) {
        GameManager.getInstance().init(context);
        GameManager.getInstance().startDownload();
    }
}
