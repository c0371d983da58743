package com.talvotro.welove.views.flexibleinputbar.utils;

import android.view.View;
import android.widget.EditText;

import com.talvotro.welove.views.flexibleinputbar.widget.FuncLayout;

/** Opens and closes the soft keyboard for the input bars' fields. */
public final class EmoticonsKeyboardUtils {

    private EmoticonsKeyboardUtils() {
    }

    /** Focuses the field and shows the soft keyboard on it. */
    public static void openSoftKeyboard(EditText editText) {
        FuncLayout.openSoftKeyboard(editText);
    }

    public static void closeSoftKeyboard(View view) {
        FuncLayout.closeSoftKeyboard(view);
    }
}
