/*
 * Feeds a list view from a replaceable list of BaseItem. setItems swaps the list and asks the view
 * to redraw. getView reuses a TextView when one is given and writes the message text with its
 * timestamp below it.
 */
package com.talvotro.welove.chat.widget.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.tools.DensityUtil;

import java.util.List;

/** The chat search's results: each found text message with its time. */
public class ChatSearchViewAdapter extends BaseAdapter {

    private final Context context;
    private List<BaseItem> items;

    public ChatSearchViewAdapter(Context context, List<BaseItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<BaseItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports no rows, so setItems(null) empties the list; getItem and getView
        // still index the list directly.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row that is not a TextView is dropped and a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = DensityUtil.dip2px(12f);
        view.setPadding(pad, pad, pad, pad);
        BaseItem item = items.get(position);
        // Items whose model is not Text show no text, only their time.
        String text = item.baseModel instanceof Text ? ((Text) item.baseModel).text : "";
        String time = item.feedBasic.getTimestamp();
        // Text "hi" with time "12:00" gives "hi\n12:00"; a null time gives just "hi".
        view.setText(time == null ? text : text + "\n" + time);
        return view;
    }
}
