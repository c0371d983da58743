package com.talvotro.welove.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

/**
 * Explains how inviting works: send the code, the partner enters it, both confirm, the love space
 * opens. Opened from the question mark of the invite screens.
 */
public class InviteGuideActivity extends ScreenLockBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_guide_layout);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.invite_guide_title);
        findViewById(R.id.rl_img).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_back).setOnClickListener(view -> onBackPressed());
    }
}
