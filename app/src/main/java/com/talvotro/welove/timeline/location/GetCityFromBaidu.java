/*
 * Wraps the Baidu LocationClient to produce one place name for the device's position. The
 * constructor configures the client and registers a single listener. start() then begins a
 * request. The listener turns each result into a CityListener callback and stops the client, so
 * each start() gives at most one answer even though a 5000 ms scan span is set. A CityListener
 * must be set before a result arrives, or the result is dropped.
 */
package com.talvotro.welove.timeline.location;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

public class GetCityFromBaidu {

    private LocationClient mLocationClient;
    
    private CityListener cityListener;
    
    public GetCityFromBaidu(Context context){
        mLocationClient = new LocationClient(context);
        mLocationClient.setAK(ResourceUtil.getStr(R.string.str_baidu_map_api_key));
        
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");      //返回的定位结果包含地址信息
        option.setCoorType("bd09ll");   //返回的定位结果是百度经纬度,默认值gcj02
        option.setScanSpan(5000);       //设置发起定位请求的间隔时间为5000ms
        option.disableCache(true);
        option.setPriority(2);
        option.setProdName("welove");
        mLocationClient.setLocOption(option);

        //注册监听函数
        mLocationClient.registerLocationListener( new BDLocationListener(){

            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null result is reported as a failure with the MAP_BAIDU code.
                if (location == null){
                    if ( cityListener != null){
                        cityListener.failure(CityListener.MAP_BAIDU);
                    }
                } else {
                    if ( cityListener != null){
                        String city = location.getCity();
                        // When the street is null this text is the city alone.
                        String cityName = location.getStreet() == null ? city : city + ", " + location.getStreet();
                        // When city is null or empty, the text built on the previous line is
                        // discarded, including a "null, street" value, and replaced with a fixed
                        // prefix plus the rounded coordinates.
                        if ( city == null || "".equals(city)){

                            //无法获取到城市名，就取经纬度
                            double latitude = Double
                                    .parseDouble(String.format(Locale.US, "%.2f", location.getLatitude()));
                            double longitude = Double
                                    .parseDouble(String.format(Locale.US, "%.2f", location.getLongitude()));
                            cityName = "思念你 "+latitude+","+longitude;
                            
                        } 
                        
                        // The coordinates passed on are the unrounded values, not the two-decimal
                        // ones used in the text.
                        cityListener.getCity(cityName, location.getLongitude(), location.getLatitude());
                    }
                }

                // Stopping here ends the periodic scanning after the first result, whether or not
                // a listener received it.
                mLocationClient.stop();
            }

            @Override
            public void onReceivePoi(BDLocation poiLocation) {
                
            }

        } );
    }

    public void setCityListener(CityListener cityListener){
        this.cityListener = cityListener;
    }
    
    public void start(){
        if (mLocationClient != null){
            mLocationClient.start();
            if (mLocationClient.isStarted()){
                mLocationClient.requestLocation();
            }
        } else {
            Log.d("GetCityFromBaidu", "mLocationClient is null or not started");
        }
    }
    
}
