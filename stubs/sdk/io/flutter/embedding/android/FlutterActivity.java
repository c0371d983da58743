package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Flutter engine's FlutterActivity (io.flutter:flutter_embedding, a whole
 * engine with native code that this build does not have). It is the plain activity the app's
 * Flutter screens extend: it takes the Dart route to open (getInitialRoute, intent extra
 * "route" by default) and, instead of running Dart, shows a page that names that route.
 */
public class FlutterActivity extends Activity {

    /** Intent extra of the Dart route to open. */
    public static final String EXTRA_INITIAL_ROUTE = "route";
    /** The route when none is given. */
    public static final String DEFAULT_INITIAL_ROUTE = "/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout flutterView = new FrameLayout(this);
        TextView routeView = new TextView(this);
        routeView.setGravity(Gravity.CENTER);
        routeView.setText(getInitialRoute());
        flutterView.addView(routeView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(flutterView);
    }

    /** The Dart route this screen opens. */
    public String getInitialRoute() {
        Intent intent = getIntent();
        String route = intent == null ? null : intent.getStringExtra(EXTRA_INITIAL_ROUTE);
        return route != null ? route : DEFAULT_INITIAL_ROUTE;
    }
}
