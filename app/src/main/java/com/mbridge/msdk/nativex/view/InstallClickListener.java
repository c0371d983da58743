/*
 * Click listener that starts the media view's install flow using the clicked view's context; as a
 * SafeClickListener subclass it receives clicks through onSafeClick.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.mbridge.msdk.foundation.tools.LogUtil;
import com.mbridge.msdk.widget.SafeClickListener;

final class InstallClickListener extends SafeClickListener {
    final MBMediaView mediaView;

    InstallClickListener(MBMediaView mbMediaView) {
        this.mediaView = mbMediaView;
    }

    @Override
    protected final void onSafeClick(View view) {
        // Exceptions from install are logged and swallowed, so a failed install does not escape
        // the click handler.
        try {
            LogUtil.logDebug("MBMediaView", "点击安装 click");
            this.mediaView.install(view.getContext());
        } catch (Exception e) {
            LogUtil.logError("MBMediaView", e.getMessage());
        }
    }
}
