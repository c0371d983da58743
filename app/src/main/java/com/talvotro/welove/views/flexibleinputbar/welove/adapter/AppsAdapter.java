/*
 * Binds the "more" panel's AppBeans to cells. Each cell is a TextView with the icon above its
 * label. It reuses a recycled TextView when the grid hands one back, sets a fixed cell height, and
 * attaches a click handler for the bound bean. The listener is read when a cell is tapped, so
 * setting it after the grid is shown still takes effect.
 */
package com.talvotro.welove.views.flexibleinputbar.welove.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.flexibleinputbar.welove.data.AppBean;

import java.util.List;

/** The cells of the chat's "more" panel; a tap reports the cell's AppBean. */
public class AppsAdapter extends BaseAdapter {

    /** Hears a tap on a cell. */
    public interface ClickAppItemListener {
        void onAppItemClick(AppBean appBean);
    }

    private final Context context;
    private final List<AppBean> apps;
    private ClickAppItemListener listener;

    public AppsAdapter(Context context, List<AppBean> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setClickAppItemListener(ClickAppItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppBean getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The bean's own id is the item id, so it matches the value the screen switches on.
        return apps.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is rebound in full, including its click handler, so it never keeps
        // the previous bean.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final AppBean bean = apps.get(position);
        tv.setGravity(Gravity.CENTER);
        tv.setText(bean.getFuncName());
        // The icon goes in the top slot; 0 leaves the left, right and bottom slots empty.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, bean.getIcon(), 0, 0);
        tv.setCompoundDrawablePadding(DensityUtil.dip2px(4f));
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(90f)));
        // Captures the bean of this binding, and a tap does nothing while no listener is set.
        tv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAppItemClick(bean);
            }
        });
        return tv;
    }
}
