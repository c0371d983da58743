/*
 * Shows a one-screen guide with the support action bar hidden. Tapping the background layout
 * closes it, and the back key behaves just as in the base activity.
 */
package com.talvotro.welove.life.v3;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.base.BaseSupportActivity;

public class LifeGuideActivity extends BaseSupportActivity{

    private LinearLayout bgLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden before the layout is set, so the guide fills the whole screen.
        getSupportActionBar().hide();

        this.setContentView(R.layout.ab_life_v4_guide_layout);

        bgLayout = (LinearLayout) findViewById(R.id.ab_life_guide_v4_bg);
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeGuideActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only delegates to super, so back closes the guide just like a tap.
        super.onBackPressed();
    }
}
