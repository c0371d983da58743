package com.talvotro.welove;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvotro.welove.ad.AdDisplayManager;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.preference.LoverSpaceManager;
import com.talvotro.welove.preference.SpaceManager;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.register.InitActivity;
import com.talvotro.welove.register.InviteHomeActivity;
import com.talvotro.welove.register.qqlovespace.LoverSpaceConfirmActivity;
import com.talvotro.welove.register.qqlovespace.LoverSpaceInitActivity;
import com.talvotro.welove.session.UserSession;

/**
 * The app's start: chooses the first screen from the stored session and starts it for a result
 * (result 2000 means the user backed out of that screen, and the app closes); a paired user goes
 * on to the home.
 */
public class LaunchActivity extends Activity {

    /** The push type that opened the app, read by the home screen. */
    public static int launchFlag;
    /** True until the home screen has resumed once. */
    public static boolean coldLaunch = true;
    /** The launch-ad preference stashed while a warm start shows only the ad. */
    public static boolean launchAdEnabled;
    /** Set by the home screen on a warm start: show only the launch ad, then return. */
    public static boolean showAdOnResume;

    public static final int RESULT_BACKED_OUT = 2000;
    private static final int REQUEST_FIRST_SCREEN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (showAdOnResume) {
            // Ads are a stand-in that shows nothing: restore the stashed preference and return.
            showAdOnResume = false;
            AppPreferences.getInstance().setLaunchAdEnabled(launchAdEnabled);
            finish();
            return;
        }
        if (savedInstanceState == null) {
            startFirstScreen();
        }
    }

    private void startFirstScreen() {
        UserSession session = UserSession.getInstance();
        if (LoverSpaceManager.getInstance().getCoupleSpace() != null) {
            // A QQ couple waits to be confirmed; started without extras, the screen reads it back.
            startActivityForResult(new Intent(this, LoverSpaceConfirmActivity.class), REQUEST_FIRST_SCREEN);
        } else if (TextUtils.isEmpty(session.getAccessToken())) {
            boolean qqLoveSpace = "lovespace".equals(SpaceManager.getInstance().getSpaceType());
            startActivityForResult(new Intent(this, qqLoveSpace ? LoverSpaceInitActivity.class : InitActivity.class),
                    REQUEST_FIRST_SCREEN);
        } else if (session.getLoveSpaceId() <= 0) {
            startActivityForResult(new Intent(this, InviteHomeActivity.class), REQUEST_FIRST_SCREEN);
        } else {
            // The cold start's launch ad: the ad SDKs' stand-ins show none, so only its time is
            // kept (the home shows it again once AdTimeUtil's interval has passed).
            if (AppPreferences.getInstance().isLaunchAdEnabled()) {
                AdDisplayManager.getInstance().setLastShowTime(1, System.currentTimeMillis());
            }
            // Paired: the home, carrying this launch's extras (push target, level-3 screen).
            Intent main = new Intent(this, MainCoverActivity.class);
            if (getIntent().getExtras() != null) {
                main.putExtras(getIntent().getExtras());
            }
            LaunchIntentHelper.setLaunchHandled(main);
            startActivity(main);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FIRST_SCREEN) {
            return;
        }
        if (resultCode == RESULT_BACKED_OUT) {
            finish();
        } else {
            // The session may have changed (logged in, paired): choose again.
            startFirstScreen();
        }
    }
}
