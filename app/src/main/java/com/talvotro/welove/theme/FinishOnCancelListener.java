package com.talvotro.welove.theme;

import android.content.DialogInterface;

// Closes the theme list when its loading dialog is cancelled.
final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	/**
	 * Holds the activity so that a cancelled loading dialog can finish it.
	 */
	private ThemeListActivity activity;
	
    FinishOnCancelListener(ThemeListActivity activity) {
    	this.activity = activity;
    }

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }
}
