/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves. It
 * keeps the map's state only and draws no tiles; just the members that the app calls are here.
 */
package com.google.android.maps;

/** Centre and zoom level of its MapView. */
public class MapController {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	public int setZoom(int zoomLevel) {
		return zoom = zoomLevel;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
