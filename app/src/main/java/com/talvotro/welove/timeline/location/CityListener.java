/*
 * Callback for a location lookup: a place name with coordinates, or an int failure code.
 */
package com.talvotro.welove.timeline.location;

public interface CityListener {

    public static final int MAP_BAIDU = 1;

    public static final int MAP_GOOGLE = 2;


    public void getCity(String cityName, double lon, double lat);


    public void failure(int code);
}
