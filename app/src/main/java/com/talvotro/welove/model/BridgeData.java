package com.talvotro.welove.model;

import java.util.LinkedHashMap;

/**
 * A message of the app's JS bridge from the app to a page, sent as bridgeCallback('&lt;json&gt;'):
 * the result code (1 = OK), the bridge method it answers, the page's own context string and the
 * method's data.
 */
public class BridgeData {

    private int result;
    private String methodName;
    private String context;
    private DataJson dataJson;

    public BridgeData() {
    }

    public BridgeData(int result, String methodName, String context, DataJson dataJson) {
        this.result = result;
        this.methodName = methodName;
        this.context = context;
        this.dataJson = dataJson;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public DataJson getDataJson() {
        return dataJson;
    }

    public void setDataJson(DataJson dataJson) {
        this.dataJson = dataJson;
    }

    /** The data of one bridge answer: named values, serialised as a JSON object. */
    public static class DataJson extends LinkedHashMap<String, Object> {

        public DataJson with(String name, Object value) {
            put(name, value);
            return this;
        }
    }
}
