/*
 * Shows a list built from a comma-separated string and reports either the tapped value or the
 * cancel button to one listener. The three setters must be called before show, because
 * onCreateDialog reads the fields when the dialog is built. A null value string gives an empty
 * list.
 */
package com.talvotro.welove.shop.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;

/**
 * Lets the user pick one value of a goods feature (e.g. a size) from its comma-separated values;
 * the listener hears the value chosen, or that the choice was cleared.
 */
public class FeatureChooseDialog extends DialogFragment {

    /** Hears the choice. */
    public interface OnFeatureChosenListener {
        void onFeatureChosen(String value);

        void onFeatureCleared();
    }

    private String featureName;
    private String featureValues;
    private OnFeatureChosenListener listener;

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setFeatureValues(String featureValues) {
        this.featureValues = featureValues;
    }

    public void setOnFeatureChosenListener(OnFeatureChosenListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog under a fixed fragment tag.
     */
    public void show(FragmentManager manager) {
        show(manager, "FeatureChooseDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each value is trimmed, e.g. "S, M ,L" becomes "S", "M" and "L".
        final String[] values = featureValues == null ? new String[0] : featureValues.split(",");
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i].trim();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(featureName)
                .setItems(values, (dialog, which) -> {
                    if (listener != null) {
                        listener.onFeatureChosen(values[which]);
                    }
                })
                .setNegativeButton(R.string.str_cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onFeatureCleared();
                    }
                })
                .create();
    }
}
