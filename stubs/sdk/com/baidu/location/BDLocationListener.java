package com.baidu.location;

/** Stand-in for the Baidu location SDK's BDLocationListener: hears each fix. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
