/*
 * Plain mutable holder describing a GL texture: its size, id, an EGLContext and a timestamp.
 */
package com.talvotro.welove.rtc.tencent.customcapture.structs;

import android.opengl.EGLContext;

public class TextureFrame {
    public int width;
    public int height;
    public int textureId;
    public EGLContext eglContext;
    public long timestampMs;
}
