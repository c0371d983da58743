/*
 * Builds an AlertDialog showing the number. Its positive button starts ACTION_DIAL with a tel:
 * URI, which opens the dialer with the number filled in without placing the call. The number
 * outlives re-creation through the saved instance state.
 */
package com.talvotro.welove.pair.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;

/**
 * Asks whether to call the partner's number (just saved in ChatCallNumberActivity); yes opens the
 * phone's dialer with the number.
 */
public class DialNumberDialog extends DialogFragment {

    private Activity activity;
    private String number;

    /**
     * The fragment framework uses this constructor when it re-creates the dialog; activity and
     * number stay null until onCreateDialog restores the number.
     */
    public DialNumberDialog() {
    }

    public DialNumberDialog(Activity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A state bundle exists only after re-creation, when the fields from the two-argument
        // constructor are gone.
        if (savedInstanceState != null) {
            number = savedInstanceState.getString("number");
        }
        // Falls back to the attached activity when the constructor's activity is absent.
        final Activity host = activity != null ? activity : getActivity();
        return new AlertDialog.Builder(host)
                .setTitle(R.string.str_dial_lover_number)
                .setMessage(number)
                .setPositiveButton(R.string.str_dial, (d, which) ->
                        host.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number))))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreateDialog reads back.
        outState.putString("number", number);
    }
}
