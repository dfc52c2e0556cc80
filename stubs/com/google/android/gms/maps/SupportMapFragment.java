// Stand-in for Google Maps' SupportMapFragment (a renderer; Play services are not served): a
// fragment that shows a plain view and holds one GoogleMap that keeps its camera.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(0xFF9CC3E6);
		return view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
