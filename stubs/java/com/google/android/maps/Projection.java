/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves. It
 * keeps the map's state only and draws no tiles; just the members that the app calls are here.
 */
package com.google.android.maps;

/**
 * Screen pixels to map points, on a Mercator-like world of 256 * 2^zoom pixels around the
 * view's centre.
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public GeoPoint fromPixels(int x, int y) {
		MapController c = mapView.getController();
		double gradosPorPixel = 360.0 / (256L << c.zoom);
		double lat = c.center.getLatitudeE6() / 1E6;
		double lon = c.center.getLongitudeE6() / 1E6 + (x - mapView.getWidth() / 2.0) * gradosPorPixel;
		lat -= (y - mapView.getHeight() / 2.0) * gradosPorPixel * Math.cos(Math.toRadians(lat));
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}
}
