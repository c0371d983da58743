package com.talvotro.welove.videoediter.ui.camera.view;

import android.os.Bundle;

import com.talvotro.videolib.videoeditor.ui.camera.view.ErrorDialog;

/** Makes the camera screens' dialogs: an error that closes the screen on OK. */
public final class DialogFactory {

    private DialogFactory() {
    }

    public static ErrorDialog newInstance(String message) {
        ErrorDialog dialog = new ErrorDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }
}
