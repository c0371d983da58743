package com.talvotro.welove.wish.listener;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.wish.PostWishActivity;
import com.talvotro.welove.wish.WishActivity;

/**
 * The old wish list's "+" button: asks for a text wish (straight to PostWishActivity, result 302)
 * or a photo wish (the system picker, result 300, whose photo WishActivity then hands on).
 */
public class AddWishClickListener implements View.OnClickListener {

    private final WishActivity activity;

    public AddWishClickListener(WishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String[] choices = {activity.getString(R.string.wish_add_text), activity.getString(R.string.wish_add_photo)};
        new AlertDialog.Builder(activity).setItems(choices, (dialog, which) -> {
            if (which == 0) {
                activity.startActivityForResult(new Intent(activity, PostWishActivity.class), 302);
            } else {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                activity.startActivityForResult(pick, 300);
            }
        }).show();
    }
}
