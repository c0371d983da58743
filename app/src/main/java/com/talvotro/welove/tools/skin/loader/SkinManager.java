package com.talvotro.welove.tools.skin.loader;

import com.talvotro.welove.tools.skin.SkinLoaderListener;

/**
 * The skin in use (e.g. "welove_night.skin", the life pages' night skin); "default" is the app's
 * own look. Loading a skin makes it the current one and tells the listener.
 */
public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private String currentSkin = "default";

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void loadSkin(String skinName, SkinLoaderListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        if (skinName == null || skinName.isEmpty()) {
            if (listener != null) {
                listener.onFailed("no skin");
            }
            return;
        }
        currentSkin = skinName;
        if (listener != null) {
            listener.onProgress(100);
            listener.onSuccess();
        }
    }

    public void restoreDefaultTheme() {
        currentSkin = "default";
    }

    public String getCurrentSkin() {
        return currentSkin;
    }
}
