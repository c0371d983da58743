/*
 * Copies the album names and lists out of PhotoManager once, so albums added by a later scan
 * appear only in a new popup. selected drives the checkmark: a tap moves it and calls the
 * listener, but the popup never changes PhotoManager's current album itself, which is why
 * resetSelection reads it back. Rows are built in code and reused by the ListView.
 */
package com.talvotro.welove.views.imagePicker.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.imagePicker.manager.PhotoManager;
import com.talvotro.welove.views.imagePicker.model.AlbumMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pickers' album chooser: a list of the phone's albums (PhotoManager's AlbumMap, as it is when
 * the popup is made), each with its newest picture, name and count, the current album marked.
 * Tapping an album tells the AlbumSelectListener its name (the key in the AlbumMap).
 */
public class AlbumPopupWindow extends PopupWindow {

    /** Hears which album the user chose. */
    public interface AlbumSelectListener {
        void onAlbumSelected(String album);
    }

    private final Context context;
    private final AlbumSelectListener listener;
    /**
     * names and photos stay in step: row i shows names.get(i) with photos.get(i).
     */
    private final List<String> names = new ArrayList<>();
    private final List<List<String>> photos = new ArrayList<>();
    private final ListView listView;
    private final AlbumAdapter adapter = new AlbumAdapter();
    private String selected;

    public AlbumPopupWindow(int width, int height, AlbumSelectListener listener) {
        super(width, height);
        this.context = AppContext.get().getContext();
        this.listener = listener;
        PhotoManager manager = PhotoManager.getInstance(context);
        // LinkedHashMap order puts ALL_PHOTOS in row 0. The lists added are the map's own list
        // objects, not copies, so the counts follow later edits to them.
        for (Map.Entry<String, List<String>> album : manager.getAlbumMap().getAlbums().entrySet()) {
            names.add(album.getKey());
            photos.add(album.getValue());
        }
        selected = manager.getCurrentAlbum();
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The checkmark moves at once, before the listener hears of it; the redraw is what
            // shows it.
            selected = names.get(position);
            adapter.notifyDataSetChanged();
            if (this.listener != null) {
                this.listener.onAlbumSelected(selected);
            }
        });
        setContentView(listView);
        // Focusable lets the popup take the back key; with outside touches allowed and a
        // background set, a tap outside closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Marks the album the pickers show now again (after the user tapped around) and scrolls to the top. */
    public void resetSelection() {
        selected = PhotoManager.getInstance(context).getCurrentAlbum();
        adapter.notifyDataSetChanged();
        // Row 0 is the all-photos album.
        listView.setSelection(0);
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is one of the rows built below, so the cast holds; the code
            // after this relies on its children being cover, name and mark at indexes 0, 1 and 2.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                int pad = DensityUtil.dip2px(10);
                row.setPadding(pad, pad, pad, pad);
                // A 90dp row minus 10dp of padding at the top and the bottom leaves 70dp, the
                // cover's size.
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(90)));
                ImageView cover = new ImageView(context);
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(cover, new LinearLayout.LayoutParams(DensityUtil.dip2px(70), DensityUtil.dip2px(70)));
                TextView name = new TextView(context);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                name.setTextColor(Color.DKGRAY);
                name.setPadding(pad, 0, pad, 0);
                // Zero width with weight 1 gives the name all the space left, pushing the mark to
                // the right end.
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                TextView mark = new TextView(context);
                mark.setText("\u2713");
                mark.setTextColor(Color.rgb(0xFF, 0x5E, 0x8E));
                row.addView(mark);
            }
            String album = names.get(position);
            List<String> list = photos.get(position);
            ImageView cover = (ImageView) row.getChildAt(0);
            TextView name = (TextView) row.getChildAt(1);
            View mark = row.getChildAt(2);
            // Example: key ALL_PHOTOS with 12 paths shows the localized all-photos text plus "
            // (12)"; album "Camera" with 3 paths shows "Camera (3)".
            String title = AlbumMap.ALL_PHOTOS.equals(album) ? ResourceUtil.getStr(R.string.pick_all_photo) : album;
            name.setText(title + " (" + list.size() + ")");
            // INVISIBLE rather than GONE keeps the mark's space, so the row lays out the same
            // either way.
            mark.setVisibility(album.equals(selected) ? View.VISIBLE : View.INVISIBLE);
            if (list.isEmpty()) {
                // Clearing matters on a reused row, which would otherwise keep the previous
                // album's cover.
                cover.setImageDrawable(null);
            } else {
                // Entry 0 is the album's newest picture, since the lists run newest first.
                Glide.with(context).load(new File(list.get(0))).centerCrop().into(cover);
            }
            return row;
        }
    }
}
