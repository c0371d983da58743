/*
 * Declares a generic pair of calls: one yields a T, the other accepts a T back.
 */
package com.talvotro.welove.rtc.tencent.customcapture.pipeline;

/**
 * 工厂类生产物品
 */
public interface Provider<T> {
    T dequeueOutputBuffer();
    void enqueueOutputBuffer(T buffer);
}
