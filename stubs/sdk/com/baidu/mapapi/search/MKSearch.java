package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's MKSearch (Baidu's servers answer the real one). Its reverse
 * geocoding names a point by the nearest town of a small built-in table, within 50 km; farther
 * away it answers error 100 (no result). Answers come on the main thread, as the SDK's do.
 */
public class MKSearch {

    /** City, district, latitude, longitude. */
    private static final Object[][] TOWNS = {
            {"北京市", "东城区", 39.9087, 116.3975}, {"上海市", "黄浦区", 31.2304, 121.4737},
            {"广州市", "越秀区", 23.1291, 113.2644}, {"深圳市", "福田区", 22.5431, 114.0579},
            {"杭州市", "上城区", 30.2741, 120.1551}, {"成都市", "锦江区", 30.5728, 104.0668},
            {"武汉市", "江岸区", 30.5928, 114.3055}, {"西安市", "碑林区", 34.3416, 108.9398},
            {"南京市", "玄武区", 32.0603, 118.7969}, {"重庆市", "渝中区", 29.5630, 106.5516}};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    public int reverseGeocode(final GeoPoint point) {
        double lat = point.getLatitudeE6() / 1e6;
        double lng = point.getLongitudeE6() / 1e6;
        Object[] nearest = null;
        double best = 50;
        for (Object[] town : TOWNS) {
            double dLat = Math.toRadians((Double) town[2] - lat);
            double dLng = Math.toRadians((Double) town[3] - lng) * Math.cos(Math.toRadians(lat));
            double km = 6371 * Math.sqrt(dLat * dLat + dLng * dLng);
            if (km < best) {
                best = km;
                nearest = town;
            }
        }
        final MKAddrInfo info = new MKAddrInfo();
        info.geoPt = point;
        if (nearest != null) {
            info.addressComponents = new MKGeocoderAddressComponent();
            info.addressComponents.city = (String) nearest[0];
            info.addressComponents.district = (String) nearest[1];
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onGetAddrResult(info, info.addressComponents != null ? 0 : 100);
            }
        });
        return 0;
    }

    public void destory() {
        listener = null;
    }
}
