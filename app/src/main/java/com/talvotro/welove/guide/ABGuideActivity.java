/*
 * Shows a full-screen guide image with the action bar hidden. A tap anywhere on it stores a flag
 * for the current user, returns RESULT_OK and closes with a fade.
 */
package com.talvotro.welove.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.base.BaseToolbarActivity;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.session.UserSession;

/**
 * 引导页
 */
public class ABGuideActivity extends BaseToolbarActivity {

    private View guidePage;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ab_guide_layout);

        getActionBarCompat().hide();

        initGuidePage();
    }

    public void initGuidePage() {
        guidePage = findViewById(R.id.guide_page);
        guidePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes false to the guide flag under the id of the user who is signed in, so the
                // value is kept per user.
                AppSettings.getInstance().setABGuideShown(UserSession.getInstance().getUserId(), false);
                // RESULT_OK tells the caller that the guide closed through a tap, not through
                // back.
                setResult(Activity.RESULT_OK);
                ABGuideActivity.this.finish();
                // The fade pair must be set right after finish so it replaces the default exit
                // transition.
                ABGuideActivity.this.overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
            }
        });
    }
}
