/*
 * Shows a full-screen guide overlay for the tree main screen; a tap anywhere on its root layout
 * records in DataManager that the guide has been shown, then closes the activity.
 */
package com.talvotro.welove.games.tree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.user.DataManager;

public class TreeMainScreenGuideActivity extends Activity {
    private RelativeLayout guideLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature and the fullscreen flags are set before super.onCreate and
        // setContentView, because window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tree_main_screen_guide);

        guideLayout = (RelativeLayout) findViewById(R.id.tree_main_screen_guide_layout);
        guideLayout.setOnClickListener(new View.OnClickListener(){
            public final TreeMainScreenGuideActivity activity = TreeMainScreenGuideActivity.this;

            @Override
            public void onClick(View v) {
                DataManager.getInstance().setGuideShown(true);
                activity.finish();
            }
        });

    }
}
