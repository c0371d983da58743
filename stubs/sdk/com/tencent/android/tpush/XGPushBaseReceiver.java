/*
 * Stand-in for the Tencent push (TPNS / XG) SDK's XGPushBaseReceiver: the app's receiver extends
 * it and gets the SDK's results as callbacks. The SDK is not on any public registry. Here the host
 * delivers the SDK's broadcasts (ACTION_PUSH_MESSAGE, ACTION_FEEDBACK) and onReceive turns each
 * into its callback, reading the plain extras named below.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The base of the app's Tencent push receiver: one callback per push result. */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /** A text (pass-through) message arrived. */
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    /** The result of an operation or a notification event; its kind is EXTRA_FEEDBACK_TYPE. */
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";

    public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
    public static final String EXTRA_ERROR_CODE = "error_code";
    /** The tag, attribute or account an operation was about. */
    public static final String EXTRA_OPERATE_NAME = "operate_name";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_MSG_ID = "msg_id";
    /** A NotificationAction type, for FEEDBACK_CLICKED. */
    public static final String EXTRA_ACTION_TYPE = "action_type";

    public static final int FEEDBACK_REGISTER = 1;
    public static final int FEEDBACK_UNREGISTER = 2;
    public static final int FEEDBACK_SET_TAG = 3;
    public static final int FEEDBACK_DELETE_TAG = 4;
    public static final int FEEDBACK_SET_ATTRIBUTE = 5;
    public static final int FEEDBACK_DELETE_ATTRIBUTE = 6;
    public static final int FEEDBACK_SET_ACCOUNT = 7;
    public static final int FEEDBACK_DELETE_ACCOUNT = 8;
    public static final int FEEDBACK_CLICKED = 9;
    public static final int FEEDBACK_SHOWED = 10;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        int code = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String name = intent.getStringExtra(EXTRA_OPERATE_NAME);
        switch (intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0)) {
            case FEEDBACK_REGISTER:
                onRegisterResult(context, code, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
                break;
            case FEEDBACK_UNREGISTER:
                onUnregisterResult(context, code);
                break;
            case FEEDBACK_SET_TAG:
                onSetTagResult(context, code, name);
                break;
            case FEEDBACK_DELETE_TAG:
                onDeleteTagResult(context, code, name);
                break;
            case FEEDBACK_SET_ATTRIBUTE:
                onSetAttributeResult(context, code, name);
                break;
            case FEEDBACK_DELETE_ATTRIBUTE:
                onDeleteAttributeResult(context, code, name);
                break;
            case FEEDBACK_SET_ACCOUNT:
                onSetAccountResult(context, code, name);
                break;
            case FEEDBACK_DELETE_ACCOUNT:
                onDeleteAccountResult(context, code, name);
                break;
            case FEEDBACK_CLICKED:
                onNotificationClickedResult(context, new XGPushClickedResult(intent.getLongExtra(EXTRA_MSG_ID, 0),
                        intent.getIntExtra(EXTRA_ACTION_TYPE, NotificationAction.clicked.getType()),
                        intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT),
                        intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
                break;
            case FEEDBACK_SHOWED:
                onNotificationShowedResult(context, new XGPushShowedResult(intent.getLongExtra(EXTRA_MSG_ID, 0),
                        intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT),
                        intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);
}
