/*
 * A result type whose toString renders the whole object, base fields included, as JSON through a
 * default Gson.
 */
package com.talvotro.welove.chat.network.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.result.BaseResult;

/**
 * 返回结果简述
 */

public class SimpleResult extends BaseResult {

    @Override
    public String toString() {
        String content = new GsonBuilder().create().toJson(this);
        return content;
    }
}
