package cl.lanmemex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cl.lanmemex.android.adapter.ViewPagerFragmentAdapter;
import cl.lanmemex.android.anfitrion.ServidorTransito;
import cl.lanmemex.android.anfitrion.ShadowGeocoderLanmemex;
import cl.lanmemex.android.ui.LanmemexActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/**
 * Base de las pruebas: la app arrancada desde su launcher, con el servidor de tránsito de stubs/.
 * Las AsyncTask corren al ejecutarse, así que una búsqueda termina con el siguiente idle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaLanmemex {
	protected ActivityController<LanmemexActivity> controlador;
	protected LanmemexActivity activity;
	protected ViewPager pager;

	@Before
	public void arrancar() throws Exception {
		ServidorTransito.iniciar();
		ShadowGeocoderLanmemex.setSinServicio(false);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controlador = Robolectric.buildActivity(LanmemexActivity.class).setup().visible();
		tomarPantalla();
	}

	protected void tomarPantalla() {
		activity = controlador.get();
		pager = (ViewPager) activity.findViewById(R.id.pager);
	}

	protected View pestana(int posicion) {
		return ((ViewPagerFragmentAdapter) pager.getAdapter()).getItem(posicion).getView();
	}

	/** Escribe el texto en la pestaña, toca buscar y espera la respuesta. */
	protected View buscar(int posicion, String texto) {
		pager.setCurrentItem(posicion);
		((EditText) pestana(posicion).findViewById(R.id.txt_search)).setText(texto);
		pestana(posicion).findViewById(R.id.search_button).performClick();
		idle();
		return pestana(posicion);
	}

	/** Toca la fila de la lista de la pestaña. */
	protected void tocar(int posicion, int fila) {
		ListView lista = (ListView) pestana(posicion).findViewById(android.R.id.list);
		lista.performItemClick(lista.getChildAt(fila), fila, fila);
	}

	/** Abre el menú contextual de la fila de la lista y toca su opción. */
	protected static void menuContextual(ListView lista, int fila, int opcion) {
		lista.getChildAt(fila).showContextMenu();
		elegir(opcion);
	}

	/** Toca la opción del menú contextual abierto. */
	protected static void elegir(int opcion) {
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(opcion);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pone en lugar del servidor de tránsito uno que contesta todo con este código y sin cuerpo. */
	protected static void contestarSiempre(int codigo) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		servidor.createContext("/", intercambio -> intercambio.sendResponseHeaders(codigo, -1));
		servidor.start();
		System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
	}

	/** Corre el hilo principal hasta que se cumpla la condición (otro hilo trabaja), o falla. */
	protected static void esperar(BooleanSupplier condicion) throws InterruptedException {
		for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		org.junit.Assert.assertTrue("no se cumplió a tiempo", condicion.getAsBoolean());
	}
}
