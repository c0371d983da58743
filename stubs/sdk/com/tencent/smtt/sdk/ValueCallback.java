package com.tencent.smtt.sdk;

/** Stand-in for the Tencent X5 (TBS) web engine's ValueCallback. */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
