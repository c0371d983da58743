package com.talvotro.welove.timeline;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.preference.AppSettings;

/**
 * The timeline's first-time guide: tells what the screen offers, then answers
 * {@link #TIMELINE_GUIDE_RESULT_CLICK} (the user wants the side menu) or
 * {@link #TIMELINE_GUIDE_RESULT_NORMAL}. It is shown once.
 */
public class TimelineGuideActivity extends AppCompatActivity {

    public static final int TIMELINE_GUIDE_RESULT_CLICK = 607;
    public static final int TIMELINE_GUIDE_RESULT_NORMAL = 608;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline_guide);
        AppSettings.getInstance().setShowTimelineGuide(false);
        setResult(TIMELINE_GUIDE_RESULT_NORMAL);
        findViewById(R.id.btn_timeline_guide_menu).setOnClickListener(v -> {
            setResult(TIMELINE_GUIDE_RESULT_CLICK);
            finish();
        });
        findViewById(R.id.btn_timeline_guide_ok).setOnClickListener(v -> finish());
    }
}
