/*
 * Checks what the app shows right after the base class launches it: the four tab titles in order,
 * the crash-report form address and an empty searches table. It also checks that the options menu
 * opens the nearby-stops map, and that after recreation a search started from another tab still
 * lands in the first tab.
 */
package cl.lanmemex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.widget.ListView;

import cl.lanmemex.android.adapter.ViewPagerFragmentAdapter;
import cl.lanmemex.android.ui.LanmemexMapActivity;

import com.android.dataframework.DataFramework;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class ArranqueTest extends PruebaLanmemex {

	@Test
	public void muestraLasCuatroPestanasConReportesYBaseDeDatos() {
		ViewPagerFragmentAdapter pestanas = (ViewPagerFragmentAdapter) pager.getAdapter();
		assertEquals(4, pestanas.getCount());
		assertEquals("Dónde viene", pestanas.getTitle(0));
		assertEquals("Por recorrido", pestanas.getTitle(1));
		assertEquals("Por dirección", pestanas.getTitle(2));
		assertEquals("Recientes", pestanas.getTitle(3));
		assertEquals("http://log.crashreports.example/report", ACRA.getConfig().formUri());
		// An empty list shows that the database opened in onCreate is usable and that no search
		// has run yet.
		assertTrue(DataFramework.getInstance().getEntityList("busquedas", null, null).isEmpty());
	}

	@Test
	public void elMenuAbreElMapaDeCercanos() {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_cercanos));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LanmemexMapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("cercanos", intent.getStringExtra("type"));
	}

	@Test
	public void alRecrearseOtraPestanaSigueBuscandoEnDondeViene() {
		// recreate replaces the activity, so tomarPantalla must read the new activity and pager
		// before they are used.
		controlador.recreate();
		tomarPantalla();
		pager.setCurrentItem(3);
		activity.buscarParadero("pa433");
		idle();
		assertEquals(0, pager.getCurrentItem());
		// Three rows in Dónde viene and one in Recientes show that the search reached the
		// fragments the adapter restored, which pestana returns instead of the new ones.
		assertEquals(3, ((ListView) pestana(0).findViewById(android.R.id.list)).getCount());
		assertEquals(1, ((ListView) pestana(3).findViewById(android.R.id.list)).getCount());
	}
}
