package com.talvotro.welove.views.flexibleinputbar.welove.data;

/** One cell of the "more" panel of the chat input bar: an id the screen switches on, an icon and a label. */
public class AppBean {

    private final int id;
    private final int icon;
    private final String funcName;

    public AppBean(int id, int icon, String funcName) {
        this.id = id;
        this.icon = icon;
        this.funcName = funcName;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getFuncName() {
        return funcName;
    }
}
