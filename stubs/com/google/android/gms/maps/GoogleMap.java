// Stand-in for Google Maps' GoogleMap: keeps the map type, the camera and the markers added, and
// logs each marker under the tag "GoogleMap" so that a run can read them.
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_HYBRID = 4;

	private int mapType = 1;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private final List<Marker> markers = new ArrayList<Marker>();

	public void setMapType(int type) {
		mapType = type;
	}

	public float getMaxZoomLevel() {
		return 21f;
	}

	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target, update.zoom);
		Log.v("GoogleMap", "camera " + camera.target.latitude + "," + camera.target.longitude + " zoom " + camera.zoom);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition());
		markers.add(marker);
		Log.v("GoogleMap", "marker " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
		return marker;
	}
}
