package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Stand-in for the Baidu map SDK's MKMapViewListener: hears the map's moves and loads. */
public interface MKMapViewListener {
    void onMapMoveFinish();

    void onClickMapPoi(MapPoi poi);

    void onMapAnimationFinish();

    void onMapLoadFinish();

    void onGetCurrentMap(Bitmap bitmap);
}
