package cl.lanmemex.android.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

/**
 * Receives the GPS updates that the map requests; the map itself reads the last known fix, so
 * these callbacks only log.
 */
public class GPSLocationListener implements LocationListener {
	private static final String TAG = "GPSLocationListener";

	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, "onLocationChanged " + location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d(TAG, "onProviderDisabled " + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d(TAG, "onProviderEnabled " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
