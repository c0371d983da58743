/*
 * Shows a single message with an OK button. The message travels in the fragment's arguments, so
 * setMessage must run before the dialog is built.
 */
package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** A prompt that shows a message with an OK button. */
public class AlbumPromptDialog extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    public void setMessage(CharSequence message) {
        // Reuses the existing arguments bundle, if there is one, so its other entries are kept.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putCharSequence(ARG_MESSAGE, message);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence message = getArguments() == null ? null : getArguments().getCharSequence(ARG_MESSAGE);
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
