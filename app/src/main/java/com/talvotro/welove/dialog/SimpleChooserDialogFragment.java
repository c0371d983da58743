/*
 * Shows the two texts set beforehand as a list dialog and reports a tap to the listener as a
 * 1-based position, together with the tag the fragment was shown under and the mode the caller
 * set; the mode is passed through unchanged and never read here.
 */
package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog offering two choices; the listener hears the chosen one as position 1 (first) or 2
 * (second), with the dialog's tag and mode.
 */
public class SimpleChooserDialogFragment extends DialogFragment {

    /** Hears the choice. */
    public interface ChooserListener {
        /**
         * position is 1 for the first row and 2 for the second, never the 0-based list index.
         */
        void chooseItem(int position, Object tag, int mode);
    }

    private CharSequence firstItemText;
    private CharSequence secondItemText;
    private ChooserListener chooserListener;
    private Object tag;
    private int mode;

    public void setFirstItemText(CharSequence firstItemText) {
        this.firstItemText = firstItemText;
    }

    public void setSecondItemText(CharSequence secondItemText) {
        this.secondItemText = secondItemText;
    }

    public void setChooserListener(ChooserListener chooserListener) {
        this.chooserListener = chooserListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The texts, listener and mode must be set before the dialog is built, because they live only
     * in fields and are read here.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] items = {firstItemText, secondItemText};
        return new AlertDialog.Builder(requireContext())
                .setItems(items, (dialog, which) -> {
                    if (chooserListener != null) {
                        // which is the 0-based row, so the first text gives 1 and the second gives
                        // 2; getTag() returns the fragment's own tag from show.
                        chooserListener.chooseItem(which + 1, getTag(), mode);
                    }
                })
                .create();
    }
}
