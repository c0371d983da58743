package com.talvotro.welove.timeline.v2.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The progress dialog of a timeline post: a message ("sending...", "sent", or an error) over a
 * 0..100 progress bar. Progress and message may be set before the dialog shows.
 */
public class TimelineUploadDialog extends DialogFragment {

    private int progress;
    private String message = "时光发送中...";
    private ProgressBar progressBar;
    private TextView messageView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        messageView = new TextView(requireContext());
        progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(messageView);
        layout.addView(progressBar);
        update();
        return new AlertDialog.Builder(requireContext()).setView(layout).create();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        update();
    }

    public void setMessage(String message) {
        this.message = message;
        update();
    }

    /** Shows the error in place of the message. */
    public void showError(String error) {
        setMessage(error);
    }

    private void update() {
        if (messageView != null) {
            messageView.setText(message);
            progressBar.setProgress(progress);
        }
    }
}
