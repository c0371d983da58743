/*
 * Shows the clear button only while the search field has text, checked on every edit.
 */
package com.talvotro.welove.social;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

//实现搜索框变换监听事件
final class SearchTextWatcher implements TextWatcher {

    private AtFriendsActivity activity;

    SearchTextWatcher(AtFriendsActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start,int count, int after) {
    }

    /**
     * Runs on every change, including ClearClickListener's setText(""), so the button hides again
     * once the field is emptied.
     */
    public void onTextChanged(CharSequence s, int start,int before, int count) {
        String content = s.toString();
        if (content.length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.INVISIBLE);
        }
    }
}
