package com.ss.video.rtc.engine;

import android.util.Pair;

/**
 * Stand-in for the ByteDance RTC SDK's VideoStreamDescription: one sent video layer (size, frame
 * rate, maximum bit rate).
 */
public class VideoStreamDescription {
    public Pair<Integer, Integer> videoSize;
    public int frameRate;
    public int maxKbps;
}
