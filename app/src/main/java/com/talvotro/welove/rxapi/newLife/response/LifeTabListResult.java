/*
 * Response for the tab list call. It carries the LifeTabModel list alongside the BaseResult
 * fields, and it is Serializable so it can be passed through Java serialization as a whole.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.io.Serializable;
import java.util.List;

public class LifeTabListResult extends BaseResult implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after the class
     * changes, as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = -2594402562454909101L;
    private List<LifeTabModel> tabs;

    public List<LifeTabModel> getTabs() {
        return tabs;
    }

    public void setTabs(List<LifeTabModel> tabs) {
        this.tabs = tabs;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
