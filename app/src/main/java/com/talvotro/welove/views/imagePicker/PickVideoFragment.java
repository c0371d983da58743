/*
 * Queries the media store for videos, newest first, and shows them through a
 * VideoListCursorAdapter in a three-column grid. A tapped video goes to the activity when it
 * implements OnListFragmentInteractionListener. The fragment owns the cursor from onCreateView
 * until onDestroyView, where it is closed.
 */
package com.talvotro.welove.views.imagePicker;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.model.video.VideoItem;
import com.talvotro.welove.views.imagePicker.adapter.VideoListCursorAdapter;
import com.talvotro.welove.views.imagePicker.model.PickConfig;

/**
 * The video tab of the photo-or-video picker: the device's videos (newest first) in a grid; a
 * video of a usable length is handed to the screen, an OnListFragmentInteractionListener.
 */
public class PickVideoFragment extends Fragment {

    /** Hears the video picked. */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(VideoItem item);
    }

    /**
     * Set in onCreateView, then closed and cleared in onDestroyView, so it lives only as long as
     * the view.
     */
    private Cursor cursor;

    public static PickVideoFragment newInstance(PickConfig config) {
        PickVideoFragment fragment = new PickVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("intent_pick_Data", config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        RecyclerView grid = new RecyclerView(requireContext());
        // Fixed at three columns; the config passed to newInstance is not read here.
        grid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        root.addView(grid);
        // Reads the id, name, file path and duration of each video; the query may return null.
        cursor = requireContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // The empty message is laid over the grid in the frame; the adapter is still attached to
        // the null or empty cursor.
        if (cursor == null || cursor.getCount() == 0) {
            TextView empty = new TextView(getContext());
            empty.setText(R.string.pick_no_video);
            empty.setGravity(Gravity.CENTER);
            root.addView(empty);
        }
        VideoListCursorAdapter adapter = new VideoListCursorAdapter(getContext(), cursor);
        adapter.setItemClickListener(new VideoListCursorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, VideoItem videoItem) {
                // Does nothing when the activity is not a listener.
                if (getActivity() instanceof OnListFragmentInteractionListener) {
                    ((OnListFragmentInteractionListener) getActivity()).onListFragmentInteraction(videoItem);
                }
            }
        });
        grid.setAdapter(adapter);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing here frees the cursor when the view goes; clearing it keeps a second call from
        // closing it again.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
