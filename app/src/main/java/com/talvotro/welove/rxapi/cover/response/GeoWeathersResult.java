/*
 * Carries the parsed weather list of v5/geo/weathers.
 */
package com.talvotro.welove.rxapi.cover.response;

import com.talvotro.welove.model.receive.geo.Weather;
import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.List;

/** The weather where each partner is. */
public class GeoWeathersResult extends BaseResult {

    private List<Weather> weathers;

    /**
     * Returned as parsed, so it is null when the answer has no list.
     */
    public List<Weather> getWeathers() {
        return weathers;
    }
}
