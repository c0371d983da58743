package com.talvotro.welove.rxapi.gameAd.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.List;

/**
 * A game's reward video ad placements: one list per ad place, each entry a platform's placement.
 * A placement's code is the platform's two digits (15 Sigmob, 17 GDT, else TT), a separator and
 * the place's name (e.g. "16_water"); the highest priority of a place plays.
 */
public class NewGameVideoAdResult extends BaseResult {

    private List<List<ConfigList>> configList;

    public List<List<ConfigList>> getConfigList() {
        return configList;
    }

    public static class ConfigList {

        private String placeCode;
        private int priority;
        private String adId;

        public String getPlaceCode() {
            return placeCode;
        }

        public int getPriority() {
            return priority;
        }

        public String getAdId() {
            return adId;
        }
    }
}
