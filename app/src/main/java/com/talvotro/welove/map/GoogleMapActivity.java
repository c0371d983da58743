/*
 * Lets the user pick a place on a Google map and return it to the caller. The Play services
 * location client connects on resume, and the last known fix moves the camera there. Each camera
 * change records the target in the shared position object and asks ChatBgRequest for an address; a
 * counter ensures only the newest reply is shown. A failed lookup, or one with no network, falls
 * back to showing rounded coordinates. Tapping the info window while no lookup is pending returns
 * the place name, coordinates and otherPlace as result extras and finishes.
 */
package com.talvotro.welove.map;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.GoogleLocationNameReceive;
import com.talvotro.welove.model.send.feeds.UGCPositionSend;
import com.talvotro.welove.request.ChatBgRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.request.RequestResult;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.AccountManager;

import java.text.DecimalFormat;

public class GoogleMapActivity extends FragmentActivity implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,LocationListener,
		GoogleMap.OnCameraChangeListener,RequestListener{
 
	private GoogleMap map;
    /**
     * Asks for a fix every 5000 ms at high accuracy, accepting fixes as often as every 16 ms.
     * onLocationChanged is empty, so the camera only moves from getLastLocation.
     */
    static final LocationRequest locationRequest = LocationRequest.create()
            .setInterval(5000)
            .setFastestInterval(16)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    LocationClient locationClient; 

    private View infoWindow;
    private TextView addressView;
    private ProgressBar addressLoading;
    
    private View myPositionButton;
    private View backButton;
    
    UGCPositionSend position = new UGCPositionSend();
    
    /**
     * moveCamera sets this just before it animates, so the next onCameraChange marks the target as
     * the device's own position; it is then cleared.
     */
    private boolean ownPositionMove;
    /**
     * Incremented on each address request; each listener compares the id it captured against this
     * value to drop replies to older requests.
     */
    private int addressRequestId;
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.google_map);
        
        infoWindow = findViewById(R.id.info_window);
        
        infoWindow.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The result is only returned while no lookup is pending, so the place name
				// matches the coordinates.
				if(position != null && addressLoading.getVisibility() != View.VISIBLE){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("placeName",position.getPlaceName());
					bundle.putDouble("longitude", position.getLongitude());
					bundle.putDouble("latitude", position.getLatitude());
					bundle.putInt("otherPlace", position.getOtherPlace());
					intent.putExtras(bundle);
					// Returns the extras with result code 11 and closes the picker.
					GoogleMapActivity.this.setResult(11, intent);
					GoogleMapActivity.this.finish();
				}
				
			}
        	
        });
        
        infoWindow.setVisibility(View.GONE);
        addressView = (TextView)findViewById(R.id.address);
        addressLoading = (ProgressBar)findViewById(R.id.address_loading);
        
        myPositionButton = findViewById(R.id.my_position_btn);
        
        myPositionButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View arg0) {
            	// The client is created on demand. If it is not connected yet, connect is called,
            	// and onConnected moves the camera once the connection is up.
            	connectLocationClient();
            	
                if (locationClient.isConnected()) {
                	locationClient.requestLocationUpdates(locationRequest, GoogleMapActivity.this);
                	Location location = locationClient.getLastLocation();
                    if (location != null) {
                        moveCamera(location.getLatitude(), location.getLongitude());
                        position.setOtherPlace(0);
                    }
                }else{
                    locationClient.connect();
                }
            }
        	
        });
        
        
        backButton = findViewById(R.id.map_back_btn);
       
        backButton.setOnClickListener(new View.OnClickListener(){
        	
        	public void onClick(View arg0) {
        		GoogleMapActivity.this.finish();
        	}
        });
        
        position.setAccessToken(AccountManager.getInstance().getAccessToken());
		position.setOtherPlace(0);
    }

   
    @Override
    protected void onResume() {
        super.onResume();

        // The map is fetched only while the field is null. If getMap gives null, the next resume
        // tries again, and until then moveCamera returns without doing anything.
        if (map == null) {
            map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
                    R.id.google_map)).getMap();
            if (map != null) {
                map.setMyLocationEnabled(false);
                map.setOnCameraChangeListener(this);
            }
        }
        // Connects on every resume; onPause disconnects.
        connectLocationClient();
        locationClient.connect();
    }

 
    @Override
    public void onPause() {
        super.onPause();
        if(locationClient != null){
        	locationClient.disconnect();
        }
    }


	public void onLocationChanged(Location arg0) {
		
	}
	
	/**
	 * Creates the client on first use, with this activity as both the connection and the failure
	 * callback; later calls reuse it.
	 */
	final void connectLocationClient(){
		if(locationClient == null){
			locationClient = new LocationClient(getApplicationContext(),this,this);
		}
	}
	
	final void moveCamera(double lat, double lng){
		if(map == null){
			return;
		}
		ownPositionMove = true;
		// Sets the camera to zoom 15.5, facing north and tilted 25 degrees; the animation duration
		// argument is 1 ms.
		CameraUpdate target = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(lat,lng)).zoom(15.5f).bearing(0).tilt(25).build());
        map.animateCamera(target,1,null);
	}


	public void onConnected(Bundle arg0) {
		locationClient.requestLocationUpdates(locationRequest, this);
        Location location = locationClient.getLastLocation();
        if(location != null){
			this.moveCamera(location.getLatitude(), location.getLongitude());
        	// otherPlace 0 marks the device's own position; onCameraChange keeps it for this move
        	// and sets 1 when the camera is moved elsewhere.
        	this.updatePosition(location.getLatitude(), location.getLongitude(), 0);
        	this.requestAddress(location.getLatitude(), location.getLongitude());
        }
	}


	public void onDisconnected() {
		// Only shows a message; the camera and the current position stay as they are.
		ResourceUtil.showMsg(R.string.map_location_disconnect);
		
	}


	/**
	 * A failed connection shows a message and closes the picker.
	 */
	public void onConnectionFailed(ConnectionResult arg0) {
		ResourceUtil.showMsg(R.string.get_location_failed);
		this.finish();
	}


	public void onCameraChange(CameraPosition camera) {
		addressView.setVisibility(View.GONE);
		addressLoading.setVisibility(View.VISIBLE);
		LatLng targetLatLng = camera.target;
		// Each camera change issues a new address request; only the reply to the latest request
		// fills the view.
		updatePosition(targetLatLng.latitude,targetLatLng.longitude,ownPositionMove ? 0 : 1);
		ownPositionMove = false;
		requestAddress(targetLatLng.latitude,targetLatLng.longitude);
	}
	
	private void requestAddress(double latitude , double longitude) {
        // The pre-increment gives each request a new id. If the third request is still pending
        // when a fourth starts, the reply to request 3 is dropped.
        final int requestId = ++addressRequestId;
        ChatBgRequest request = new ChatBgRequest();
        request.setRequestListener(new RequestListener(){
            public void onRequestSucceed(RequestResult result, int requestType, Object extra) {
                if(requestId == addressRequestId){
                    GoogleMapActivity.this.onRequestSucceed(result, requestType, extra);
                }
            }
            public void onRequestFailed(RequestResult result, int requestType, Object extra) {
                if(requestId == addressRequestId){
                    GoogleMapActivity.this.onRequestFailed(result, requestType, extra);
                }
            }
            public void onNetworkUnavailable(int requestType, int idType, Object extra) {
                if(requestId == addressRequestId){
                    GoogleMapActivity.this.onNetworkUnavailable(requestType, idType, extra);
                }
            }
            // Upload progress is forwarded without the id check, to a handler that is empty.
            public void onUploading(int requestType, int idType, int totalSize, Object userData, Object extra) {
                GoogleMapActivity.this.onUploading(requestType, idType, totalSize, userData, extra);
            }
        });
        // Type 2 is the value onRequestSucceed checks before it casts the result to
        // GoogleLocationNameReceive.
        request.setRequestType(2);
        // Sends the coordinates as "lat,lng" at full double precision, along with a language tag
        // and a flag string.
        String latlng = String.valueOf(latitude) + "," + String.valueOf(longitude);
        request.execute(getApplicationContext(), latlng, "zh-CN", "true");
    }
	
	private void updatePosition(double latitude, double longitude , int otherPlace){
		
		position.setLatitude(latitude);
		position.setLongitude(longitude);
		position.setOtherPlace(otherPlace);
	}
	
	private void showAddress(String address){
		position.setPlaceName(address);
    	addressView.setText(address);
		addressView.setVisibility(View.VISIBLE);
		addressLoading.setVisibility(View.GONE);
		infoWindow.setVisibility(View.VISIBLE);
	}
	
	private void showCoordinates(){
		// The pattern ".##" keeps at most two decimals and drops a leading zero; for example,
		// 0.456 becomes ".46" and 121.5 stays "121.5".
		DecimalFormat df = new DecimalFormat(".##");
		// A latitude or longitude of exactly 0 counts as no position, so the picker closes with a
		// message instead of showing coordinates.
		if(position.getLatitude() == 0|| position.getLongitude() == 0){
			ResourceUtil.showMsg(R.string.get_address_failed);
			this.finish();
		}else{
			showAddress(ResourceUtil.getStr(R.string.longitude) + ":" + df.format(position.getLongitude()) + ", " + 
					ResourceUtil.getStr(R.string.latitude) + ":" + df.format(position.getLatitude()));
		}
	}

	public void onRequestSucceed(RequestResult result, int requestType,
			Object extra) {
		// Replies of any other type are ignored, and the spinner stays visible.
		if(requestType == 2){
			GoogleLocationNameReceive address = (GoogleLocationNameReceive)result;
			showAddress(address.getAddress());
		}
		
	}


	/**
	 * Both a failed request and a missing network fall back to showCoordinates, so the info window
	 * still appears with numeric text.
	 */
	public void onRequestFailed(RequestResult result, int requestType,
			Object extra) {
		showCoordinates();
		
	}


	public void onNetworkUnavailable(int requestType, int idType,
			Object extra) {
		showCoordinates();
		
	}


	public void onUploading(int requestType, int idType, int totalSize,
			Object userData, Object extra) {
		
	}

}
