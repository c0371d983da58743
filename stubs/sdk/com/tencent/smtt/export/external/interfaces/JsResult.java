package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the Tencent X5 (TBS) web engine's JsResult: the answer to a page's alert or confirm. */
public interface JsResult {

    void confirm();

    void cancel();
}
