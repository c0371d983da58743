package com.talvotro.videolib.videoeditor.ui.camera.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** Tells the user that a permission was refused, with the given text; OK closes the host screen. */
public class PermissionDeniedDialog extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    /** A dialog showing the given text. */
    public static PermissionDeniedDialog create(String message) {
        PermissionDeniedDialog dialog = new PermissionDeniedDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments() != null ? getArguments().getString(ARG_MESSAGE) : null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                })
                .create();
    }
}
