package com.talvotro.welove.map.listener;

import android.content.Intent;
import android.view.View;

import com.talvotro.welove.map.BaiduMapActivity;
import com.talvotro.welove.model.send.feeds.UGCPositionSend;

/**
 * A tap on the map's address bubble picks the place: the map screen answers result 11 with
 * placeName, longitude, latitude and otherPlace (as the Google map screen does) and closes.
 */
public class AddressClickListener implements View.OnClickListener {

    /** The result code of a picked place. */
    public static final int RESULT_PLACE = 11;

    private final BaiduMapActivity activity;

    public AddressClickListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UGCPositionSend position = activity.getPosition();
        Intent data = new Intent();
        data.putExtra("placeName", position.getPlaceName());
        data.putExtra("longitude", position.getLongitude());
        data.putExtra("latitude", position.getLatitude());
        data.putExtra("otherPlace", position.getOtherPlace());
        activity.setResult(RESULT_PLACE, data);
        activity.finish();
    }
}
