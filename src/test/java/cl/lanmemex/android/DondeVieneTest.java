/*
 * Drives the first tab, Dónde viene, through searches against the transit server that the base
 * class starts. It checks the rows and bus lines shown for a stop, and the banner and the page it
 * opens. It also checks the record each search leaves in the busquedas table and the toasts for a
 * badly formed code and for failed requests.
 */
package cl.lanmemex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dataframework.DataFramework;
import com.android.dataframework.Entity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class DondeVieneTest extends PruebaLanmemex {

	private ListView lista() {
		return (ListView) pestana(0).findViewById(android.R.id.list);
	}

	private View fila(int i) {
		// Asks the adapter for a fresh row view instead of reading a list child, so any row can be
		// checked whether or not the list has laid it out.
		return lista().getAdapter().getView(i, null, lista());
	}

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	private static List<Entity> guardados() {
		return DataFramework.getInstance().getEntityList("busquedas", null, null);
	}

	@Test
	public void buscaUnParaderoYMuestraSusServiciosYElBanner() throws Exception {
		View pantalla = buscar(0, "pa433");
		assertEquals(3, lista().getAdapter().getCount());
		// Dos buses (00), uno (01) y el texto libre: cada uno con sus líneas.
		assertEquals("401", texto(fila(0), R.id.txt_servicio));
		assertEquals("BJFH-28 Entre 03 Y 05 min., 850 mts.", texto(fila(0), R.id.txt_bus1));
		assertEquals("CJRT-12 Entre 11 Y 15 min., 3400 mts.", texto(fila(0), R.id.txt_bus2));
		// Row 0 has two buses, so its second line shows. Row 1 has one bus, so that line is gone.
		// Row 2 carries a text, so the line keeps its space but is invisible.
		assertEquals(View.VISIBLE, fila(0).findViewById(R.id.txt_bus2).getVisibility());
		assertEquals("»", texto(fila(0), R.id.txt_zona));
		assertEquals(View.GONE, fila(1).findViewById(R.id.txt_bus2).getVisibility());
		assertEquals("No hay buses que se dirijan al paradero.", texto(fila(2), R.id.txt_bus1));
		assertEquals(View.INVISIBLE, fila(2).findViewById(R.id.txt_bus2).getVisibility());
		assertEquals("D", texto(fila(2), R.id.txt_zona));

		final ImageView banner = (ImageView) pantalla.findViewById(R.id.bannerWIQ);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The banner image arrives on another thread, so the main looper runs until a drawable is
		// set, and only then is the banner tapped.
		esperar(() -> banner.getDrawable() != null);
		banner.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://dev.transit-api.example/publicidad", intent.getDataString());
	}

	@Test
	public void unParaderoDeUnSoloServicioTambienSeLista() {
		buscar(0, "pa436");
		assertEquals(1, lista().getAdapter().getCount());
		assertEquals("401", texto(fila(0), R.id.txt_servicio));
		assertEquals(View.GONE, pestana(0).findViewById(R.id.bannerWIQ).getVisibility());
	}

	@Test
	public void cadaBusquedaSeGuardaYLaRepetidaSumaUnaConsulta() {
		buscar(0, "pa433");
		Entity guardado = guardados().get(0);
		assertEquals("PA433", guardado.getString("paradero"));
		assertEquals("Av. Providencia / esq. Los Leones", guardado.getString("esquina"));
		assertEquals("0", guardado.getString("favorito"));
		assertEquals("1", guardado.getString("consultas"));
		// Backdating fecha lets the repeated search prove that it refreshes the date of the
		// existing record.
		guardado.setValue("fecha", "20000101000000");
		guardado.save();

		// Spaces and lower case still match PA433, so the repeat updates the one record, with
		// consultas going from 1 to 2, instead of adding a second record.
		buscar(0, " pa433 ");
		assertEquals(1, guardados().size());
		assertEquals("2", guardados().get(0).getString("consultas"));
		assertTrue(guardados().get(0).getString("fecha").compareTo("20000101000000") > 0);
	}

	@Test
	public void unCodigoMalFormadoAvisaSinConsultar() {
		// p433 fails the code format check: the toast says so, and no rows and no stored search
		// follow.
		buscar(0, "p433");
		assertEquals(activity.getString(R.string.format_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, lista().getAdapter().getCount());
		assertTrue(guardados().isEmpty());
	}

	@Test
	public void unaConsultaFallidaAvisaDelError() throws Exception {
		// A well formed code whose request fails shows the download error and stores nothing.
		buscar(0, "pz999");
		assertEquals(activity.getString(R.string.error_downloading), ShadowToast.getTextOfLatestToast());
		assertTrue(guardados().isEmpty());
		ShadowToast.reset();
		// Sin servidor que conteste.
		System.setProperty("http.proxyPort", "1");
		buscar(0, "pa433");
		assertEquals(activity.getString(R.string.error_downloading), ShadowToast.getTextOfLatestToast());
		assertEquals(0, lista().getAdapter().getCount());
		ShadowToast.reset();
		// Un 200 sin cuerpo.
		contestarSiempre(200);
		buscar(0, "pa433");
		assertEquals(activity.getString(R.string.error_downloading), ShadowToast.getTextOfLatestToast());
	}
}
