/*
 * Asks for a rating in one of two forms, chosen when the fragment is constructed. The full form
 * puts a five-star bar under the text and reports the whole stars chosen when submit is pressed.
 * The simple form has no bar: submit reports 5 and the later button reports a cancel. In both
 * forms, closing the dialog with back or an outside tap also reports a cancel through the onCancel
 * override.
 */
package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;

/**
 * Asks the user to rate the app: a title, a text, five stars and a submit button (the listener
 * hears the stars chosen, 0 when none). The simple form (second step) has no stars: its submit
 * button reports 5 and its later button cancels.
 */
public class WeloveMarketDialog extends DialogFragment {

    /** Hears the rating given, or that the dialog was cancelled. */
    public interface MarketDialogListener {
        void onRatingSelected(int rate);

        void onCancel();
    }

    /**
     * Read only in onCreateDialog to pick the form; the no-argument constructor gives the full
     * form.
     */
    private final boolean simple;
    private CharSequence title;
    private CharSequence content;
    private CharSequence submitText;
    private CharSequence laterText;
    private MarketDialogListener listener;

    public WeloveMarketDialog() {
        this(false);
    }

    public WeloveMarketDialog(boolean simple) {
        this.simple = simple;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setSubmitText(CharSequence submitText) {
        this.submitText = submitText;
    }

    public void setLaterText(CharSequence laterText) {
        this.laterText = laterText;
    }

    public void setListener(MarketDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(content);
        if (simple) {
            builder.setPositiveButton(submitText, (d, w) -> {
                if (listener != null) {
                    listener.onRatingSelected(5);
                }
            });
            // Only the later button has a default text, the app's own string; submit shows
            // whatever was set.
            builder.setNegativeButton(laterText != null ? laterText : getString(R.string.str_talk_later), (d, w) -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
        } else {
            // The id lets Android save and restore the bar's rating along with the dialog's view
            // state.
            final RatingBar ratingBar = new RatingBar(getActivity());
            ratingBar.setId(R.id.market_dialog_rating);
            ratingBar.setNumStars(5);
            // A step of 1 keeps the rating whole, so the cast below loses nothing: 3.0 becomes 3,
            // and an untouched bar gives 0.
            ratingBar.setStepSize(1);
            builder.setView(ratingBar);
            builder.setPositiveButton(submitText, (d, w) -> {
                if (listener != null) {
                    listener.onRatingSelected((int) ratingBar.getRating());
                }
            });
        }
        return builder.create();
    }

    /**
     * This runs for back or an outside tap, not for button clicks, so the simple form's later
     * button and this method each report a cancel on their own path, never both.
     */
    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
