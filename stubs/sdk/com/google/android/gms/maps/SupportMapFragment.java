package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** Stand-in for the Google Maps SDK's SupportMapFragment: holds the stand-in GoogleMap's view. */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        map = new GoogleMap(view);
        return view;
    }

    /** The map, or null before the fragment's view exists. */
    public GoogleMap getMap() {
        return map;
    }
}
