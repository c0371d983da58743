package com.talvotro.welove.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The paired home's endpoints of the backend stand-in: the game tab's entrances (the games this
 * server offers, as pages under its own game/ path). All need a valid access_token and a love
 * space.
 */
public class HomeEndpoints {

    /** The user has no love space yet. */
    public static final int ERROR_NO_SPACE = 1301;

    /** The games: type, name, page under game/ (type numbers as the app's badges use them). */
    private static final Object[][] GAMES = {
            {1, "Love tree", "tree"},
            {2, "Flower farm", "farm"},
            {3, "Our house", "house"},
            {8, "Daily chores", "daily"},
            {12, "Love letters", "letter"},
    };

    private final Backend backend;
    private final String baseUrl;

    /** baseUrl: this server's own address, ending in "/". */
    public HomeEndpoints(Backend backend, String baseUrl) {
        this.backend = backend;
        this.baseUrl = baseUrl;
    }

    /** /v5/game/entrances: access_token; entrances [{type, name, icon_url, entrance_url}] (no ext: none is a mini program). */
    public Map<String, Object> gameEntrances(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (me.loveSpaceId == 0) {
                return Backend.error(ERROR_NO_SPACE, "You are not in a love space");
            }
            List<Object> entrances = new ArrayList<>();
            for (Object[] game : GAMES) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("type", game[0]);
                e.put("name", game[1]);
                e.put("icon_url", "");
                e.put("entrance_url", baseUrl + "game/" + game[2]);
                entrances.add(e);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("entrances", entrances);
            return reply;
        }
    }
}
