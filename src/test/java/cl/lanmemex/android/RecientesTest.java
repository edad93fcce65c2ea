/*
 * Checks the fourth tab, Recientes, after searches for two different stops. Rows are ordered
 * newest first, with favorites ahead, and each shows its corner and formatted date. It also covers
 * the star that toggles a favorite, a tap that reruns the stop in Dónde viene, and deleting one
 * row or, after confirming, several.
 */
package cl.lanmemex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dataframework.DataFramework;
import com.android.dataframework.Entity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RecientesTest extends PruebaLanmemex {

	@Before
	public void buscarDosParaderos() {
		buscar(0, "pa433");
		// Backdating the first search makes PA436 the newer one whatever the clock does between
		// the two searches, and gives the row a known date.
		Entity antiguo = DataFramework.getInstance().getEntityList("busquedas", null, null).get(0);
		antiguo.setValue("fecha", "20000101093000");
		antiguo.save();
		buscar(0, "pa436");
		pager.setCurrentItem(3);
		idle();
	}

	private ListView lista() {
		return (ListView) pestana(3).findViewById(android.R.id.list);
	}

	private String texto(int fila, int id) {
		return ((TextView) lista().getChildAt(fila).findViewById(id)).getText().toString();
	}

	private ImageView estrella(int fila) {
		return (ImageView) lista().getChildAt(fila).findViewById(R.id.favorito);
	}

	/**
	 * boton is a DialogInterface button constant such as BUTTON_POSITIVE, pressed on the latest
	 * alert dialog.
	 */
	private static void responder(int boton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
		idle();
	}

	@Test
	public void listaLasBusquedasConEsquinaYFechaLaMasNuevaPrimero() {
		assertEquals(2, lista().getCount());
		assertEquals("PA436", texto(0, R.id.name));
		assertEquals("PA433", texto(1, R.id.name));
		assertEquals("Av. Providencia / esq. Los Leones", texto(1, R.id.txt_esquina));
		// The stored 20000101093000 is read as year, month, day, hour, minute and second, and
		// shown as 01/01/2000 09:30.
		assertEquals("Última consulta: 01/01/2000 09:30", texto(1, R.id.txt_fecha));
	}

	@Test
	public void laEstrellaCambiaElFavoritoQueVaPrimero() {
		estrella(1).performClick();
		assertEquals(R.drawable.btn_star_big_on, shadowOf(estrella(1).getDrawable()).getCreatedFromResId());
		// La fila redibujada también.
		ImageView redibujada = (ImageView) lista().getAdapter().getView(1, null, lista()).findViewById(R.id.favorito);
		assertEquals(R.drawable.btn_star_big_on, shadowOf(redibujada.getDrawable()).getCreatedFromResId());
		// The star is saved at once, but the order changes only when updateRecientes reloads the
		// list. PA433 then comes first as a favorite, despite its older date.
		activity.updateRecientes();
		idle();
		assertEquals("PA433", texto(0, R.id.name));
		assertEquals("1", DataFramework.getInstance().getEntityList("busquedas", "paradero = 'PA433'", null).get(0).getString("favorito"));

		// A second click turns the star off, both on screen and in the stored favorito, which goes
		// back to 0.
		estrella(0).performClick();
		assertEquals(R.drawable.btn_star_big_off, shadowOf(estrella(0).getDrawable()).getCreatedFromResId());
		assertEquals("0", DataFramework.getInstance().getEntityList("busquedas", "paradero = 'PA433'", null).get(0).getString("favorito"));
	}

	@Test
	public void tocarUnaFilaLaBuscaEnDondeViene() {
		tocar(3, 1);
		idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("PA433", ((EditText) pestana(0).findViewById(R.id.txt_search)).getText().toString());
		assertEquals(3, ((ListView) pestana(0).findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void borraLaFilaSeleccionada() {
		// Option 0 deletes only the selected row, PA436, and leaves the older PA433.
		menuContextual(lista(), 0, 0);
		assertEquals(1, lista().getCount());
		assertEquals("PA433", texto(0, R.id.name));
	}

	@Test
	public void losBorradosEnBloquePidenConfirmacion() {
		// With PA433 marked as favorite, option 1 leaves only PA433, and option 2 then empties the
		// list. Both options ask first, and the negative button changes nothing.
		estrella(1).performClick();
		menuContextual(lista(), 0, 1);
		responder(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, lista().getCount());
		menuContextual(lista(), 0, 1);
		responder(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, lista().getCount());
		assertEquals("PA433", texto(0, R.id.name));

		menuContextual(lista(), 0, 2);
		responder(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, lista().getCount());
		menuContextual(lista(), 0, 2);
		responder(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, lista().getCount());
	}
}
