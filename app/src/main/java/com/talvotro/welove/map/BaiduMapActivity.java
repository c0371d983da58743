/*
 * Lets the user pick a place on a Baidu map. The location client feeds device fixes into a
 * my-location overlay, and the first fix centres the map on the user. When the map stops moving,
 * or the my-position button is tapped, that point is written into the shared position object and
 * reverse-geocoded through MKSearch. The geocode callback builds the address text, stores it as
 * the place name and makes the info window clickable through AddressClickListener, which gets this
 * activity and can read the result through getPosition. The map-move, location and geocode
 * callbacks all drive the same three views: infoWindow, addressView and addressLoading.
 */
package com.talvotro.welove.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.talvotro.welove.R;
import com.talvotro.welove.map.listener.AddressClickListener;
import com.talvotro.welove.model.send.feeds.UGCPositionSend;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.AccountManager;

public class BaiduMapActivity extends Activity implements View.OnClickListener {

    /**
     * Owns the SDK engine. It is initialised with the API key in onCreate, and onDestroy destroys
     * it last, after the map view and the search that were built on it.
     */
    private BMapManager mapManager = null;

    MapView mapView = null;


    /**
     * Holds the current device fix. LocationReceiver updates it in place and hands it to the
     * overlay on every fix.
     */
    private LocationData locationData = null;

    private LocationClient locationClient;

    /**
     * Registered with locationClient in onCreate and unregistered in onDestroy before the client
     * stops.
     */
    private LocationReceiver locationListener = new LocationReceiver();

    /**
     * Stays true until the first non-null location callback finishes. Only that first fix
     * recentres the map and starts a reverse geocode; later fixes only move the overlay.
     */
    boolean initialCenter = true;

    private LocationOverlay locationOverlay = null;

    private View myPositionButton = null;

    private MapController mapController;

    private Button backButton;

    private MKMapViewListener mapViewListener;

    /**
     * Reverse geocoder; its results arrive in the onGetAddrResult callback registered in onCreate.
     */
    MKSearch search = null;
    View infoWindow;
    TextView addressView;

    ProgressBar addressLoading;

    /**
     * Shared result object. Coordinates are written on each map move, on the first fix and on each
     * my-position tap; onGetAddrResult writes the place name; getPosition reads it all back.
     */
    UGCPositionSend position = new UGCPositionSend();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mapManager = new BMapManager(getApplication());
        mapManager.init(getResources().getString(R.string.str_baidu_map_api_key), new AuthErrorListener());
        setContentView(R.layout.baidu_map);
        mapView = (MapView) findViewById(R.id.bmapsView);
        mapView.setBuiltInZoomControls(true);

        mapController = mapView.getController();
        mapController.setZoom(18);


        search = new MKSearch();
        // Only onGetAddrResult does any work. The other search callbacks are empty because this
        // activity only ever calls reverseGeocode.
        search.init(mapManager, new MKSearchListener(){

            public void onGetPoiResult(MKPoiResult mkPoiResult, int i, int i2) {

            }

            public void onGetDrivingRouteResult(MKDrivingRouteResult mkDrivingRouteResult, int i) {

            }

            public void onGetTransitRouteResult(MKTransitRouteResult mkTransitRouteResult, int i) {

            }

            public void onGetWalkingRouteResult(MKWalkingRouteResult mkWalkingRouteResult, int i) {

            }

            public void onGetAddrResult(MKAddrInfo mkAddrInfo, int iError) {
                // On a non-zero error the spinner is replaced by a failure message and the info
                // window stays unclickable.
                if(iError != 0){
                    Log.e("Baidu Map Activity","error is " + String.format("错误号：%d", iError));
                    addressView.setText(R.string.get_data_failed);
                    addressView.setVisibility(View.VISIBLE);
                    addressLoading.setVisibility(View.GONE);
                }else{
                    // Builds the address from a fixed leading string followed by city, district
                    // and street, joined with a full-width comma and skipping any that are null.
                    // For example, with a city and a street but no district, the text is
                    // prefix，city，street.
                    StringBuilder addressBuilder = new StringBuilder();
                    addressBuilder.append("中国");
                    if(mkAddrInfo.addressComponents.city != null){
                        addressBuilder.append("，").append(mkAddrInfo.addressComponents.city);
                    }
                    if(mkAddrInfo.addressComponents.district != null){
                        addressBuilder.append("，").append(mkAddrInfo.addressComponents.district);
                    }
                    if(mkAddrInfo.addressComponents.street != null){
                        addressBuilder.append("，").append(mkAddrInfo.addressComponents.street);
                    }

                    // The place name is stored before the info window becomes clickable, so
                    // AddressClickListener sees the name that matches the coordinates.
                    position.setPlaceName(addressBuilder.toString());

                    addressView.setText(addressBuilder.toString());

                    addressView.setVisibility(View.VISIBLE);
                    addressLoading.setVisibility(View.GONE);

                    infoWindow.setVisibility(View.VISIBLE);
                    // A new listener is attached on each success. Map moves and my-position taps
                    // set it to null while a lookup is pending, so a tap cannot act on an old
                    // address.
                    infoWindow.setOnClickListener(new AddressClickListener(BaiduMapActivity.this));
                }
            }

            public void onGetPoiDetailSearchResult(int i, int i2) {

            }

            public void onGetShareUrlResult(MKShareUrlResult mkShareUrlResult, int i, int i2) {

            }

            public void onGetSuggestionResult(MKSuggestionResult mkSuggestionResult, int i) {

            }

            public void onGetBusDetailResult(MKBusLineResult mkBusLineResult, int i) {

            }
        });

        //init location client
        locationClient = new LocationClient(this);
        locationData = new LocationData();

        locationClient.registerLocationListener(locationListener);
        LocationClientOption locationOption = new LocationClientOption();
        // Fixes are requested in the bd09ll coordinate type, one every 1000 ms.
        locationOption.setCoorType("bd09ll");
        locationOption.setScanSpan(1000);
        locationOption.setProdName("welove");
        locationOption.setPriority(2);
        locationClient.setLocOption(locationOption);
        locationClient.start();


        // The overlay starts with an empty LocationData and is refreshed by LocationReceiver as
        // fixes arrive.
        locationOverlay = new LocationOverlay(mapView);
        locationOverlay.setData(locationData);
        locationOverlay.setLocationMode(MyLocationOverlay.LocationMode.NORMAL);
        mapView.getOverlays().add(locationOverlay);
        mapView.refresh();


        mapViewListener = new MKMapViewListener(){

            public void onMapMoveFinish() {
                // With no connection the activity is finished and the rest of this callback is
                // skipped.
                if(!NetworkUtil.isConnectionAvailable(getApplicationContext())){
                    ResourceUtil.showMsg(R.string.get_data_failed);
                    BaiduMapActivity.this.finish();
                    return;
                }
                // Finds the screen centre in pixels; for a 720×1280 map view this is (360, 640),
                // and fromPixels turns it into the geographic point shown there.
                int x = mapView.getWidth();
                int y = mapView.getHeight();

                Point screenPointCenter = new Point(x/2,y/2);

                // Hides the old address, shows the spinner and detaches the click handler until
                // onGetAddrResult delivers the new address.
                addressView.setVisibility(View.GONE);
                addressLoading.setVisibility(View.VISIBLE);
                infoWindow.setOnClickListener(null);

                GeoPoint geoPoint = mapView.getProjection().fromPixels(screenPointCenter.x,screenPointCenter.y);

                position.setAccessToken(AccountManager.getInstance().getAccessToken());
                // E6 integers are divided by one million to get degrees; for example, 39915000
                // becomes 39.915.
                position.setLatitude(((double)geoPoint.getLatitudeE6()/1000000.0f));
                position.setLongitude(((double)geoPoint.getLongitudeE6()/1000000.0f));
                // Every assignment of otherPlace on this screen is 0, whether the point came from
                // the user's fix or from dragging the map.
                position.setOtherPlace(0);

                search.reverseGeocode(geoPoint);

            }

            public void onClickMapPoi(MapPoi mapPoi) {

            }

            public void onMapAnimationFinish() {

            }

            public void onMapLoadFinish() {

            }

            public void onGetCurrentMap(Bitmap bitmap) {

            }
        };

        // Registering this listener is what makes onMapMoveFinish run after the user pans the map.
        mapView.regMapViewListener(mapManager, mapViewListener);

        // Fills in the token and otherPlace up front, so the object has them before the first map
        // move.
        position.setAccessToken(AccountManager.getInstance().getAccessToken());
        position.setOtherPlace(0);

        infoWindow = findViewById(R.id.info_window);
        infoWindow.setOnClickListener(null);


        addressView = (TextView) findViewById(R.id.address);
        addressLoading = (ProgressBar) findViewById(R.id.address_loading);

        myPositionButton = findViewById(R.id.my_position_btn);
        myPositionButton.setOnClickListener(this);

        backButton = (Button) findViewById(R.id.map_back_btn);
        backButton.setOnClickListener(this);

    }

    /**
     * Teardown order: location updates are stopped first, then the map view and the search are
     * destroyed, and the manager they were initialised with goes last.
     */
    protected void onDestroy(){
        if(locationClient != null){
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        mapView.destroy();
        search.destory();
        mapManager.destroy();
        super.onDestroy();
    }

    /**
     * Pause, resume, save and restore are forwarded to the map view so that it follows the
     * activity lifecycle.
     */
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mapView.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Only logs the network and permission states reported by the SDK; nothing else reacts to
     * them.
     */
    static final class AuthErrorListener implements MKGeneralListener {
        public void onGetNetworkState(int i) {
            Log.e("Baidu Map Activity","onGetNetworkState error is " + i);
        }

        public void onGetPermissionState(int iError) {
            Log.d("Baidu Map Activity","onGetPermissionState error is " + iError);
            if (iError ==  300){
                //授权Key错误：
                Log.e("Baidu Map Activity", "授权Key错误");
            }
        }
    }

    /**
     * Receives each location fix from the client and updates the overlay. On the first fix it also
     * centres the map and starts the first reverse geocode.
     */
    public final class LocationReceiver implements BDLocationListener{
        private BaiduMapActivity activity = BaiduMapActivity.this;

        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix returns before initialCenter is cleared, so the first non-null fix still
            // recentres the map.
            if(bdLocation == null){
                return;
            }

            activity.locationData.latitude = bdLocation.getLatitude();
            activity.locationData.longitude = bdLocation.getLongitude();
            activity.locationData.accuracy = bdLocation.getRadius();
            activity.locationData.direction = bdLocation.getDerect();

            activity.locationOverlay.setData(activity.locationData);
            activity.mapView.refresh();

            if(activity.initialCenter){

                // Degrees are scaled to the E6 integers that GeoPoint takes, and the cast
                // truncates; for example, 31.2304 becomes 31230400.
                GeoPoint geoPoint = new GeoPoint((int)(activity.locationData.latitude*1e6), (int)(activity.locationData.longitude*1e6));
                activity.mapController.animateTo(geoPoint);
                activity.mapController.setCenter(geoPoint);


                // Runs the same centre-projection and geocode sequence as onMapMoveFinish, once,
                // for the initial fix.
                int x = activity.mapView.getWidth();
                int y = activity.mapView.getHeight();

                Point screenPointCenter = new Point(x/2,y/2);

                activity.addressView.setVisibility(View.GONE);
                activity.addressLoading.setVisibility(View.VISIBLE);
                activity.infoWindow.setOnClickListener(null);

                GeoPoint geoPointCenter = activity.mapView.getProjection().fromPixels(screenPointCenter.x,screenPointCenter.y);

                activity.position.setAccessToken(AccountManager.getInstance().getAccessToken());
                activity.position.setLatitude(((double)geoPointCenter.getLatitudeE6()/1000000.0f));
                activity.position.setLongitude(((double)geoPointCenter.getLongitudeE6()/1000000.0f));
                activity.position.setOtherPlace(0);

                activity.search.reverseGeocode(geoPointCenter);

            }

            // Cleared after every non-null fix, so the block above runs at most once per activity
            // instance.
            activity.initialCenter = false;
        }

        public void onReceivePoi(BDLocation bdLocation) {
        }
    }

    /**
     * dispatchTap returns true, so taps on the location marker are reported as handled and nothing
     * else happens.
     */
    public final class LocationOverlay extends MyLocationOverlay{

        public LocationOverlay(MapView mapView) {
            super(mapView);
        }

        protected boolean dispatchTap() {
            return true;
        }
    }


    public void onClick(View v) {
        if(v.getId() == R.id.map_back_btn){
            this.finish();
        }else if(v.getId() == R.id.my_position_btn){
            // Recentres on the overlay's location and reverse-geocodes that point directly,
            // instead of projecting the screen centre as map moves do.
            GeoPoint myGeoPoint = new GeoPoint((int)(locationOverlay.getMyLocation().latitude*1e6), (int)(locationOverlay.getMyLocation().longitude*1e6));
            mapController.setCenter(myGeoPoint);
            addressView.setVisibility(View.GONE);
            addressLoading.setVisibility(View.VISIBLE);
            infoWindow.setOnClickListener(null);
            position.setLatitude(((double)myGeoPoint.getLatitudeE6()/1000000.0f));
            position.setLongitude(((double)myGeoPoint.getLongitudeE6()/1000000.0f));
            search.reverseGeocode(myGeoPoint);
            position.setOtherPlace(0);
        }
    }

    /**
     * Gives AddressClickListener the chosen coordinates and place name; the field itself is
     * returned.
     */
    public final UGCPositionSend getPosition(){
        return this.position;
    }

}
