/*
 * Shows one saved position on a Baidu map. The starting intent supplies userId, latitude,
 * longitude and an address string. The point is marked with an itemized overlay and centred, and
 * an info bubble with the user's name and the address is pinned above it. The name is the
 * account's own name when userId matches the own profile, and the partner's name otherwise. A
 * button opens the same coordinates as a web map link through an ACTION_VIEW intent; onPause stops
 * the map manager and onResume starts it again.
 */
package com.talvotro.welove.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.AccountManager;

public class BaiduMapPlaceActivity extends Activity implements View.OnClickListener {

    private BMapManager mapManager = null;

    MapView mapView = null;

    private MapController mapController;

    private Button backButton;

    private Button browserButton;

    GeoPoint point;

    View infoView = null;

    private double longitude;
    private double latitude;
    private String addressInfo;

    private long userId;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mapManager = new BMapManager(getApplication());
        mapManager.init(getResources().getString(R.string.str_baidu_map_api_key), new MapGeneralListener());
        setContentView(R.layout.baidu_map_place);
        mapView = (MapView) findViewById(R.id.bmapsView);
        mapView.setBuiltInZoomControls(true);

        mapController = mapView.getController();
        mapController.setZoom(15);

         //get latitude and longitude
        Bundle extras = getIntent().getExtras();

        // getExtras is used without a null check, so the starting intent must carry extras. A
        // missing long or double key reads as 0.
        userId = extras.getLong("userId");
        longitude = extras.getDouble("longitude");
        latitude = extras.getDouble("latitude");
        addressInfo = extras.getString("address_info");

        // Degrees are scaled to E6 integers; for example, latitude 22.5431 gives 22543100.
        point = new GeoPoint((int)(latitude*1e6), (int)(longitude*1e6));

        Drawable mark = getResources().getDrawable(R.drawable.position_dot);
        OverlayItem overlayItem = new OverlayItem(point,"","");
        Drawable markShadow = getResources().getDrawable(R.drawable.position_dot_short);
        overlayItem.setMarker(markShadow);

        ItemizedOverlay itemizedOverlay = new ItemizedOverlay(mark,mapView);
        itemizedOverlay.addItem(overlayItem);
        mapView.getOverlays().add(itemizedOverlay);
        mapController.setCenter(point);
        mapView.refresh();


        infoView = getLayoutInflater().inflate(R.layout.position_info_layout,null);

        TextView usernameView = (TextView)infoView.findViewById(R.id.position_username);
        String userName;

        if(AccountManager.getInstance().getMyProfile().getUserId() == userId){
            userName =  AccountManager.getInstance().getMyProfile().getName();
        }else{
            userName =  AccountManager.getInstance().getPartnerProfile().getName();
        }

        userName = userName + " " + ResourceUtil.getStr(R.string.str_position_here);
        // The name, with its suffix, is cut to 15 characters plus "..." when it is longer than 15.
        // A 20-character string shows its first 15 characters followed by "...".
        usernameView.setText(userName.length()>15?userName.substring(0,15) + "...":userName);
        ((TextView)infoView.findViewById(R.id.place_name_info)).setText(addressInfo);
        mapView.addView(infoView);

        // Positioning waits for layout, because infoView's height is only known once it has been
        // measured. Subtracting that height from the marker's pixel y puts the bubble's bottom
        // edge at the marker.
        infoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            public void onGlobalLayout() {
                Point  p= mapView.getProjection().toPixels(point,null);
                MapView.LayoutParams lp= new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                        MapView.LayoutParams.WRAP_CONTENT,
                        null,17);
                lp.x=p.x;
                lp.y=p.y-infoView.getHeight();
                infoView.setLayoutParams(lp);
            }
        });


        backButton = (Button) findViewById(R.id.map_back_btn);
        backButton.setOnClickListener(this);

        browserButton = (Button) findViewById(R.id.map_broswer_btn);
        browserButton.setOnClickListener(this);
    }

    /**
     * Only the manager is destroyed, and it is then set to null; onPause and onResume check for
     * null before stopping or starting it.
     */
    protected void onDestroy(){
        if(mapManager != null){
            mapManager.destroy();
            mapManager = null;
        }
        super.onDestroy();
    }

    /**
     * Logs the network and permission states from the SDK without acting on them.
     */
    static final class MapGeneralListener implements MKGeneralListener {


        public void onGetNetworkState(int i) {
            Log.e("Baidu Map Place Activity","onGetNetworkState error is " + i);
        }

        public void onGetPermissionState(int iError) {
            Log.d("Baidu Map Place Activity","onGetPermissionState error is " + iError);

            if (iError ==  300){
                //授权Key错误：
                Log.e("MyGeneralListener", "授权Key错误");
            }
        }
    }

    protected void onPause() {
        if(mapManager != null){
            mapManager.stop();
        }
        super.onPause();
    }

    protected void onResume() {
        if(mapManager != null){
            mapManager.start();
        }
        super.onResume();
    }

    public void onClick(View v) {
        if(v.getId() == R.id.map_back_btn){
            this.finish();
        }else if(v.getId() == R.id.map_broswer_btn){
            // The coordinates fill both the query and the view centre at zoom 16; for example,
            // latitude 31.2 and longitude 121.5 give q=31.2,121.5&ll=31.2,121.5.
            String url	= "http://maps.google.com/maps?z=16&q=" + latitude + "," + longitude + "&ll=" + latitude + "," + longitude;
            Intent it	= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(it);
        }
    }

}
