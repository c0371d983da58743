/*
 * Request model for a ball game ranking, holding an integer game id and a mode with plain
 * accessors.
 */
package com.talvotro.welove.model.send.game.ball;

import com.talvotro.welove.api.BaseSend;

public class GameBallRankSend extends BaseSend {

  private int gameId;
  private int mode;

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
}
