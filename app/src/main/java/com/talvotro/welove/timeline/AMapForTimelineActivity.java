package com.talvotro.welove.timeline;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.talvotro.welove.R;

/**
 * Picks the place a timeline post is made from. There is no map SDK here, so the place is named
 * by hand and placed at the device's last known location (0,0 when there is none). Answers result
 * {@link #RESULT_PLACE} with location_name, longitude and latitude, or {@link #RESULT_NO_PLACE}
 * to post without a place.
 */
public class AMapForTimelineActivity extends AppCompatActivity {

    public static final int RESULT_PLACE = 12;
    public static final int RESULT_NO_PLACE = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline_location_picker);
        final EditText placeName = findViewById(R.id.et_place_name);
        findViewById(R.id.btn_place_ok).setOnClickListener(v -> {
            String name = placeName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                placeName.setError(getString(R.string.timeline_location_hint));
                return;
            }
            Location location = lastKnownLocation();
            Intent data = new Intent();
            data.putExtra("location_name", name);
            data.putExtra("longitude", location == null ? 0d : location.getLongitude());
            data.putExtra("latitude", location == null ? 0d : location.getLatitude());
            setResult(RESULT_PLACE, data);
            finish();
        });
        findViewById(R.id.btn_place_none).setOnClickListener(v -> {
            setResult(RESULT_NO_PLACE, new Intent());
            finish();
        });
    }

    private Location lastKnownLocation() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
