/*
 * Request model reporting a ball game score: the same game id and mode as GameBallRankSend plus an
 * integer score, all plain int fields defaulting to 0.
 */
package com.talvotro.welove.model.send.game.ball;

import com.talvotro.welove.api.BaseSend;

public class GameBallScoreSend extends BaseSend {

  private int gameId;
  private int mode;
  private int score;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }
}
