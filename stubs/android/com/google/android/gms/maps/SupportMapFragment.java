package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for Google Maps' map fragment. Maps are a renderer and are not rebuilt here: its view
 * is plain text showing what its GoogleMap was told.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this);
    private TextView text;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    /**
     * Always gives the map, even before the view exists; the real fragment returns null until its
     * map is ready.
     */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(getActivity());
        show();
        return text;
    }

    void show() {
        if (text != null) {
            text.setText(map.toString());
        }
    }
}
