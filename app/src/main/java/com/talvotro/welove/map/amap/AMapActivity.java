/*
 * Lets the user pick a place for the chat from one location fix. onCreate builds the map and
 * either starts locating or asks for location permission, and the permission answer starts
 * locating or shows that it is missing. onLocationChanged stores the coordinates, shows the place
 * through showPlace and enables Send; when the fix has no address, requestAddress asks the backend
 * and calls showPlace again with its answer. sendLocation returns the typed name, or else the
 * shown address, with the coordinates. The map view hears every lifecycle call, and the location
 * client is stopped and released in onDestroy.
 */
package com.talvotro.welove.map.amap;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.GoogleLocationNameReceive;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.ChatBgRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

/**
 * Picks the place to send in the chat: locates the device once (AMap location), shows it on the
 * map with its address (the SDK's, else the backend's name of the place), and lets the user name the place. "Send" returns result 12 with
 * location_name, latitude, longitude and other_place (0: the device's own position).
 */
public class AMapActivity extends ScreenLockBaseActivity implements AMapLocationListener {

    /** The result code the chat waits for. */
    public static final int RESULT_LOCATION = 12;
    /**
     * Matched in onRequestPermissionsResult; answers to any other request code are passed to super
     * and otherwise ignored.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    private static final float ZOOM = 16f;

    private MapView mapView;
    private TextView addressText;
    private EditText placeNameEdit;
    private Button sendButton;
    private AMapLocationClient locationClient;
    /**
     * Both stay 0 until the first good fix; Send is enabled only after one is stored, so a sent
     * result carries that fix.
     */
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amap_location_layout);
        initBackToolbar(R.string.amap_title);

        // The map view is created in code and added to the container to fill it; it must then get
        // onCreate with the saved state before its map is used.
        mapView = new MapView(this);
        ((FrameLayout) findViewById(R.id.amap_map_container)).addView(mapView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mapView.onCreate(savedInstanceState);
        addressText = (TextView) findViewById(R.id.amap_address);
        placeNameEdit = (EditText) findViewById(R.id.amap_place_name);
        sendButton = (Button) findViewById(R.id.amap_send);
        // Send stays off until onLocationChanged has a valid fix.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLocation();
            }
        });

        // Only fine location is checked; if it is granted, locating starts at once, otherwise fine
        // and coarse are both requested and locating waits for the answer.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // Only the first result, fine location, decides; an empty result, as after a cancelled
            // request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                addressText.setText(R.string.amap_no_permission);
            }
        }
    }

    private void startLocation() {
        addressText.setText(R.string.amap_locating);
        // If the client cannot be built, locating ends here with the failure text and
        // locationClient stays null, which onDestroy checks.
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            addressText.setText(R.string.amap_failed);
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a single fix with its address, so getAddress may already hold the place's
        // address.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null fix or any non-zero error code leaves the coordinates and Send as they were.
        if (location == null || location.getErrorCode() != 0) {
            addressText.setText(R.string.amap_failed);
            return;
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        String address = location.getAddress();
        // Without an SDK address the backend is asked, yet the place is still shown now with the
        // no-address text; the backend's answer shows it a second time.
        if (TextUtils.isEmpty(address)) {
            requestAddress();
        }
        showPlace(address, location.getPoiName());
        sendButton.setEnabled(true);
    }

    /** Shows the address, names the place (if the user has not) and marks it on the map. */
    private void showPlace(String address, String poiName) {
        addressText.setText(TextUtils.isEmpty(address) ? getString(R.string.amap_no_address) : address);
        // A name the user has typed is kept; otherwise the point-of-interest name, else the
        // address, fills the field.
        if (TextUtils.isEmpty(placeNameEdit.getText())) {
            placeNameEdit.setText(!TextUtils.isEmpty(poiName) ? poiName : address);
        }
        LatLng position = new LatLng(latitude, longitude);
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
        // Every call adds a marker, so a backend answer puts a second one at the same position.
        mapView.getMap().addMarker(new MarkerOptions().position(position).title(placeNameEdit.getText().toString()));
    }

    /** Asks the backend for the name of the located place (the location SDK gave none). */
    private void requestAddress() {
        ChatBgRequest request = new ChatBgRequest();
        request.setRequestListener(new RequestListener() {
            @Override
            public void onRequestSucceed(BaseReceive receive, int requestType, Object extra) {
                // An answer arriving while the screen is closing is dropped.
                if (!isFinishing()) {
                    showPlace(((GoogleLocationNameReceive) receive).getAddress(), null);
                }
            }

            @Override
            public void onRequestFailed(BaseReceive receive, int requestType, Object extra) {
            }

            @Override
            public void onNetworkUnavailable(int requestType, int errorCode, Object extra) {
            }

            @Override
            public void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data) {
            }
        });
        // The query is the coordinates joined by a comma, e.g. latitude 31.23 and longitude 121.47
        // give "31.23,121.47"; the language and the last flag are passed as they stand.
        request.execute(getApplicationContext(), latitude + "," + longitude, "zh-CN", "true");
    }

    private void sendLocation() {
        String name = placeNameEdit.getText().toString().trim();
        // A blank name falls back to whatever the address view shows at that moment.
        if (name.isEmpty()) {
            name = addressText.getText().toString();
        }
        Intent data = new Intent();
        data.putExtra("location_name", name);
        data.putExtra("latitude", latitude);
        data.putExtra("longitude", longitude);
        data.putExtra("other_place", 0);
        setResult(RESULT_LOCATION, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity is, the reverse of onResume, where it resumes
        // after.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // locationClient is null when locating never began, either without permission or because
        // the client could not be built.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        mapView.onDestroy();
        super.onDestroy();
    }
}
