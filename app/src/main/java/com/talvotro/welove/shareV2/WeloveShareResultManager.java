package com.talvotro.welove.shareV2;

import com.talvotro.welove.tools.log.WeloveLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the outcome of shares: how many times the user came back from a share to a platform for a
 * scene (e.g. "wechat", 10: the invitation), and how a share with a request code ended (e.g. "qq",
 * 19), kept until the screen that started it looks when it resumes, and handed over once.
 */
public class WeloveShareResultManager {

    /** The share was done. */
    public static final int RESULT_SUCCEED = 0;
    /** The share failed. */
    public static final int RESULT_FAILED = 1;
    /** The user cancelled the share. */
    public static final int RESULT_CANCELLED = 2;

    private static final String TAG = "WeloveShareResult";

    private static WeloveShareResultManager instance;

    private final Map<String, Integer> results = new HashMap<>();
    private final Map<String, ShareResult> shareResults = new HashMap<>();

    /** How one share ended. */
    public static class ShareResult {
        private final String platform;
        private final int requestCode;
        private final int result;
        private final String context;
        private final String errorMsg;

        public ShareResult(String platform, int requestCode, int result) {
            this(platform, requestCode, result, null, null);
        }

        /** With the caller's context of the share (a web page's) and the platform's error message. */
        public ShareResult(String platform, int requestCode, int result, String context, String errorMsg) {
            this.platform = platform;
            this.requestCode = requestCode;
            this.result = result;
            this.context = context;
            this.errorMsg = errorMsg;
        }

        public String getContext() {
            return context;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public String getPlatform() {
            return platform;
        }

        public int getRequestCode() {
            return requestCode;
        }

        /** RESULT_SUCCEED, RESULT_FAILED or RESULT_CANCELLED. */
        public int getResult() {
            return result;
        }
    }

    public static synchronized WeloveShareResultManager getInstance() {
        if (instance == null) {
            instance = new WeloveShareResultManager();
        }
        return instance;
    }

    /** The user is back from a share to the platform for the scene. */
    public synchronized void recordResult(String platform, int scene) {
        String key = platform + ":" + scene;
        Integer count = results.get(key);
        results.put(key, count == null ? 1 : count + 1);
        WeloveLog.d(TAG, "share result " + key + " #" + results.get(key));
    }

    /** Keeps the result of a share, in place of an earlier one with the same platform and code. */
    public synchronized void setShareResult(ShareResult shareResult) {
        shareResults.put(shareResult.getPlatform() + ":" + shareResult.getRequestCode(), shareResult);
    }

    /** The kept result of the platform's share with the request code, or null; it is handed over once. */
    public synchronized ShareResult getShareResult(String platform, int requestCode) {
        return shareResults.remove(platform + ":" + requestCode);
    }
}
