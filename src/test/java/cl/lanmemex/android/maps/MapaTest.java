/*
 * Robolectric tests of the map activity. Each test seeds last-known fixes or enabled providers on
 * the shadow LocationManager. It then builds LanmemexMapActivity from an Intent whose "type" extra
 * is "cercanos", "direccion" or absent, and checks the stop markers in the map's last overlay, the
 * map centre, dialogs, toasts, the menu and pause and recreation. Markers are read only after
 * waiting for them, because a search's results come after setup returns. The tests share the base
 * class's activity, its wait helper and the search steps that start a map.
 */
package cl.lanmemex.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import cl.lanmemex.android.PruebaLanmemex;
import cl.lanmemex.android.R;
import cl.lanmemex.android.ui.DialogAboutActivity;
import cl.lanmemex.android.ui.LanmemexMapActivity;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class MapaTest extends PruebaLanmemex {

	/**
	 * The shadow of the base activity's LocationManager; fixes and provider switches set through
	 * it are in place before abrir builds a map.
	 */
	private ShadowLocationManager ubicacion() {
		return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * Replaces the provider's last known fix. To test another provider, a test first clears this
	 * one with null, as the first test does.
	 */
	private void fijar(String proveedor, double lat, double lon) {
		Location fix = new Location(proveedor);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		ubicacion().setLastKnownLocation(proveedor, fix);
	}

	private static Intent cercanos() {
		return new Intent().putExtra("type", "cercanos");
	}

	/**
	 * The point travels in the lat and lon extras, so tests using this intent seed no location
	 * fix.
	 */
	private static Intent direccion() {
		return new Intent().putExtra("type", "direccion").putExtra("lat", -33.4222).putExtra("lon", -70.6097);
	}

	private static ActivityController<LanmemexMapActivity> abrir(Intent intent) {
		// Giving the intent the activity's component lets the same helper open a bare Intent and
		// an intent taken from getNextStartedActivity; setup drives the activity through create,
		// start and resume.
		return Robolectric.buildActivity(LanmemexMapActivity.class, intent.setClassName("cl.lanmemex.android", LanmemexMapActivity.class.getName())).setup();
	}

	private static MapView mapa(LanmemexMapActivity mapa) {
		return (MapView) mapa.findViewById(R.id.mapView);
	}

	/** Los marcadores de la última búsqueda, cuando llega. */
	private static ParaderoItemizedOverlay marcadores(final LanmemexMapActivity mapa) throws InterruptedException {
		// The newest search's markers are the last overlay, so waiting for its type ensures the
		// search has finished before size or items are read.
		esperar(() -> mapa(mapa).getOverlays().get(mapa(mapa).getOverlays().size() - 1) instanceof ParaderoItemizedOverlay);
		return (ParaderoItemizedOverlay) mapa(mapa).getOverlays().get(mapa(mapa).getOverlays().size() - 1);
	}

	private static GeoPoint centro(LanmemexMapActivity mapa) {
		// The centre is read back through the projection from the view's middle pixel, so tests
		// compare it in microdegrees.
		return mapa(mapa).getProjection().fromPixels(mapa(mapa).getWidth() / 2, mapa(mapa).getHeight() / 2);
	}

	private static boolean conMiUbicacion(LanmemexMapActivity mapa) {
		return mapa(mapa).getOverlays().stream().anyMatch(overlay -> overlay instanceof MyLocationOverlay);
	}

	/** Guarda el estado en un Parcel, como Android, y abre el mapa otra vez con él. */
	private static LanmemexMapActivity recrear(ActivityController<LanmemexMapActivity> controlador) {
		Bundle estado = new Bundle();
		// Writing the saved Bundle to a Parcel and reading it back puts the saved state through
		// marshalling, as on a device, not a direct in-memory hand-off.
		controlador.saveInstanceState(estado);
		Parcel parcel = Parcel.obtain();
		estado.writeToParcel(parcel, 0);
		// Rewinds the parcel so readBundle starts at the first byte written.
		parcel.setDataPosition(0);
		return Robolectric.buildActivity(LanmemexMapActivity.class, controlador.getIntent()).setup(parcel.readBundle(LanmemexMapActivity.class.getClassLoader())).get();
	}

	@Test
	public void cercanosBuscaAlrededorDelGpsYSinExtrasDeLaRed() throws Exception {
		fijar(LocationManager.GPS_PROVIDER, -33.4222, -70.6097);
		ParaderoItemizedOverlay cerca = marcadores(abrir(cercanos()).get());
		// A GPS fix at -33.4222, -70.6097 gives exactly two stops, PA433 and then PA434.
		assertEquals(2, cerca.size());
		assertEquals("PA433", cerca.getItem(0).getTitle());
		assertEquals("PA434", cerca.getItem(1).getTitle());

		// With the GPS fix cleared and only a network fix set, an intent with no extras still
		// searches near that fix, and the map centres on its latitude to within 1E-6 degrees.
		ubicacion().setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		fijar(LocationManager.NETWORK_PROVIDER, -33.4419, -70.6433);
		LanmemexMapActivity sinExtras = abrir(new Intent()).get();
		assertEquals("PC100", marcadores(sinExtras).getItem(0).getTitle());
		assertEquals(-33.4419, centro(sinExtras).getLatitudeE6() / 1E6, 1E-6);
	}

	@Test
	public void unaDescargaFallidaAvisa() throws Exception {
		fijar(LocationManager.GPS_PROVIDER, -33.4222, -70.6097);
		// A 503 answer and, below, a connection to a proxy port with no listener each show a
		// toast, so the count reaching 2 proves the second failure was reported too.
		contestarSiempre(503);
		abrir(cercanos());
		esperar(() -> "Error descargando datos...".equals(ShadowToast.getTextOfLatestToast()));
		// Sin servidor que conteste.
		System.setProperty("http.proxyPort", "1");
		abrir(cercanos());
		esperar(() -> ShadowToast.shownToastCount() == 2);
	}

	@Test
	public void elRecorridoSeCentraEnSuParaderoYElMarcadorMuestraSusServicios() throws Exception {
		buscar(1, "401");
		tocar(1, 2);
		elegir(1);
		// The search steps end in a started activity; its intent opens the route map.
		LanmemexMapActivity recorrido = abrir(shadowOf(activity).getNextStartedActivity()).get();
		ParaderoItemizedOverlay paraderos = marcadores(recorrido);
		assertEquals(4, paraderos.size());
		// The expected centre is in microdegrees: -33425500 is -33.4255 degrees and -70614000 is
		// -70.614.
		assertEquals(-33425500, centro(recorrido).getLatitudeE6());
		assertEquals(-70614000, centro(recorrido).getLongitudeE6());

		// Tapping index 2 opens a dialog for the third stop. Its message is the corner, a blank
		// line, then each service followed by a space.
		assertTrue(paraderos.onTap(2));
		assertEquals("PA434", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("Av. Providencia / esq. Pedro de Valdivia\n\n401 405 ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void laDireccionBuscaAlrededorYLosServiciosVanDeACincoPorLinea() throws Exception {
		buscar(2, "o'higgins");
		tocar(2, 0);
		OverlayItem pc100 = marcadores(abrir(shadowOf(activity).getNextStartedActivity()).get()).getItem(0);
		assertEquals("PC100", pc100.getTitle());
		// Seven services: a newline follows the fifth, and each service, the last included, is
		// followed by a space.
		assertEquals("Av. Libertador B. O'Higgins / esq. Santa Lucía\n\n405 D12 210 B27 307 \n503 504 ", pc100.getSnippet());
	}

	@Test
	public void elDobleToqueBuscaEnElPuntoTocado() throws Exception {
		LanmemexMapActivity mapa = abrir(direccion()).get();
		marcadores(mapa);
		int overlays = mapa(mapa).getOverlays().size();
		// The bottom-left pixel is turned into a point before touching, because the map recentres
		// on it afterwards.
		GeoPoint tocado = mapa(mapa).getProjection().fromPixels(0, mapa(mapa).getHeight());
		long t = SystemClock.uptimeMillis();
		// DOWN, UP, DOWN, UP at t, t+60, t+120 and t+180 ms make one double tap at pixel (0,
		// height).
		int[] acciones = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < acciones.length; i++) {
			mapa(mapa).dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, acciones[i], 0, mapa(mapa).getHeight(), 0));
		}
		// The overlay count was taken after the first search, so only the tap's new search
		// satisfies this wait.
		esperar(() -> mapa(mapa).getOverlays().size() > overlays);
		assertEquals(tocado.getLatitudeE6(), centro(mapa).getLatitudeE6());
		assertEquals(tocado.getLongitudeE6(), centro(mapa).getLongitudeE6());
		assertEquals("PA434", marcadores(mapa).getItem(0).getTitle());
	}

	@Test
	public void elMenuCambiaElSateliteAbreAcercaDeYCierra() {
		LanmemexMapActivity mapa = abrir(direccion()).get();
		RoboMenu menu = new RoboMenu(mapa);
		mapa.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("Activar satélite", menu.findItem(R.id.menu_satellite).getTitle());
		// Toggling satellite both switches the map and flips the item's title from "Activar" to
		// "Desactivar".
		mapa.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_satellite));
		assertTrue(mapa(mapa).isSatellite());
		assertEquals("Desactivar satélite", menu.findItem(R.id.menu_satellite).getTitle());

		mapa.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_about));
		Intent acercaDe = shadowOf(mapa).getNextStartedActivity();
		TextView texto = (TextView) Robolectric.buildActivity(DialogAboutActivity.class, acercaDe).setup().get().findViewById(R.id.txt_about);
		assertEquals("Lanmemex, versión 1.0", texto.getText().toString());

		// android.R.id.home is the action bar's home item; selecting it finishes the map.
		mapa.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(mapa.isFinishing());
	}

	@Test
	public void sinGpsNiRedPreguntaSiAbrirLosAjustes() {
		// With both providers off, a "cercanos" map asks, through the gps_disabled dialog, whether
		// to open location settings.
		ubicacion().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ubicacion().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		LanmemexMapActivity ajustes = abrir(cercanos()).get();
		assertEquals(activity.getString(R.string.gps_disabled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The positive button leads to the location settings screen; the effect is checked after
		// idle().
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(ajustes).getNextStartedActivity().getAction());

		LanmemexMapActivity mapa = abrir(cercanos()).get();
		// A second map answers with the negative button instead, which finishes it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(mapa.isFinishing());
	}

	@Test
	public void alPausarseQuitaMiUbicacionYAlVolverLaRepone() {
		// After pause the map has no MyLocationOverlay, and resume adds one again.
		ActivityController<LanmemexMapActivity> controlador = abrir(direccion()).pause();
		assertFalse(conMiUbicacion(controlador.get()));
		controlador.resume();
		assertTrue(conMiUbicacion(controlador.get()));
	}

	@Test
	public void alRecrearseRecuperaLosMarcadoresSinDescargar() throws Exception {
		// Recreating a map that had no fix shows a single overlay and no markers.
		assertEquals(1, mapa(recrear(abrir(new Intent()))).getOverlays().size());
		fijar(LocationManager.GPS_PROVIDER, -33.4222, -70.6097);
		ActivityController<LanmemexMapActivity> controlador = abrir(new Intent());
		marcadores(controlador.get());
		// Port 1 makes any download fail, so PA433 after recreation can only come from the saved
		// state.
		System.setProperty("http.proxyPort", "1");
		assertEquals("PA433", marcadores(recrear(controlador)).getItem(0).getTitle());
	}
}
