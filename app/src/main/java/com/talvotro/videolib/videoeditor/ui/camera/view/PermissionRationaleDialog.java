package com.talvotro.videolib.videoeditor.ui.camera.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;

/**
 * Explains why the camera needs the camera, microphone and storage permissions; OK closes the
 * host screen, since it cannot record without them.
 */
public class PermissionRationaleDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.request_permission)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                })
                .create();
    }
}
