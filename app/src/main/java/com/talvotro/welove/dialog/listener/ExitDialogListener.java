package com.talvotro.welove.dialog.listener;

import android.app.Activity;
import android.content.Intent;

import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.xmpp.service.XmppService;

/**
 * The listener of the "exit welove?" confirmation: on confirm the app's message connection
 * (XmppService) stops, the optional action runs and the screen closes; cancel keeps the screen.
 */
public class ExitDialogListener implements ConfirmDialog.ConfirmListener {

    private final Activity activity;
    private final Runnable afterExit;

    /** afterExit runs once the app has stopped its service, before the screen closes; may be null. */
    public ExitDialogListener(Activity activity, Runnable afterExit) {
        this.activity = activity;
        this.afterExit = afterExit;
    }

    @Override
    public void onConfirm(Object data, int requestCode) {
        activity.stopService(new Intent(activity, XmppService.class));
        if (afterExit != null) {
            afterExit.run();
        }
        activity.finish();
    }

    @Override
    public void onCancel(Object data, int requestCode) {
    }
}
