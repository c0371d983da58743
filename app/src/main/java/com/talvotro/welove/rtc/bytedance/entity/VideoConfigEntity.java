package com.talvotro.welove.rtc.bytedance.entity;

import android.util.Pair;

/**
 * The stored video settings of the ByteDance RTC engine (sent resolution, frame rate and bit rate);
 * kept as JSON in preferences by RTCManager.
 */
public class VideoConfigEntity {
    private int width = 360;
    private int height = 640;
    private int frameRate = 15;
    private int maxKbps = 1000;

    /** The sent resolution as (width, height). */
    public Pair<Integer, Integer> getResolution() {
        return new Pair<>(width, height);
    }

    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getMaxKbps() {
        return maxKbps;
    }

    public void setMaxKbps(int maxKbps) {
        this.maxKbps = maxKbps;
    }
}
