package com.talvotro.welove.settings;

import io.flutter.embedding.android.FlutterActivity;

import com.talvotro.welove.R;

/**
 * The settings pages, drawn by Flutter. The home opens it with the Dart route in the extra
 * "routeName" ("/settingPage" when none is given); leaving it fades out as it faded in.
 */
public class SettingFlutterActivity extends FlutterActivity {

    public static final String EXTRA_ROUTE_NAME = "routeName";
    public static final String DEFAULT_ROUTE = "/settingPage";

    @Override
    public String getInitialRoute() {
        String route = getIntent().getStringExtra(EXTRA_ROUTE_NAME);
        return route != null ? route : DEFAULT_ROUTE;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_anim);
    }
}
