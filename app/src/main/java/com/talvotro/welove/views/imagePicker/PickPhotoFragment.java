/*
 * Builds the photo grid and its Done bar in code, then scans the device's photos on a worker
 * thread and hands the "all photos" album to a PickGridAdapter2 back on the main thread. The
 * adapter reports selection counts through updateSelectText, which rewrites the Done label. Done
 * sends a copy of the selected paths to the activity. Until the scan finishes, the grid has no
 * adapter and Done does nothing.
 */
package com.talvotro.welove.views.imagePicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.imagePicker.adapter.PickGridAdapter2;
import com.talvotro.welove.views.imagePicker.manager.PhotoManager;
import com.talvotro.welove.views.imagePicker.model.AlbumMap;
import com.talvotro.welove.views.imagePicker.model.PickConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo tab of the photo-or-video picker: the device's pictures (newest first) in a grid; the
 * check marks pick up to the config's count and Done hands the paths ("intent_img_list_select") to
 * the screen, a PhotoPickListener.
 */
public class PickPhotoFragment extends Fragment implements PickGridAdapter2.PickItemListener {

    /** Hears the finished pick: an Intent holding the picked paths. */
    public interface PhotoPickListener {
        void onPickMultiPhotoFragmentInteraction(Object intent);
    }

    private PickGridAdapter2 adapter;
    private TextView done;

    public static PickPhotoFragment newInstance(PickConfig config, int position, boolean needGif) {
        PickPhotoFragment fragment = new PickPhotoFragment();
        Bundle args = new Bundle();
        args.putSerializable("intent_pick_Data", config);
        args.putInt("position", position);
        args.putBoolean("needGIF", needGif);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The config and GIF flag come from the arguments written by newInstance; needGif defaults
        // to true when absent.
        final PickConfig config = (PickConfig) requireArguments().getSerializable("intent_pick_Data");
        final boolean needGif = requireArguments().getBoolean("needGIF", true);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        final RecyclerView grid = new RecyclerView(requireContext());
        grid.setId(R.id.photo_list);
        // GridLayoutManager needs at least one column, so a zero or negative column count becomes
        // one.
        grid.setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, config.getColumnCount())));
        // Height 0 with weight 1 lets the grid take all the height left above the Done bar.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        done = new TextView(getContext());
        done.setId(R.id.ok_layout);
        done.setGravity(Gravity.CENTER);
        done.setMinHeight(DensityUtil.dip2px(48));
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Shows a zero count before any photos load; done must already be assigned at this point.
        updateSelectText("0");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap when nothing is loaded or selected, or when the activity cannot
                // take the result.
                if (adapter == null || adapter.getSelectedPaths().isEmpty()
                        || !(getActivity() instanceof PhotoPickListener)) {
                    return;
                }
                // The paths are copied into a new ArrayList so the result does not change with
                // later picks in the grid.
                Intent result = new Intent().putExtra("intent_img_list_select",
                        (Serializable) new ArrayList<>(adapter.getSelectedPaths()));
                ((PhotoPickListener) getActivity()).onPickMultiPhotoFragmentInteraction(result);
            }
        });
        // the media store is read off the main thread
        final Handler main = new Handler(Looper.getMainLooper());
        final PhotoManager photos = PhotoManager.getInstance(requireContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> all = photos.scan().getAlbums().get(AlbumMap.ALL_PHOTOS);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while scanning; in that case the
                        // result is dropped.
                        if (getContext() == null) {
                            return;
                        }
                        // No image click listener is passed, so only check marks and long presses
                        // are heard, and long presses are ignored below.
                        adapter = new PickGridAdapter2(getContext(), all, config.getSelectMode(), config.getColumnCount(),
                                config.getMaxCount(), null, PickPhotoFragment.this, needGif);
                        grid.setAdapter(adapter);
                    }
                });
            }
        }).start();
        return root;
    }

    @Override
    public void onLongClick(int position) {
    }

    /**
     * Called by the adapter with the selected count as text, which fills the pick_send_size label.
     */
    @Override
    public void updateSelectText(String content) {
        done.setText(getString(R.string.pick_send_size, content));
    }
}
