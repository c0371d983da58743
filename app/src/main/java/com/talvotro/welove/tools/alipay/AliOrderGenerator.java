/*
 * Parses a payment result string made of entries separated by ";", each shaped key="value", and
 * pulls out a single value by key. Every method splits on ";" and then on "=", and drops the first
 * and last character of the value to remove its quotes. The methods are static and share no state.
 * When a key appears more than once, the last match wins. Any exception is logged and ends the
 * whole scan, so the method returns -1 or null.
 */
package com.talvotro.welove.tools.alipay;

import android.text.TextUtils;
import android.util.Log;

/**
 * 支付宝和微信等第三方支付的结果处理
 */
public class AliOrderGenerator {
    private static final String TAG = "AliOrderGenerator";
    private static final String ALIPAY_RET_KEY_RESULT_STATUS = "resultStatus";
    private static final String ALIPAY_RET_KEY_MEMO = "memo";
    private static final String ALIPAY_RET_KEY_RESULT = "result";
    public static final String ALIPAY_RET_PARAMS_KEY_OUT_TRADE_NO = "out_trade_no";
    public static final String ALIPAY_RET_PARAMS_KEY_SUBJECT = "subject";
    public static final String ALIPAY_RET_PARAMS_KEY_CONTEXT = "context";

    public static final String WEIXIN_RET_PARAMS_KEY_ORDER_ID = "order_id";
    public static final String WEIXIN_RET_PARAMS_KEY_SUBJECT = "subject";
    public static final String WEIXIN_RET_PARAMS_KEY_CONTEXT = "context";

    /**
     * Returns the resultStatus entry as an int. For example, resultStatus="42";memo="x" gives 42.
     * The result is -1 if the string is empty or the key is absent. It is also -1 if the value is
     * not numeric or the entry has no "=", because the exception is caught.
     */
    public static int parseResultStatus(String result){
        int resultCode = -1;
        try {
            if (!TextUtils.isEmpty(result)) {
                String[] parameters = result.split(";");
                for (String parameter : parameters) {
                    String[] keyAndValues = parameter.split("=");
                    if (ALIPAY_RET_KEY_RESULT_STATUS.equals(keyAndValues[0])) {
                        //去掉多余的双引号
                        resultCode = Integer.valueOf(keyAndValues[1].substring(1, keyAndValues[1].length() - 1));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.toString()));
        }
        return resultCode;
    }
    /**
     * Works like parseResultStatus, but returns the memo text still as a string, or null if the
     * memo is not found.
     */
    public static String parseMemo(String result){
        String resultCode = null;
        try {
            if (!TextUtils.isEmpty(result)) {
                String[] parameters = result.split(";");
                for (String parameter : parameters) {
                    String[] keyAndValues = parameter.split("=");
                    if (ALIPAY_RET_KEY_MEMO.equals(keyAndValues[0])) {
                        //去掉多余的双引号
                        resultCode = keyAndValues[1].substring(1, keyAndValues[1].length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.toString()));
        }
        return resultCode;
    }

    /**
     * A general form of parseMemo for any key. Because of split("="), only the text between the
     * first and second "=" of an entry counts as its value, so values must not contain "=".
     */
    public static String parseValueFromResult(String result,String key){
        String val = null;
        try {
            if (!TextUtils.isEmpty(result)) {
                String[] parameters = result.split(";");
                for (String parameter : parameters) {
                    String[] keyAndValues = parameter.split("=");
                    if (key.equals(keyAndValues[0])) {
                        //去掉多余的双引号
                        val = keyAndValues[1].substring(1, keyAndValues[1].length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.toString()));
        }
        return val;
    }

    /**
     * Reads a key nested inside the result entry, whose quoted value holds pairs joined by "&"
     * with each inner value quoted again. For example, result="a="1"&b="2"" with key b gives 2.
     */
    public static String parseValueFromPayResult(String result,String key){
        String val = null;
        try{
            if(!TextUtils.isEmpty(result)){
                String[] parameters = result.split(";");
                for(String parameter: parameters){
                    // The limit of 2 keeps every "=" inside the result value, so the inner pairs
                    // reach the "&" split whole.
                    String[] keyAndValues = parameter.split("=",2);
                    if(ALIPAY_RET_KEY_RESULT.equals(keyAndValues[0])){
                        String[] resultKeyAndValues = keyAndValues[1].substring(1, keyAndValues[1].length() - 1).split("&");
                        for( String resultKeyAndValue: resultKeyAndValues){
                            String[] resultKeyAndValuesSplit = resultKeyAndValue.split("=");
                            if(key.equals(resultKeyAndValuesSplit[0])){
                                val = resultKeyAndValuesSplit[1].substring(1, resultKeyAndValuesSplit[1].length()-1);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e(TAG, String.valueOf(e.toString()));
        }
        return val;
    }

}
