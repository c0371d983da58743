package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Stand-in for Google Play services' LocationClient (the old fused location API; Play services
 * are a device service no registry serves). connect() connects at once (on the main thread); the
 * last location is the device's newest known position, else the position of the system property
 * welove.location ("lat,lng", by default 39.9087,116.3975; empty for none), else null.
 */
public class LocationClient {

    private final Context context;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                          GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.context = context.getApplicationContext();
        this.callbacks = callbacks;
    }

    public void connect() {
        handler.post(() -> {
            if (!connected) {
                connected = true;
                callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Updates come from a device that stands still: the last location is all there is. */
    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
    }

    public Location getLastLocation() {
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
        String standIn = System.getProperty("welove.location", "39.9087,116.3975").trim();
        if (best == null && standIn.matches("-?[0-9.]+\\s*,\\s*-?[0-9.]+")) {
            String[] latLng = standIn.split(",");
            best = new Location("fused");
            best.setLatitude(Double.parseDouble(latLng[0].trim()));
            best.setLongitude(Double.parseDouble(latLng[1].trim()));
            best.setTime(System.currentTimeMillis());
        }
        return best;
    }
}
