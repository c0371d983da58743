package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's BMapManager (the map engine; no registry serves the SDK). The
 * stand-in engine needs no key check and no network: init always succeeds.
 */
public class BMapManager {

    private boolean started;

    public BMapManager(Context context) {
    }

    public boolean init(String key, MKGeneralListener listener) {
        started = true;
        return true;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }

    public void destroy() {
        started = false;
    }

    boolean isStarted() {
        return started;
    }
}
