/*
 * Each startLocation() gives exactly one fix, computed on the calling thread and posted to the
 * main looper; a stopLocation() or onDestroy() before that post runs drops it.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK's client (com.amap.api:location; the real one asks AMap's
 * servers and never answers offline). Each startLocation() answers one fix on the main thread:
 * the device's newest known position (LocationManager), else the stand-in position of the system
 * property welove.location ("lat,lng", by default 39.9087,116.3975; empty for none), else error 12.
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Ignores the option, unlike the SDK, which applies its mode, interval and once settings.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        final AMapLocation fix = locate();
        handler.post(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(fix);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation fix = new AMapLocation("lbs");
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            return fix;
        }
        Location best = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager == null ? java.util.Collections.<String>emptyList() : manager.getProviders(true)) {
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (best == null || known.getTime() > best.getTime())) {
                best = known;
            }
        }
        String standIn = System.getProperty("welove.location", "39.9087,116.3975").trim();
        if (best != null) {
            fix.set(best);
        } else if (standIn.matches("-?[0-9.]+\\s*,\\s*-?[0-9.]+")) {
            String[] latLng = standIn.split(",");
            fix.setLatitude(Double.parseDouble(latLng[0].trim()));
            fix.setLongitude(Double.parseDouble(latLng[1].trim()));
            fix.setTime(System.currentTimeMillis());
        } else {
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
        return fix;
    }
}
