/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves. It
 * keeps the map's state only and draws no tiles; just the members that the app calls are here.
 */
package com.google.android.maps;

import android.content.Context;

/** The user's position and compass; here only whether each is on. */
public class MyLocationOverlay extends Overlay {
	private boolean myLocation;
	private boolean compass;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return myLocation = true;
	}

	public boolean enableCompass() {
		return compass = true;
	}

	public void disableMyLocation() {
		myLocation = false;
	}
}
