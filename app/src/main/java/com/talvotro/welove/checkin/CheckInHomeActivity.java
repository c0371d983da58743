package com.talvotro.welove.checkin;

import android.content.Context;
import android.content.Intent;

/**
 * The check-in home as the discovery feed's entrance names it: the same Flutter check-in page as
 * ClockinFlutterActivity.
 */
public class CheckInHomeActivity extends ClockinFlutterActivity {

    /** Opens the check-in home. */
    public static void start(Context context) {
        Intent intent = new Intent(context, CheckInHomeActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
