/*
 * Holds the parsed entrance list of v5/game/entrances and prints it for logging.
 */
package com.talvotro.welove.rxapi.cover.model;

import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/** The server's answer listing the game tab's entrances. */
public class EntrancesReceive extends BaseResult {

    private ArrayList<Entrance> entrances;

    /**
     * Returns the list as parsed, so it is null when the answer carries no entrances and callers
     * must check.
     */
    public List<Entrance> getEntrances() {
        return entrances;
    }

    @Override
    public String toString() {
        return "EntrancesReceive{entrances=" + entrances + "}";
    }
}
