package com.talvotro.welove.model.receive.setting;

/** One server setting of the user: its sub type (e.g. 30004, auto lock) and value. */
public class SettingItem {

    private int subType;
    private int config;

    public int getSubType() {
        return subType;
    }

    public int getConfig() {
        return config;
    }
}
