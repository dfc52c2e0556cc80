// Stand-in for Google Maps' GoogleMap: keeps the camera, and logs the camera and each marker
// added under the tag "GoogleMap" so that a run can read them.
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
	public static final int MAP_TYPE_HYBRID = 4;

	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);

	// The map type only changes how the map is drawn, and nothing is drawn here.
	public void setMapType(int type) {
	}

	public float getMaxZoomLevel() {
		return 21f;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		Log.v("GoogleMap", "camera " + camera.target.latitude + "," + camera.target.longitude + " zoom " + camera.zoom);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition());
		Log.v("GoogleMap", "marker " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
		return marker;
	}
}
