/*
 * Asks the user to turn notifications on. The open button sends them to the system page for this
 * app's notification settings, and the later button only closes the dialog.
 */
package com.talvotro.welove.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;

/** Asks the user to turn the app's notifications on; "open" goes to the app's notification settings. */
public class OpenNotificationDialog extends DialogFragment {

    public OpenNotificationDialog() {
    }

    /**
     * The activity argument is not kept, so this dialog behaves the same as one built with the
     * empty constructor.
     */
    public OpenNotificationDialog(Activity activity) {
    }

    public void show(FragmentManager manager) {
        show(manager, "OpenNotificationDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.str_open_notification_title)
                .setMessage(R.string.str_open_notification_content)
                .setPositiveButton(R.string.str_open_notification_open, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    // The settings page uses this package name to know which app's notification
                    // settings to show.
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName());
                    startActivity(intent);
                })
                .setNegativeButton(R.string.str_talk_later, null)
                .create();
    }
}
