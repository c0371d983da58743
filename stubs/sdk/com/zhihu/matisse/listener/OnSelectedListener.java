// Stand-in for Matisse (com.zhihu.android:matisse, not served by Maven Central).
package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

/** Told of the current selection (content URIs and file paths) whenever it changes. */
public interface OnSelectedListener {

    void onSelected(List<Uri> uriList, List<String> pathList);
}
