/*
 * Receives Qiniu upload progress for the video put and logs the key and percentage with the
 * activity's tag. It does so only when WeloveLog logging is enabled.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.record

import com.qiniu.android.storage.UpProgressHandler
import com.talvotro.welove.tools.log.WeloveLog

internal object UploadProgressLogger : UpProgressHandler {
    override fun progress(key: String?, percent: Double) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.e(SurpriseUploadActivity.TAG, "qn-progress key: $key, percent: $percent")
        }
    }
}
