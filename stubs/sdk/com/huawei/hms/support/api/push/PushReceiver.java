/*
 * Stand-in for Huawei HMS push's PushReceiver: the app's receiver extends it and gets the device
 * token and notification events as callbacks. The SDK is not on a public registry. Here the host
 * delivers the SDK's broadcasts and onReceive turns each into its callback: ACTION_REGISTRATION
 * with the token in EXTRA_DEVICE_TOKEN, and ACTION_CLICK (a notification was opened) whose extras
 * (e.g. "pushMsg") are handed on as they are.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The base of the app's Huawei push receiver. */
public class PushReceiver extends BroadcastReceiver {

    /** The device got its push token. */
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    /** The user opened a notification. */
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String EXTRA_DEVICE_TOKEN = "device_token";

    /** A notification event. */
    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            onToken(context, intent.getStringExtra(EXTRA_DEVICE_TOKEN), extras);
        } else if (ACTION_CLICK.equals(intent.getAction())) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        }
    }

    /** The device's push token. */
    public void onToken(Context context, String token, Bundle extras) {
    }

    /** A notification event, with the notification's extras. */
    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
