package com.talvotro.welove.checkin;

import io.flutter.embedding.android.FlutterActivity;

import com.talvotro.welove.R;

/**
 * One check-in and its comments, drawn by Flutter: the route "/clockinDetail" with the check-in's
 * id (extra "clockin_id", a string) as its argument.
 */
public class ClockinDetailFlutterActivity extends FlutterActivity {

    public static final String EXTRA_CLOCKIN_ID = "clockin_id";
    public static final String ROUTE = "/clockinDetail";

    @Override
    public String getInitialRoute() {
        String id = getIntent().getStringExtra(EXTRA_CLOCKIN_ID);
        return id == null ? ROUTE : ROUTE + "?clockin_id=" + id;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_anim);
    }
}
