package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/** Stand-in for the Tencent X5 (TBS) web engine's WebResourceRequest. */
public interface WebResourceRequest {

    Uri getUrl();

    boolean isForMainFrame();
}
