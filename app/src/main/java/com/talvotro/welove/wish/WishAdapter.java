package com.talvotro.welove.wish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.util.List;

/**
 * Rows of the old wish list: each wish's text (or the default text), its time, and its state
 * (sending, failed, came true).
 */
public class WishAdapter extends BaseAdapter {

    private final Context context;
    private List<WishItem> wishes;

    public WishAdapter(Context context, List<WishItem> wishes) {
        this.context = context;
        this.wishes = wishes;
    }

    /** Shows the given list (the selected tab's). */
    public void setWishes(List<WishItem> wishes) {
        this.wishes = wishes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wishes == null ? 0 : wishes.size();
    }

    @Override
    public WishItem getItem(int position) {
        return wishes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getWishId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.wish_list_item, parent, false);
        WishItem item = getItem(position);
        String text = item.getText();
        ((TextView) row.findViewById(R.id.wish_item_text)).setText(text == null || text.isEmpty()
                ? context.getString(R.string.wish_default_text) : text);
        ((TextView) row.findViewById(R.id.wish_item_time)).setText(
                DateUtil.formatWishTime(item.getTime(), TimeZoneUtil.getClientTimeZone()));
        int state = item.getSendStatus() == -1 ? R.string.sending
                : item.getSendStatus() == 1 ? R.string.send_failed
                : item.getRealize() == 1 ? R.string.wish_realized : 0;
        TextView stateView = row.findViewById(R.id.wish_item_state);
        stateView.setText(state == 0 ? "" : context.getString(state));
        return row;
    }
}
