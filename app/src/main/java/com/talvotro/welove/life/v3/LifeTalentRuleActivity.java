/*
 * Shows the rules layout under a toolbar set up by initBackToolbar with the rules title.
 */
package com.talvotro.welove.life.v3;

import android.os.Bundle;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;

/**
 * The talent rules: how talents are scored and ranked.
 */
public class LifeTalentRuleActivity extends ScreenLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_life_talent_rule_layout);
        initBackToolbar(R.string.ab_life_talent_rule_title);
    }
}
