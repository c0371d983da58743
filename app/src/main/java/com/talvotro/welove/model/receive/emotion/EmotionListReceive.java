/*
 * API response carrying a list of EmotionPreview entries. The getter returns the stored list,
 * which stays null until it is set.
 */
package com.talvotro.welove.model.receive.emotion;

import com.talvotro.welove.network.ApiResponse;

import java.util.List;

public class EmotionListReceive extends ApiResponse {

    private List<EmotionPreview> emotions;

    public List<EmotionPreview> getEmotions() {
        return emotions;
    }

    public void setEmotions(List<EmotionPreview> emotions) {
        this.emotions = emotions;
    }
}
