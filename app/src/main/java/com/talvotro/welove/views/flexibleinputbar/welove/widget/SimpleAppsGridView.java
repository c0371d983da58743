/*
 * Builds the "more" panel once, in the constructor: six AppBeans with ids 0 to 5, sharing one icon
 * and each with its own string label, shown in a 4-column GridView that fills the layout. Clicks
 * go through the AppsAdapter, whose listener is set with setClickAppItemListener.
 */
package com.talvotro.welove.views.flexibleinputbar.welove.widget;

import android.content.Context;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.flexibleinputbar.welove.adapter.AppsAdapter;
import com.talvotro.welove.views.flexibleinputbar.welove.data.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's "more" panel: album (several photos), one photo, location, report, video and chat
 * export, ids 0 to 5 in that order.
 */
public class SimpleAppsGridView extends RelativeLayout {

    private final AppsAdapter adapter;

    public SimpleAppsGridView(Context context) {
        super(context);
        List<AppBean> apps = new ArrayList<>();
        // The id is the bean's position here and also its adapter item id.
        apps.add(new AppBean(0, R.drawable.input_app_icon, context.getString(R.string.input_app_album)));
        apps.add(new AppBean(1, R.drawable.input_app_icon, context.getString(R.string.input_app_photo)));
        apps.add(new AppBean(2, R.drawable.input_app_icon, context.getString(R.string.input_app_location)));
        apps.add(new AppBean(3, R.drawable.input_app_icon, context.getString(R.string.input_app_report)));
        apps.add(new AppBean(4, R.drawable.input_app_icon, context.getString(R.string.input_app_video)));
        apps.add(new AppBean(5, R.drawable.input_app_icon, context.getString(R.string.input_app_export)));
        GridView grid = new GridView(context);
        // With four columns, the six cells lay out as a row of 4 and a row of 2.
        grid.setNumColumns(4);
        // 12dp is used both as the padding around the grid and as the gap between rows.
        int pad = DensityUtil.dip2px(12f);
        grid.setPadding(pad, pad, pad, pad);
        grid.setVerticalSpacing(pad);
        adapter = new AppsAdapter(context, apps);
        grid.setAdapter(adapter);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setClickAppItemListener(AppsAdapter.ClickAppItemListener listener) {
        // Forwarded to the adapter, which checks it on each tap.
        adapter.setClickAppItemListener(listener);
    }
}
