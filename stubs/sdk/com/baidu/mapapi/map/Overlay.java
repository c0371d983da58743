package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's Overlay: something drawn over the map (MapView lists them). */
public class Overlay {

    /** The text the stand-in map writes for this overlay, or null. */
    String describe(MapView view) {
        return null;
    }
}
