/*
 * Checks the second tab, Por recorrido. A service lists its stops for the direction chosen in the
 * spinner, and bad service codes and failed requests show toasts. A stop's menu either searches
 * that stop in Dónde viene or opens the route map at it.
 */
package cl.lanmemex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cl.lanmemex.android.json.lanmemex.JsonLanmemexItem;
import cl.lanmemex.android.ui.LanmemexMapActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PorRecorridoTest extends PruebaLanmemex {

	private ListView lista() {
		return (ListView) pestana(1).findViewById(android.R.id.list);
	}

	private String fila(int i) {
		// Reads a laid-out child, so it only works for rows the list has drawn.
		return ((TextView) lista().getChildAt(i).findViewById(R.id.txt_paradero)).getText().toString();
	}

	@Test
	public void listaLosParaderosDeIdaYDeRegreso() {
		buscar(1, "401");
		assertEquals(4, lista().getCount());
		assertEquals("PA436\nAv. Providencia / esq. Salvador", fila(0));
		assertEquals("PA433\nAv. Providencia / esq. Los Leones", fila(3));

		((Spinner) pestana(1).findViewById(R.id.spinner_direction)).setSelection(1);
		// Position 1 of the direction spinner is selected before searching d12, so the list shown
		// is the one for that direction.
		buscar(1, "d12");
		assertEquals(4, lista().getCount());
		assertEquals("PA433\nAv. Providencia / esq. Los Leones", fila(0));
		assertEquals("PI200\nGran Avenida / esq. Departamental", fila(3));
	}

	@Test
	public void unServicioMalFormadoOUnaConsultaFallidaAvisan() {
		// 4011 fails the service format check and gets its own toast, not the download error.
		buscar(1, "4011");
		assertEquals(activity.getString(R.string.service_format_error), ShadowToast.getTextOfLatestToast());
		buscar(1, "999");
		assertEquals("Error descargando datos...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lista().getCount());
	}

	@Test
	public void elMenuDeUnParaderoLoBuscaEnDondeVieneOLoMuestraEnElMapa() {
		buscar(1, "401");
		// Tapping row 1 opens its options dialog. Option 0 switches to tab 0 and searches PA435
		// there, which lists two services.
		tocar(1, 1);
		elegir(0);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("PA435", ((EditText) pestana(0).findViewById(R.id.txt_search)).getText().toString());
		assertEquals(2, ((ListView) pestana(0).findViewById(android.R.id.list)).getCount());

		pager.setCurrentItem(1);
		tocar(1, 2);
		elegir(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LanmemexMapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("recorrido", intent.getStringExtra("type"));
		// The map receives the whole route of four stops and the index of the tapped row, 2.
		assertEquals(2, intent.getIntExtra("paraderoSelected", -1));
		assertEquals(4, ((JsonLanmemexItem) intent.getSerializableExtra("lanmemex")).getLanmemex().size());
	}
}
