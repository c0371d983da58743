package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * An action sheet: its buttons (the first and second button texts; with neither, the title is the
 * one action) and a cancel button. The listener hears which one was pressed, counted from 1 in
 * that order (cancel comes last), with the user params and the request code.
 */
public class ActionDialogFragment extends DialogFragment {

    public interface ActionDialogListener {
        /** The button (1 first, 2 second, ... cancel last) with the user params and request code. */
        default void onDialogAction(int which, Object extra, int requestCode) {
            onPhotoActionSelected(which, extra, requestCode);
        }

        /** The same call under the name the photo screens give it. */
        default void onPhotoActionSelected(int which, Object extra, int requestCode) {
        }
    }

    private ActionDialogListener listener;
    private CharSequence title;
    private CharSequence firstButtonText;
    private CharSequence secondButtonText;
    private CharSequence cancelText;
    private Object userParams;
    private int requestCode;

    public void setListener(ActionDialogListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setFirstButtonText(CharSequence text) {
        this.firstButtonText = text;
    }

    public void setSecondButtonText(CharSequence text) {
        this.secondButtonText = text;
    }

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    public void setUserParams(Object userParams) {
        this.userParams = userParams;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<CharSequence> actions = new ArrayList<>();
        if (firstButtonText != null) {
            actions.add(firstButtonText);
        }
        if (secondButtonText != null) {
            actions.add(secondButtonText);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        if (actions.isEmpty()) {
            actions.add(title);
        } else {
            builder.setTitle(title);
        }
        actions.add(cancelText != null ? cancelText : getText(android.R.string.cancel));
        builder.setItems(actions.toArray(new CharSequence[0]), (d, which) -> {
            if (listener != null) {
                listener.onDialogAction(which + 1, userParams, requestCode);
            }
        });
        return builder.create();
    }
}
