package com.talvotro.welove.wish;

import io.flutter.embedding.android.FlutterActivity;

/**
 * One couple wish and its replies, drawn by Flutter: the route "/wishDetail" with the wish's id
 * (extra "wish_id", a string) as its argument.
 */
public class WishDetailFlutterActivity extends FlutterActivity {

    public static final String EXTRA_WISH_ID = "wish_id";
    public static final String ROUTE = "/wishDetail";

    @Override
    public String getInitialRoute() {
        String id = getIntent().getStringExtra(EXTRA_WISH_ID);
        return id == null ? ROUTE : ROUTE + "?wish_id=" + id;
    }
}
