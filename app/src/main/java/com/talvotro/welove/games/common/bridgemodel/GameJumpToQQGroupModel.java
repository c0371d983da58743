/*
 * Serializable holder for two strings, group and group_key, set and read through plain accessors;
 * the accessor names keep the underscore spelling of the field.
 */
package com.talvotro.welove.games.common.bridgemodel;

import java.io.Serializable;

public class GameJumpToQQGroupModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps older serialized copies readable as long as the field layout
     * still matches.
     */
    private static final long serialVersionUID = 725793449419009884L;

    private String group;
    private String group_key;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup_key() {
        return group_key;
    }

    public void setGroup_key(String group_key) {
        this.group_key = group_key;
    }
}
