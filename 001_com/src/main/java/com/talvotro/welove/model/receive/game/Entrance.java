package com.talvotro.welove.model.receive.game;

import java.util.Map;

/**
 * One entrance of the game tab as the server lists it: its game type, name, icon, the page it
 * opens and, for a WeChat mini program, the program's extra data.
 */
public class Entrance {

    private int type;
    private String name;
    private String icon_url;
    private String entrance_url;
    private Map<String, Object> ext;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public String getEntranceUrl() {
        return entrance_url;
    }

    public void setEntrance_url(String entranceUrl) {
        this.entrance_url = entranceUrl;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "Entrance{type=" + type + ", name=" + name + ", icon_url=" + icon_url
                + ", entrance_url=" + entrance_url + ", ext=" + ext + "}";
    }
}
