package com.talvotro.welove.rxapi.game.response;

import com.talvotro.welove.model.receive.game.ball.RankItem;
import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.List;

/**
 * Answer of v5/game/ball/rank: the ranking of the game and mode, the couple's best score and the
 * share (percent) of couples it beats.
 */
public class BallRankResult extends BaseResult {

    private List<RankItem> rank;
    private int score;
    private int beated;

    public List<RankItem> getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    public int getBeated() {
        return beated;
    }
}
