package com.talvotro.welove.shareV2;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps how a share ended until the screen that started it looks (when it resumes after the
 * share): one result per platform and request code, handed over once.
 */
public class WeloveShareResultManager {

    /** The share was done. */
    public static final int RESULT_SUCCEED = 0;
    /** The share failed. */
    public static final int RESULT_FAILED = 1;
    /** The user cancelled the share. */
    public static final int RESULT_CANCELLED = 2;

    private static WeloveShareResultManager instance;

    private final Map<String, ShareResult> results = new HashMap<>();

    /** How one share ended. */
    public static class ShareResult {
        private final String platform;
        private final int requestCode;
        private final int result;

        public ShareResult(String platform, int requestCode, int result) {
            this.platform = platform;
            this.requestCode = requestCode;
            this.result = result;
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

    /** Keeps the result of a share, in place of an earlier one with the same platform and code. */
    public synchronized void setShareResult(ShareResult shareResult) {
        results.put(key(shareResult.getPlatform(), shareResult.getRequestCode()), shareResult);
    }

    /** The kept result of the platform's share with the request code, or null; it is handed over once. */
    public synchronized ShareResult getShareResult(String platform, int requestCode) {
        return results.remove(key(platform, requestCode));
    }

    private static String key(String platform, int requestCode) {
        return platform + ":" + requestCode;
    }
}
