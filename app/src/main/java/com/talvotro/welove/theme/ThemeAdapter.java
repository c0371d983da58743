/*
 * Shows a list of ThemeItems, each with a preview colour, a name and a status line, and moves each
 * theme through its statuses on taps. A tap on a theme that is not downloaded marks it as
 * downloading. It then hands the package URL to the activity's DownloadService, with
 * ThemeManager's package file as the target and the theme id as the download's tag. Progress
 * reported through updateDownloadProgress is kept per theme id and shown in that theme's cell. A
 * tap on a downloaded theme asks ThemeManager to apply it, and the in-use mark moves to that
 * theme.
 */
package com.talvotro.welove.theme;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.download.DownloadService;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The theme grid: each theme's colour, name and status. A tap downloads a theme that is not here
 * yet (its progress shows in the cell) and applies one that is.
 */
public class ThemeAdapter extends BaseAdapter {

    private final ThemeListActivity activity;
    private final List<ThemeItem> themeList = new ArrayList<>();
    /** Theme id to its download progress in percent. */
    private final Map<Integer, Integer> progress = new HashMap<>();

    public ThemeAdapter(ThemeListActivity activity) {
        this.activity = activity;
    }

    /**
     * Does not redraw the list; the caller must call notifyDataSetChanged afterwards.
     */
    public void setThemeList(List<ThemeItem> themes) {
        themeList.clear();
        themeList.addAll(themes);
    }

    public void updateDownloadProgress(int themeId, int currentSize, int totalSize) {
        // Multiplying by 100L keeps the product in long, so large sizes do not overflow an int.
        // For example, 3,000,000 of 12,000,000 bytes gives 25. A total of 0 or less shows 0
        // instead of dividing by zero.
        progress.put(themeId, totalSize > 0 ? (int) (currentSize * 100L / totalSize) : 0);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return themeList.size();
    }

    @Override
    public Object getItem(int position) {
        return themeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return themeList.get(position).getThemeId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.theme_list_item, parent, false);
        final ThemeItem item = themeList.get(position);
        // If Color.parseColor cannot read the colour string, it throws, and the preview falls back
        // to light grey instead of breaking the list.
        try {
            view.findViewById(R.id.theme_item_preview).setBackgroundColor(Color.parseColor(item.getColor()));
        } catch (RuntimeException e) {
            view.findViewById(R.id.theme_item_preview).setBackgroundColor(Color.LTGRAY);
        }
        ((TextView) view.findViewById(R.id.theme_item_name)).setText(item.getName());
        TextView status = (TextView) view.findViewById(R.id.theme_item_status);
        switch (item.getStatus()) {
            case ThemeItem.STATUS_DOWNLOADING:
                // Before the first progress report, no entry exists because it is removed when the
                // download starts, so the cell shows 0%.
                Integer percent = progress.get(item.getThemeId());
                status.setText(activity.getString(R.string.theme_status_downloading, percent == null ? 0 : percent));
                break;
            case ThemeItem.STATUS_DOWNLOADED:
                status.setText(R.string.theme_status_downloaded);
                break;
            case ThemeItem.STATUS_IN_USE:
                status.setText(R.string.theme_status_in_use);
                break;
            // Any other status, including not downloaded, offers a download.
            default:
                status.setText(R.string.theme_status_download);
                break;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onThemeClicked(item);
            }
        });
        return view;
    }

    /**
     * Taps on a theme that is downloading or already in use do nothing.
     */
    private void onThemeClicked(ThemeItem item) {
        if (item.getStatus() == ThemeItem.STATUS_NOT_DOWNLOADED) {
            DownloadService service = activity.getDownloadService();
            // Without a service, the tap is ignored and the status is unchanged, so the theme can
            // be tapped again.
            if (service == null) {
                return;
            }
            item.setStatus(ThemeItem.STATUS_DOWNLOADING);
            // Drops an earlier run's percentage so that a new download starts at 0% and not at an
            // old value.
            progress.remove(item.getThemeId());
            service.download(item.getPackageUrl(), ThemeManager.getInstance().getPackageFile(item.getThemeId()),
                    String.valueOf(item.getThemeId()));
            notifyDataSetChanged();
        } else if (item.getStatus() == ThemeItem.STATUS_DOWNLOADED) {
            // applyTheme updates ThemeManager's own list; the loop below keeps this adapter's list
            // to a single theme in use by returning the old one to downloaded.
            if (ThemeManager.getInstance().applyTheme(item.getThemeId())) {
                for (ThemeItem other : themeList) {
                    if (other.getStatus() == ThemeItem.STATUS_IN_USE && other != item) {
                        other.setStatus(ThemeItem.STATUS_DOWNLOADED);
                    }
                }
                item.setStatus(ThemeItem.STATUS_IN_USE);
                ResourceUtil.showMsg(R.string.theme_applied);
            } else {
                // A package that cannot be unpacked is treated as not downloaded, so the next tap
                // downloads it again.
                item.setStatus(ThemeItem.STATUS_NOT_DOWNLOADED);
                ResourceUtil.showMsg(R.string.str_version_download_error_content);
            }
            notifyDataSetChanged();
        }
    }
}
