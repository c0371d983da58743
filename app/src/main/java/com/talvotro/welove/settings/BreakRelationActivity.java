/*
 * Shows the partner's name in a notice, asks again in a dialog, then posts the breakup request
 * with the session's access token on a worker thread. The parsed answer goes back to the UI thread
 * in onBreakUpAnswer. There it either shows the error, or clears the love space id, adds an empty
 * profile to the session and relaunches the main screen.
 */
package com.talvotro.welove.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.talvotro.welove.R;
import com.talvotro.welove.api.BaseSend;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.net.NetworkRequester;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * Breaks up the relationship: explains what happens, asks once more, then closes the love space on
 * the server (/v1/space/breakup). Both partners are single again; the app starts over unpaired.
 */
public class BreakRelationActivity extends ScreenLockBaseActivity {

    private static final String PATH = "v1/space/breakup";
    /**
     * Reads the answer with snake_case JSON keys matched to camelCase fields, so a key error_msg
     * fills a field errorMsg.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.break_relation_layout);
        // A null name is formatted as an empty string, so the notice never shows the word null.
        String lover = UserSession.getInstance().getLover().getUserName();
        ((TextView) findViewById(R.id.tv_break_notice)).setText(
                String.format(ResourceUtil.getStr(R.string.break_relation_notice), lover == null ? "" : lover));
        findViewById(R.id.btn_break_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_break_confirm).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.break_relation_confirm)
                .setPositiveButton(R.string.break_relation_button, (dialog, which) -> breakUp())
                .setNegativeButton(android.R.string.cancel, null)
                .show());
    }

    private void breakUp() {
        // Stays disabled until the answer arrives, so a second confirm cannot send the request
        // twice.
        findViewById(R.id.btn_break_confirm).setEnabled(false);
        final BaseSend send = new BaseSend();
        send.setAccessToken(UserSession.getInstance().getAccessToken());
        // The request blocks, so it runs off the UI thread. Gson returns null for a null answer
        // and a malformed one is caught, so both reach onBreakUpAnswer as null.
        new Thread(() -> {
            String answer = NetworkRequester.request(true, PATH, send);
            BaseReceive receive;
            try {
                receive = GSON.fromJson(answer, BaseReceive.class);
            } catch (JsonSyntaxException e) {
                receive = null;
            }
            final BaseReceive result = receive;
            runOnUiThread(() -> onBreakUpAnswer(result));
        }).start();
    }

    private void onBreakUpAnswer(BaseReceive receive) {
        // If the screen is already closing, the answer is dropped: the button stays disabled and
        // the session is not changed.
        if (isFinishing()) {
            return;
        }
        findViewById(R.id.btn_break_confirm).setEnabled(true);
        if (receive == null) {
            ResourceUtil.showMsg(R.string.break_relation_failed);
        } else if (receive.getResult() != BaseReceive.RESULT_OK) {
            ResourceUtil.showMsg(receive.getErrorMsg());
        } else {
            UserSession session = UserSession.getInstance();
            session.setLoveSpaceId(0);
            session.addProfile(new UserSession.UserProfile());
            ResourceUtil.showMsg(R.string.break_relation_done);
            LaunchIntentHelper.launchMain(this, true);
        }
    }
}
