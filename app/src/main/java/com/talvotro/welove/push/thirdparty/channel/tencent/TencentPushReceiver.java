/*
 * Receives callbacks from the Tencent push SDK and reports most of them as analytics events in the
 * "app"/"push" category, with the SDK result code or a short status as the value. Only a clicked
 * notification has a further effect: the url in its custom JSON content is written to private
 * SharedPreferences, where other code can read it later. The two attribute callbacks do nothing,
 * and the shown-notification callback also writes a debug log line.
 */
package com.talvotro.welove.push.thirdparty.channel.tencent;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.talvotro.lib.analytics.Analytics;
import com.talvotro.welove.model.TpnsCustomContent;
import com.talvotro.welove.tools.log.WeloveLog;

public class TencentPushReceiver extends XGPushBaseReceiver {

    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        // The integer result code is sent as a string, so a code of 0 arrives as "0". The other
        // result callbacks follow the same pattern, each with its own event name.
        Analytics.logEvent("app", "push","tpns_reg_result",String.valueOf(i));
    }

    @Override
    public void onUnregisterResult(Context context, int i) {
        Analytics.logEvent("app", "push", "tpns_unreg_result",String.valueOf(i));
    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {
        Analytics.logEvent("app", "push", "tpns_tag_result",String.valueOf(i));
    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
        Analytics.logEvent("app", "push", "tpns_tag_delete",String.valueOf(i));
    }

    @Override
    public void onSetAttributeResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteAttributeResult(Context context, int i, String s) {
    }

    @Override
    public void onSetAccountResult(Context context, int i, String s) {
        Analytics.logEvent("app", "push", "tpns_account_result",String.valueOf(i));
    }

    @Override
    public void onDeleteAccountResult(Context context, int i, String s) {
        Analytics.logEvent("app", "push", "tpns_account_delete",String.valueOf(i));

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        Analytics.logEvent("app", "push", "tpns_text_message","true");
    }

    @Override
    /**
     * 设置通知点击的回调函数，在收到通知以后点击之后调用
     * @param context
     * @param message 具体的推送数据内容，包括用户点击之了点击哪个按钮
     */
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
        // A null context or message is reported as "message_is_null" and nothing is saved. Action
        // types other than clicked and delete are neither logged nor saved.
        if(context == null || message == null) {
            Analytics.logEvent("app", "push", "tpns_click_result","message_is_null");
            return;
        }else if(message.getActionType() == NotificationAction.clicked.getType()) {
            Analytics.logEvent("app", "push", "tpns_click_result","clicked");
            // The url is saved only for the clicked action, after its event is logged.
            saveClickedUrl(context,message);

        } else if(message.getActionType() == NotificationAction.delete.getType()) {
            Analytics.logEvent("app", "push", "tpns_click_result","delete");
        }
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        Analytics.logEvent("app", "push","tpns_on_text_message","show");
        WeloveLog.debug("xgPushShowedResult: " + xgPushShowedResult.toString());
    }

    private void saveClickedUrl(Context context,XGPushClickedResult result){
        try{
            String url = parsePushUrl(result.getCustomContent());
            // Writes go to the private preferences file "tpns_push_sp" under the key "push_url".
            // apply writes asynchronously. Under the SharedPreferences contract, putting a null
            // url removes the key instead of storing a value.
            SharedPreferences sp = context.getSharedPreferences("tpns_push_sp",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("push_url",url);
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private String parsePushUrl(String message){

        Gson gson = new GsonBuilder().create();
        // Gson maps the JSON onto TpnsCustomContent. Null content yields null here, so the method
        // returns null and the saved key is removed.
        TpnsCustomContent customContent = gson.fromJson(message,TpnsCustomContent.class);
        if(customContent !=null){
            return customContent.getUrl();
        }
        return null;
    }
}
