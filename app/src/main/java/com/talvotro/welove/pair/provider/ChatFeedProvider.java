/*
 * Builds, or reuses, one row of a chat history list: a centred time above a content text view. The
 * content sits at the end for the user's own messages and at the start for the partner's. The row
 * keeps its two text views in a TextView[] tag, so a recycled row can be refilled without being
 * rebuilt. The subclass decides which items it takes through accepts and fills the content through
 * bindContent.
 */
package com.talvotro.welove.pair.provider;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.pair.ChatContentAdapter;
import com.talvotro.welove.pair.model.ChatItem;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;

import java.util.TimeZone;

/**
 * Draws some kinds of rows of a chat history list: the time, and the content on the sender's side
 * (the user's own on the right). The subclass says which rows it takes and fills the content.
 */
public abstract class ChatFeedProvider {

    protected final Activity activity;
    protected final FragmentManager fragmentManager;
    protected final ChatContentAdapter adapter;

    protected ChatFeedProvider(Activity activity, FragmentManager fragmentManager, ChatContentAdapter adapter) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
    }

    /** Whether this provider draws the row. */
    public abstract boolean accepts(ChatItem item);

    /** Fills the row's content text view. */
    protected abstract void bindContent(TextView content, ChatItem item);

    public View getView(ChatItem item, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView time;
        TextView content;
        // A row is reused only if this class built it, which is known from the TextView[] tag. Any
        // other convertView is ignored and a new row is made.
        if (convertView instanceof LinearLayout && convertView.getTag() instanceof TextView[]) {
            row = (LinearLayout) convertView;
            TextView[] parts = (TextView[]) row.getTag();
            time = parts[0];
            content = parts[1];
        } else {
            // For example, 8 dp of padding gives 8 dp at the sides and 4 dp at the top and bottom
            // of the row.
            int pad = DensityUtil.dip2px(8f);
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            time = new TextView(activity);
            time.setGravity(Gravity.CENTER);
            content = new TextView(activity);
            content.setPadding(pad, pad, pad, pad);
            // Limits the content to 240 dp wide, so long text wraps instead of filling the row.
            content.setMaxWidth(DensityUtil.dip2px(240f));
            row.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(new TextView[]{time, content});
        }
        // The time is shown in the device's default time zone, not the server's.
        time.setText(DateUtil.formatTime(item.getTime(), 0, TimeZone.getDefault()));
        ((LinearLayout.LayoutParams) content.getLayoutParams()).gravity = item.isMine() ? Gravity.END : Gravity.START;
        // The content's gravity inside the vertical row was set before this call, so bindContent
        // sees a row with its side already chosen. A recycled row has its side set again here, so
        // a row that held the partner's message does not keep the wrong side.
        bindContent(content, item);
        return row;
    }
}
