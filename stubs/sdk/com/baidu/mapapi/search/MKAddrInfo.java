package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Stand-in for the Baidu map SDK's MKAddrInfo: the address found for a point. */
public class MKAddrInfo {
    public GeoPoint geoPt;
    public MKGeocoderAddressComponent addressComponents;
}
