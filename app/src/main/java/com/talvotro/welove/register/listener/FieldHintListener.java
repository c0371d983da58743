package com.talvotro.welove.register.listener;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The hint of an input field, shown only while the field is not focused: focusing the field takes
 * the hint away, leaving it puts the hint back. The Enter key closes the soft keyboard.
 */
public class FieldHintListener implements View.OnKeyListener, View.OnFocusChangeListener {

    private final Context context;
    private final int hintRes;

    public FieldHintListener(Context context, int hintRes) {
        this.context = context;
        this.hintRes = hintRes;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof TextView) {
            ((TextView) v).setHint(hasFocus ? null : context.getString(hintRes));
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return true;
    }
}
