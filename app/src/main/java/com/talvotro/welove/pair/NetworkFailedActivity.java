package com.talvotro.welove.pair;

import android.os.Bundle;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.tools.DensityUtil;

/** Opened from the chat's "no connection" bar: what may be wrong with the connection and what to try. */
public class NetworkFailedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.chat_network_failed_title);
        TextView tips = new TextView(this);
        int pad = DensityUtil.dip2px(16f);
        tips.setPadding(pad, pad, pad, pad);
        tips.setText(R.string.chat_network_failed_tips);
        setContentView(tips);
    }
}
