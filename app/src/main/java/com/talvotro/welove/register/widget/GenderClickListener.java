package com.talvotro.welove.register.widget;

import android.view.View;
import android.widget.ImageButton;

/**
 * Click listener of one of the two gender buttons: the tapped button shows its selected image, the
 * other one its plain image, and the listener hears the gender that the tapped button stands for
 * (1 male, 0 female).
 */
public class GenderClickListener implements View.OnClickListener {

    /** Hears the gender the user chose. */
    public interface GenderChangeListener {
        void onGenderChanged(int gender);
    }

    private final GenderChangeListener listener;
    private final ImageButton button;
    private final ImageButton otherButton;
    private final int otherPlainRes;
    private final int selectedRes;
    private final int gender;

    public GenderClickListener(GenderChangeListener listener, ImageButton button, ImageButton otherButton,
                               int otherPlainRes, int selectedRes, int gender) {
        this.listener = listener;
        this.button = button;
        this.otherButton = otherButton;
        this.otherPlainRes = otherPlainRes;
        this.selectedRes = selectedRes;
        this.gender = gender;
    }

    @Override
    public void onClick(View v) {
        button.setBackgroundResource(selectedRes);
        otherButton.setBackgroundResource(otherPlainRes);
        if (listener != null) {
            listener.onGenderChanged(gender);
        }
    }
}
