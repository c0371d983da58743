package com.talvotro.welove.register.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Shows a field's clear button while the field holds text and hides it while the field is empty;
 * tapping the button empties the field. Call updateClearButton once after prefilling the field,
 * since the watcher only reacts to later edits.
 */
public class ClearButtonWatcher implements TextWatcher {

    private final ImageView clearButton;
    private final EditText input;

    public ClearButtonWatcher(ImageView clearButton, EditText input) {
        this.clearButton = clearButton;
        this.input = input;
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearButtonWatcher.this.input.setText("");
            }
        });
    }

    /** Shows the clear button when the field has text, else hides it. */
    public void updateClearButton() {
        clearButton.setVisibility(input.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearButton();
    }
}
