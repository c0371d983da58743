/*
 * Holds a server reply carrying a string of setting ids, plus seven int codes numbered 1 to 7 that
 * name setting entries.
 */
package com.talvotro.welove.model.receive.setting;

import com.talvotro.welove.network.BaseReceive;

public class GetSettingItemReceive extends BaseReceive{

    public static final int ACCOUNT_MANAGER = 1;
    public static final int USING_SETTING = 2;
    public static final int HELP_CENTER = 3;
    public static final int ABOUT_WELOVE = 4;
    public static final int FAVOUR_WELOVE = 5;
    public static final int JOIN_WELOVE = 6;
    public static final int RECOMMEND_APP = 7;

    /**
     * Kept as one raw String and null until set; this class does no splitting or checking of it.
     */
    private String settingIds;

    public String getSettingIds() {
        return settingIds;
    }

    public void setSettingIds(String settingIds) {
        this.settingIds = settingIds;
    }
}
