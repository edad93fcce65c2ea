/*
 * Checks the third tab, Por dirección. A place name lists its addresses, and tapping one opens the
 * map with type direccion and that address's coordinates. No results, a geocoder without service
 * and a geocoder that returns null each show a toast, and leaving before an answer arrives must
 * not crash.
 */
package cl.lanmemex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ListView;
import android.widget.TextView;

import cl.lanmemex.android.anfitrion.ShadowGeocoderLanmemex;
import cl.lanmemex.android.ui.LanmemexMapActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PorDireccionTest extends PruebaLanmemex {

	private ListView lista() {
		return (ListView) pestana(2).findViewById(android.R.id.list);
	}

	@Test
	public void listaLasDireccionesYAbreElMapaEnLaElegida() {
		buscar(2, "providencia");
		assertEquals(2, lista().getCount());
		assertEquals("Av. Providencia 2124, Providencia, Santiago", ((TextView) lista().getChildAt(0).findViewById(R.id.txt_direccion)).getText().toString());

		tocar(2, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LanmemexMapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("direccion", intent.getStringExtra("type"));
		assertEquals(-33.422, intent.getDoubleExtra("lat", 0), 1E-9);
		assertEquals(-70.6099, intent.getDoubleExtra("lon", 0), 1E-9);
	}

	@Test
	public void sinResultadosOSinServicioAvisa() {
		buscar(2, "calle que no existe");
		assertEquals(activity.getString(R.string.no_address_found), ShadowToast.getTextOfLatestToast());
		// The same search that listed two addresses now shows the download error. arrancar sets
		// this back to false before each test.
		ShadowGeocoderLanmemex.setSinServicio(true);
		buscar(2, "providencia");
		assertEquals(activity.getString(R.string.error_downloading), ShadowToast.getTextOfLatestToast());
	}

	/** Un geocodificador que contesta null, como cuando no encuentra nada. */
	@Implements(Geocoder.class)
	public static class GeocoderSinRespuesta {
		@Implementation
		protected List<Address> getFromLocationName(String nombre, int maximo) {
			// A null result, not only an empty list, must lead to the no-address toast.
			return null;
		}
	}

	@Test
	@Config(shadows = GeocoderSinRespuesta.class)
	public void unaRespuestaNulaAvisaYSalirAntesDeLaRespuestaNoFalla() {
		buscar(2, "providencia");
		assertEquals(activity.getString(R.string.no_address_found), ShadowToast.getTextOfLatestToast());
		// This click starts a search whose result is posted to the main looper. Taking the
		// activity through pause, stop and destroy before idle() delivers that result after the
		// activity is gone, and the test passes as long as nothing throws.
		pestana(2).findViewById(R.id.search_button).performClick();
		controlador.pause().stop().destroy();
		idle();
	}
}
