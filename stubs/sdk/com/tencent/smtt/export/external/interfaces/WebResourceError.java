package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the Tencent X5 (TBS) web engine's WebResourceError. */
public interface WebResourceError {

    int getErrorCode();

    CharSequence getDescription();
}
