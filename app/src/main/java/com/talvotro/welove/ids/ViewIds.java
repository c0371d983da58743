/*
 * Copies eight R.id values into static constants of a class that cannot be instantiated, so
 * callers can reach them through ViewIds.
 */
package com.talvotro.welove.ids;

import com.talvotro.welove.R;

/** View ids that Kotlin screens look up by name: the surprise upload screen's. */
public final class ViewIds {

    public static final int iv_close_page = R.id.iv_close_page;
    public static final int tv_surprise_upload_tip = R.id.tv_surprise_upload_tip;
    public static final int tv_toolbar_ok = R.id.tv_toolbar_ok;
    public static final int btn_ok = R.id.btn_ok;
    public static final int layout_upload_retry = R.id.layout_upload_retry;
    public static final int layout_upload_progress = R.id.layout_upload_progress;
    public static final int layout_upload_completed = R.id.layout_upload_completed;
    public static final int tv_failed_reason = R.id.tv_failed_reason;

    /**
     * The constructor is private because the class holds only constants.
     */
    private ViewIds() {
    }
}
