/*
 * A cancellable progress dialog built in code. The owner pushes progress with setProgress at any
 * time and hears the cancel tap through setCancelListener; both values are held in fields, so they
 * can be set before the dialog exists.
 */
package com.talvotro.welove.videoediter.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;

/** The video editor's work dialog: a progress bar (0-100) and a cancel button that the owner listens to. */
public class WorkLoadingDialog extends DialogFragment {

    private android.view.View.OnClickListener cancelListener;
    private ProgressBar progressBar;
    /**
     * The last value given, applied when the bar is built. It is kept only in this instance's
     * field, not in saved state.
     */
    private int progress;

    public void setCancelListener(android.view.View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Before onCreateDialog the bar is null, so the value waits in the field until the bar is
        // built.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        // The range is 0..100, matching the percent the owner passes.
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        TextView cancel = new TextView(requireContext());
        cancel.setText(R.string.cancel);
        // The listener is read at tap time, so it may be set after the dialog shows. The dialog
        // does not dismiss itself on cancel; that is left to the listener.
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });
        content.addView(progressBar);
        content.addView(cancel);
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(content);
        return dialog;
    }
}
