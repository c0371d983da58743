/*
 * Shows the ad image named by the "adPath" intent extra with rounded corners and closes without an
 * exit animation. Tapping the close area finishes with no result set, while tapping the image
 * first sets MainGameFragment.adResultCode, so the caller can tell an image tap from a close.
 */
package com.talvotro.welove.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maingame.MainGameFragment;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;

public class WeloveAdActivity extends Activity {

    @BindView(R.id.ad_show_close_img)
    ImageView adShowCloseImg;
    @BindView(R.id.ad_show_close_layout)
    RelativeLayout adShowCloseLayout;
    @BindView(R.id.ad_show_layout)
    RelativeLayout adShowLayout;
    @BindView(R.id.ad_show_image)
    ImageView adShowImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welove_ad_layout);
        ButterKnife.bind(this);

        final String path = getIntent().getStringExtra("adPath");
        final ImageView imageView = this.adShowImage;
        // The corner radius is given as 10 dp and converted to pixels for the current screen
        // density before it reaches the loader.
        ImageLoader.getInstance().load(path).transform(1)
                .cornerRadius(DensityUtil.dip2px(10.0F)).into(imageView);

        ImageView imageView2 = this.adShowCloseImg;
        // getCurrent() hands ResourceUtil the drawable shown right now, which for a state list is
        // the drawable for the active state, not the whole list.
        imageView2.setBackgroundDrawable(ResourceUtil.getBgDrawable(imageView2.getBackground().getCurrent()));

        this.adShowCloseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WeloveAdActivity.this.finishWithoutTransition();
            }
        });
        this.adShowImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WeloveAdActivity.this.setResult(MainGameFragment.adResultCode);
                WeloveAdActivity.this.finishWithoutTransition();
            }
        });
    }

    private void finishWithoutTransition() {
        finish();
        // overridePendingTransition has to follow finish() directly; passing the same no-op
        // animation for enter and exit removes the closing animation.
        overridePendingTransition(R.anim.activity_transition_none, R.anim.activity_transition_none);
    }
}
