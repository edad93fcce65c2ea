/*
 * Lets the app be run and watched from a command line, with no device. main hands its arguments to
 * the lanzar test through a system property, runs it with JUnit and exits 0 only when it passes.
 * lanzar replays the actions in order. It then prints the current tab's visible view tree and the
 * latest toast, if there is one.
 */
package cl.lanmemex.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cl.lanmemex.android.adapter.ViewPagerFragmentAdapter;
import cl.lanmemex.android.anfitrion.ServidorTransito;
import cl.lanmemex.android.ui.LanmemexActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * El arranque de la aplicación (no es un test: mvn test no lo corre). Hace la parte del
 * anfitrión: levanta el servidor de tránsito de stubs/, lanza LanmemexActivity, el launcher del
 * manifiesto, bajo Robolectric e imprime lo que muestra la pantalla. Cada acción "N:texto" del
 * argumento (separadas por ";") escribe el texto en la pestaña N (0 a 3) y toca buscar; "N" solo
 * cambia de pestaña.
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador {

	public static void main(String[] args) {
		// JUnitCore creates the test itself and passes it no arguments, so the actions travel in a
		// property. Joining with ';' lets each argument hold one or more actions.
		System.setProperty("lanzar", String.join(";", args));
		Result resultado = JUnitCore.runClasses(Lanzador.class);
		for (Failure falla : resultado.getFailures()) {
			System.err.println(falla.getTrace());
		}
		System.exit(resultado.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void lanzar() throws Exception {
		ServidorTransito.iniciar();
		LanmemexActivity activity = Robolectric.buildActivity(LanmemexActivity.class).setup().visible().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		ViewPagerFragmentAdapter pestanas = (ViewPagerFragmentAdapter) pager.getAdapter();
		System.out.println("Barra de acción: " + activity.getSupportActionBar().getTitle());
		for (int i = 0; i < pestanas.getCount(); i++) {
			System.out.println("Pestaña " + i + ": " + pestanas.getTitle(i));
		}
		for (String accion : System.getProperty("lanzar", "").split(";")) {
			if (accion.trim().isEmpty()) {
				continue;
			}
			// The first character is the tab index, so only tabs 0 to 9 can be named, and a
			// non-digit throws NumberFormatException. The tab switches even when the action also
			// searches.
			pager.setCurrentItem(Integer.parseInt(accion.substring(0, 1)));
			// More than two characters means a tab index, a separator and some text. The separator
			// is skipped without being checked, and "N" or "N:" only switches the tab.
			if (accion.length() > 2) {
				View vista = pestanas.getItem(pager.getCurrentItem()).getView();
				((EditText) vista.findViewById(R.id.txt_search)).setText(accion.substring(2));
				System.out.println("> escribe \"" + accion.substring(2) + "\" y toca buscar");
				vista.findViewById(R.id.search_button).performClick();
				// 30 × 100 ms gives about three seconds for work posted back to the main looper to
				// run. Anything later is not reflected in what is printed.
				for (int i = 0; i < 30; i++) {
					Thread.sleep(100);
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
		}
		System.out.println("En pantalla, pestaña " + pestanas.getTitle(pager.getCurrentItem()) + ":");
		imprimir(pestanas.getItem(pager.getCurrentItem()).getView(), "  ");
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("Aviso: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void imprimir(View vista, String sangria) {
		// Hidden or gone views are skipped, together with everything under them.
		if (vista.getVisibility() != View.VISIBLE) {
			return;
		}
		// ListView must come before ViewGroup, which it extends. Its rows are built from the
		// adapter, so every item prints, laid out or not.
		if (vista instanceof ListView) {
			ListView lista = (ListView) vista;
			System.out.println(sangria + "lista de " + lista.getAdapter().getCount() + ":");
			for (int i = 0; i < lista.getAdapter().getCount(); i++) {
				imprimir(lista.getAdapter().getView(i, null, lista), sangria + "  ");
			}
		} else if (vista instanceof AdapterView) {
			// Other adapter views, such as a spinner, print only their selected item.
			System.out.println(sangria + "[" + ((AdapterView<?>) vista).getSelectedItem() + " ▾]");
		} else if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				imprimir(((ViewGroup) vista).getChildAt(i), sangria);
			}
		} else if (vista instanceof EditText) {
			// EditText is checked before TextView, which it extends. An empty field prints its
			// hint in brackets.
			EditText campo = (EditText) vista;
			System.out.println(sangria + "[" + (campo.length() > 0 ? campo.getText() : campo.getHint()) + "]");
		} else if (vista instanceof TextView && ((TextView) vista).length() > 0) {
			// Line breaks become " / " so that each text prints on one line.
			System.out.println(sangria + ((TextView) vista).getText().toString().replace("\n", " / "));
		} else if (vista instanceof ImageView && ((ImageView) vista).getDrawable() != null) {
			// An image prints only when it has a drawable, with its content description if it has
			// one.
			System.out.println(sangria + "(imagen " + (vista.getContentDescription() != null ? vista.getContentDescription() : "") + ")");
		}
	}
}
