package com.talvotro.welove.rxapi.analyst.model;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** The answer of a gray switch: result 1 and the switch's config value (1 = on). */
public class ApiGrayResult extends BaseResult {

    private int config;

    public int getConfig() {
        return config;
    }

    public void setConfig(int config) {
        this.config = config;
    }

    @Override
    public String toString() {
        return "ApiGrayResult{result=" + getResult() + ", config=" + config + "}";
    }
}
