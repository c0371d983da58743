package com.talvotro.welove.games;

import com.talvotro.welove.model.receive.game.Entrance;

import java.util.Map;

/**
 * One cell of the game grid: the entrance it stands for (type, name, icon, link, mini-program
 * extra) and its badge, a dot (badgeVisible) or a number (badgeCount).
 */
public class GameItem {

    private final int type;
    private final String name;
    private final String iconUrl;
    private final String url;
    private final Map<String, Object> ext;
    private boolean badgeVisible;
    private int badgeCount;

    public GameItem(Entrance entrance) {
        this.type = entrance.getType();
        this.name = entrance.getName();
        this.iconUrl = entrance.getIconUrl();
        this.url = entrance.getEntranceUrl();
        this.ext = entrance.getExt();
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public boolean isBadgeVisible() {
        return badgeVisible;
    }

    public void setBadgeVisible(boolean badgeVisible) {
        this.badgeVisible = badgeVisible;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }
}
