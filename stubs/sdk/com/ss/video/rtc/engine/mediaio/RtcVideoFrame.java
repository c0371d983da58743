package com.ss.video.rtc.engine.mediaio;

import android.opengl.EGLContext;

/**
 * Stand-in for the ByteDance RTC SDK's external video frame: a GL texture (or buffer) with its
 * size, pixel format, transform matrix, rotation and time stamp.
 */
public class RtcVideoFrame {
    public EGLContext eglContext14;
    public int stride;
    public int height;
    public int format;
    public int textureId;
    public long timestamp;
    public float[] transform;
    public int rotation;
}
