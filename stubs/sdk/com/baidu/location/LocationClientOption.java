package com.baidu.location;

/** Stand-in for the Baidu location SDK's LocationClientOption; the stand-in's fix comes from the device. */
public class LocationClientOption {

    public void setOpenGps(boolean open) {
    }

    public void setAddrType(String type) {
    }

    public void setCoorType(String type) {
    }

    public void setScanSpan(int millis) {
    }

    public void disableCache(boolean disable) {
    }

    public void setPriority(int priority) {
    }

    public void setProdName(String name) {
    }
}
