package com.talvotro.welove.model.receive.setting;

import com.talvotro.welove.network.BaseReceive;

import java.util.ArrayList;
import java.util.List;

/** The user's server settings. */
public class GetSettingReceive extends BaseReceive {

    private List<SettingItem> configs;

    /** The settings; empty when the server sent none. */
    public List<SettingItem> getConfigs() {
        return configs == null ? new ArrayList<SettingItem>() : configs;
    }
}
