package com.talvotro.welove.checkin;

import io.flutter.embedding.android.FlutterActivity;

import com.talvotro.welove.R;

/**
 * The couple's check-in page (daily clock-in), drawn by Flutter at the route "/clockinPage";
 * the cover opens it with a fade, and leaving it fades out.
 */
public class ClockinFlutterActivity extends FlutterActivity {

    public static final String ROUTE = "/clockinPage";

    @Override
    public String getInitialRoute() {
        return ROUTE;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_anim);
    }
}
