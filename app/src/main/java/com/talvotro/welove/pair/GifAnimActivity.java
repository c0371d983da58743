/*
 * Full-screen activity that plays a GIF in a loop, reading the file path from the "GIF_PATH" extra
 * of its starting intent. The left top-bar button closes it.
 */
package com.talvotro.welove.pair;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.views.gif.GifView;

/**
 * gif动画
 */
public class GifAnimActivity extends BaseActivity {

    @Override
    protected int getMainLayoutId() {

        return R.layout.chat_gif_view_layout;
    }

    @Override
    public void onFragmentInit() {

        setBarVisibility(true);

        GifView gifView = (GifView) findViewById(R.id.gif_image);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras at all, the GifView is left without an image, but the back button below
        // is still set up.
        if (bundle != null) {
            String gifPath = bundle.getString("GIF_PATH", "");
            if (gifPath != null) {
                // The image is set before looping is switched on.
                gifView.setGifImage(gifPath);
                gifView.setLoopAnimation();
            }

        }

        setLeftBtnImage(R.drawable.back_btn_style);
    }

    /**
     * The only exit offered besides system back.
     */
    @Override
    public void onFragmentBarLeftBtnClicked(Fragment fragment) {
        finish();
    }
}
