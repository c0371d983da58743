package com.talvotro.welove.games.ad;

import org.json.JSONObject;

/** Hears a reward video's play: the reward earned, and how the play ended (success, message, the platform's data). */
public interface AdPlayCallback {

    void onReward();

    void onResult(boolean success, String message, JSONObject data);
}
