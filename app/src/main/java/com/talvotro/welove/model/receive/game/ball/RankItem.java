package com.talvotro.welove.model.receive.game.ball;

import java.io.Serializable;

/**
 * One couple on a ball game's ranking: their names, pictures and best score (points, or
 * milliseconds in the timed mode).
 */
public class RankItem implements Serializable {

    private String user_name;
    private String lover_name;
    private String head_url;
    private String lover_head_url;
    private int score;

    public String getUserName() {
        return user_name;
    }

    public String getLoverName() {
        return lover_name;
    }

    public String getHeadUrl() {
        return head_url;
    }

    public String getLoverHeadUrl() {
        return lover_head_url;
    }

    public int getScore() {
        return score;
    }
}
