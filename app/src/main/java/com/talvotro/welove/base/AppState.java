package com.talvotro.welove.base;

import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.model.JSBridgeUserInfo;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.session.UserSession;

/** State of the running app: whether a video game invitation waits to be opened from the home. */
public class AppState {

    /** The video game's page under the game server. */
    private static final String DEFAULT_GAME_PATH = "videogame/index.html";

    private static AppState instance;
    private boolean pendingGame;
    private String gamePath = DEFAULT_GAME_PATH;
    private JSBridgeUserInfo userInfo;
    /** Of the last recorded game video: saved, shared, and on which platform. */
    private boolean videoSaved;
    private boolean shared;
    private String sharePlatform;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public boolean isPendingGame() {
        return pendingGame;
    }

    public void setPendingGame(boolean pendingGame) {
        this.pendingGame = pendingGame;
    }

    /** The game server the video game's page comes from (ends with "/"). */
    public String getGameBaseUrl() {
        return ApiConfigHolder.getInstance().getGameServerUrl();
    }

    public String getGamePath() {
        return gamePath;
    }

    public void setGamePath(String gamePath) {
        this.gamePath = gamePath;
    }

    /** The signed-in user for the game page: the one set, else read from the session. */
    public JSBridgeUserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        SessionManager session = SessionManager.getInstance();
        UserSession.UserProfile me = session.getCurrentProfile();
        if (me == null || me.getUserId() == 0) {
            return null;
        }
        JSBridgeUserInfo info = new JSBridgeUserInfo();
        info.setUserId(String.valueOf(me.getUserId()));
        info.setUserName(me.getUserName());
        info.setHeadUrl(me.getHeadUrl());
        info.setGender(me.getGender());
        info.setLoverId(String.valueOf(session.getPartnerId()));
        info.setLoveSpaceId(String.valueOf(session.getLoveSpaceId()));
        info.setAccessToken(session.getAccessToken());
        return info;
    }

    public void setUserInfo(JSBridgeUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The recorded game video was saved. */
    public void onVideoSaved() {
        videoSaved = true;
    }

    public boolean isVideoSaved() {
        return videoSaved;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }
}
