/*
 * Holds a distance status code and a list of recommended cards from a check-in distance response,
 * with plain accessors.
 */
package com.talvotro.welove.model.receive.check;

import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/**
 * 打卡距离状态及推荐卡片
 */
public class CheckDistanceReceive extends BaseReceive {

    /**
     * A primitive, so an absent status reads as 0.
     */
    private int disStatus;

    /**
     * Null when the response has no recommendations, so callers check before iterating.
     */
    private List<RecommendCard> recommendCards;

    public int getDisStatus() {
        return disStatus;
    }

    public void setDisStatus(int disStatus) {
        this.disStatus = disStatus;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show here too.
     */
    public List<RecommendCard> getRecommendCards() {
        return recommendCards;
    }

    public void setRecommendCards(List<RecommendCard> recommendCards) {
        this.recommendCards = recommendCards;
    }
}
