package com.talvotro.welove.alarm;

import androidx.fragment.app.FragmentManager;

/**
 * Shows the home's "your partner is awake" prompt (the alarm share dialog) and tells its
 * callback when the user wants to share it.
 */
public class AlarmWakeupDialogHelper {

    /** Told when the user taps share in the prompt. */
    public interface AlarmWakeupCallback {
        void onShareClick();
    }

    private AlarmWakeupCallback callback;

    public void setCallback(AlarmWakeupCallback callback) {
        this.callback = callback;
    }

    public void showDialog(FragmentManager manager) {
        AlarmShareDialog dialog = new AlarmShareDialog();
        dialog.setShareListener(new AlarmShareDialog.ShareListener() {
            @Override
            public void onShare() {
                if (callback != null) {
                    callback.onShareClick();
                }
            }
        });
        dialog.showDialog(manager);
    }
}
