/*
 * Each start() or requestLocation() gives exactly one fix; start() also sets the started flag,
 * without which a requestLocation() fix is dropped. Listeners are copied before delivery, so one
 * may unregister itself in its callback.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (Baidu's location service; no registry
 * serves the SDK). start() and requestLocation() each answer one fix on the main thread: the
 * device's newest known position (LocationManager), else the stand-in position of the system
 * property welove.location ("lat,lng", by default 39.9087,116.3975; empty for none), else null.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAK(String key) {
    }

    /**
     * Ignores the option, unlike the SDK, which applies its settings, such as a scan span for
     * repeated fixes.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        final BDLocation fix = locate();
        handler.post(() -> {
            if (started) {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
        return 0;
    }

    private BDLocation locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Location best = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager == null ? java.util.Collections.<String>emptyList() : manager.getProviders(true)) {
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (best == null || known.getTime() > best.getTime())) {
                best = known;
            }
        }
        if (best != null) {
            return new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy());
        }
        String standIn = System.getProperty("welove.location", "39.9087,116.3975").trim();
        if (!standIn.matches("-?[0-9.]+\\s*,\\s*-?[0-9.]+")) {
            return null;
        }
        String[] latLng = standIn.split(",");
        return new BDLocation(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()), 30f);
    }
}
