/*
 * Shows how much storage the app's house, farm and love-tree folders and its photo album on
 * external storage use, as a pie chart with a two-column legend. Folder sizes are measured on a
 * background thread. The finished entry list is then handed to the UI thread, which fills the
 * chart and builds one legend row per entry.
 */
package com.talvotro.welove.settings;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.FileUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.chart.pie.PieChart;
import com.talvotro.welove.views.chart.pie.PieChartEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CleanCacheActivity extends ScreenLockBaseActivity {

    @BindView(R.id.view_pie)
    PieChart viewPie;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_text1)
    LinearLayout llText1;
    @BindView(R.id.ll_text2)
    LinearLayout llText2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_cache);
        ButterKnife.bind(this);
        initToolbar();

        // Only the worker thread fills this list, and the UI thread reads it only after the worker
        // has queued the runnable, so the two never touch it at the same time.
        final List<PieChartEntry> entries = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                float house = FileUtil.getFileOrFilesSize(FileUtil.getFolder("house"), 3);
                float farm = FileUtil.getFileOrFilesSize(FileUtil.getFolder("farm"), 3);
                float love_tree = FileUtil.getFileOrFilesSize(FileUtil.getFolder("tree"), 3);
                File album = new File(Environment.getExternalStorageDirectory(), ResourceUtil.getStr(R.string.welove_album));
                float photo = FileUtil.getFileOrFilesSize(album, 3);
                // k advances only when an entry is added, so colours stay consecutive. For
                // example, with an empty farm folder, house takes colour 0 and love tree colour 1.
                int k = 0;
                // Zero-size sources are left out, so they appear in neither the chart nor the
                // legend.
                if (house > 0) {
                    entries.add(new PieChartEntry("小家", house, PieChart.getCOLORS()[k++]));
                }
                if (farm > 0) {
                    entries.add(new PieChartEntry("农场", farm, PieChart.getCOLORS()[k++]));
                }
                if (love_tree > 0) {
                    entries.add(new PieChartEntry("爱情树", love_tree, PieChart.getCOLORS()[k++]));
                }
                if (photo > 0) {
                    entries.add(new PieChartEntry("微爱相册", photo, PieChart.getCOLORS()[k++]));
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewPie.setData(entries);
                        for (int i = 0; i < entries.size(); ++i) {
                            // The null parent means the root layout params from the item XML are
                            // ignored when inflating.
                            View view = getLayoutInflater().inflate(R.layout.view_clean_cache_item, null);
                            CardView cvDot = view.findViewById(R.id.cv_dot);
                            TextView tvName = view.findViewById(R.id.tv_name);
                            // Entry i was built with colour index i from getCOLORS(), so the
                            // legend dot uses the same index.
                            cvDot.setCardBackgroundColor(PieChart.COLORS[i]);
                            tvName.setText(entries.get(i).getName() + "   " + entries.get(i).getValue() +"Mb");

                            // Legend rows alternate between the two columns. With four entries,
                            // rows 0 and 2 go to llText1 and rows 1 and 3 go to llText2.
                            if (i % 2 == 0) {
                                llText1.addView(view);
                            } else {
                                llText2.addView(view);
                            }
                        }
                    }
                });

            }
        }).start();


    }

    private void initToolbar() {
        // The title and back handler are set only when the toolbar was found in the layout.
        if(null != toolbar) {
            tvTitle.setText("清理缓存");
            rlBack.setOnClickListener(v -> onBackClicked(v));
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }
}
