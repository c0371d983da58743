package com.talvotro.welove.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.rxapi.cover.response.GeoWeathersResult;

/**
 * The couple's weather as last fetched (kept as JSON in the app's preferences) and the icon of a
 * weather state. This build has no weather service, so no weather is kept and the cover shows no
 * weather tip.
 */
public class WeatherUtils {

    private static final String PREFS = "weather_cache";

    /** The weather last fetched, or null. */
    public static GeoWeathersResult getCacheWeather() {
        String json = AppContext.get().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString("weathers", null);
        return json == null ? null : new Gson().fromJson(json, GeoWeathersResult.class);
    }

    /** The icon of a weather state: rain, snow, heat, cold, else a general alert. */
    public static int getImageByType(String weatherStatus) {
        if (weatherStatus == null) {
            return R.drawable.weather_icon_alert;
        }
        switch (weatherStatus) {
            case "rain":
                return R.drawable.weather_icon_rain;
            case "snow":
                return R.drawable.weather_icon_snow;
            case "hot":
                return R.drawable.weather_icon_hot;
            case "cold":
                return R.drawable.weather_icon_cold;
            default:
                return R.drawable.weather_icon_alert;
        }
    }
}
