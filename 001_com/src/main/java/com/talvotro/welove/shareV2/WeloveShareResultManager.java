package com.talvotro.welove.shareV2;

import com.talvotro.welove.tools.log.WeloveLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the outcome of shares: how many times the user came back from a share to a platform for a
 * scene (e.g. "wechat", 10: the invitation).
 */
public class WeloveShareResultManager {

    private static final String TAG = "WeloveShareResult";

    private static WeloveShareResultManager instance;

    private final Map<String, Integer> results = new HashMap<>();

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
}
