// Stand-in for Google Maps' BitmapDescriptor: what a marker would be drawn with; nothing is drawn here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
