package com.talvotro.welove.wish.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.wish.WishActivity;
import com.talvotro.welove.wish.WishDetailActivity;
import com.talvotro.welove.wish.WishItem;

/**
 * A row of the old wish list: opens the wish's detail (result 303) with its data; a wish still
 * being sent or not sent has no server id yet and does not open.
 */
public class WishItemClickListener implements AdapterView.OnItemClickListener {

    private final WishActivity activity;

    public WishItemClickListener(WishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object row = parent.getItemAtPosition(position);
        if (!(row instanceof WishItem) || ((WishItem) row).getSendStatus() != 0) {
            return;
        }
        activity.startActivityForResult(detailIntent(activity, (WishItem) row), 303);
    }

    /** The intent that opens the wish's detail with its data. */
    public static Intent detailIntent(Context context, WishItem item) {
        Intent intent = new Intent(context, WishDetailActivity.class);
        intent.putExtra("wish_id", item.getWishId());
        intent.putExtra("user_id", item.getUserId());
        intent.putExtra("photo_url", item.getPhotoUrl());
        intent.putExtra("photo_width", item.getWidth());
        intent.putExtra("photo_height", item.getHeight());
        intent.putExtra("text", item.getText());
        intent.putExtra("time", DateUtil.formatWishTime(item.getTime(), TimeZoneUtil.getClientTimeZone()));
        intent.putExtra("realize", item.getRealize());
        intent.putExtra("reply_subtype", item.getReplySubType());
        return intent;
    }
}
