package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A notice with a title, a message and one OK button; OK reports to the listener with the data
 * set on the dialog.
 */
public class PromptDialog extends DialogFragment {

    /** Hears the OK of the prompt. */
    public interface Listener {
        void onConfirm(Object data, int requestCode);
    }

    private CharSequence title;
    private CharSequence content;
    private Listener listener;
    private Object data;
    private int requestCode;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The object handed back to the listener. */
    public void setData(Object data) {
        this.data = data;
    }

    /** Shows the prompt in the fragment manager. */
    public void show(FragmentManager manager) {
        show(manager, "prompt_dialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onConfirm(data, requestCode);
                    }
                })
                .create();
    }
}
