/*
 * Keeps the stop markers for a map in a list that ItemizedOverlay reads back through size and
 * createItem. A tap on a marker opens a dialog built from that item.
 */
package cl.lanmemex.android.maps;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * One marker per stop. Tapping a marker shows its title (the stop code) and snippet (corner and
 * services) in a dialog.
 */
public class ParaderoItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private MapView mapView;

	public ParaderoItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		// boundCenterBottom anchors the drawable's bottom center on the point, so the tip of the
		// pin marks the stop.
		super(boundCenterBottom(defaultMarker));
		this.mapView = mapView;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate must follow each add so the overlay re-reads size and createItem; otherwise the
		// new marker is neither drawn nor tappable.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = mOverlays.get(index);
		new AlertDialog.Builder(mapView.getContext())
			.setTitle(item.getTitle())
			.setMessage(item.getSnippet())
			.show();
		return true;
	}
}
