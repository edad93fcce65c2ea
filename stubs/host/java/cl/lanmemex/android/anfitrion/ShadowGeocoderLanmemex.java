/*
 * Stand-in for the geocoding service behind android.location.Geocoder, which Robolectric does not
 * answer: a Robolectric shadow, registered in robolectric.properties, that finds the addresses of
 * transito.json whose text holds the query. sinServicio makes it fail as an unreachable service.
 */
package cl.lanmemex.android.anfitrion;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoderLanmemex {
	private static boolean sinServicio;

	public static void setSinServicio(boolean sinServicio) {
		ShadowGeocoderLanmemex.sinServicio = sinServicio;
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocationName(String nombre, int maximo) throws IOException {
		if (sinServicio) {
			throw new IOException("Servicio de geocodificación no disponible");
		}
		List<Address> direcciones = new ArrayList<Address>();
		for (JsonElement elemento : ServidorTransito.leerDatos().getAsJsonArray("direcciones")) {
			JsonObject datos = elemento.getAsJsonObject();
			List<String> lineas = new ArrayList<String>();
			for (JsonElement linea : datos.getAsJsonArray("lineas")) {
				lineas.add(linea.getAsString());
			}
			if (direcciones.size() < maximo && String.join(" ", lineas).toLowerCase().contains(nombre.trim().toLowerCase())) {
				Address direccion = new Address(new Locale("es", "CL"));
				for (int i = 0; i < lineas.size(); i++) {
					direccion.setAddressLine(i, lineas.get(i));
				}
				direccion.setLatitude(datos.get("latitud").getAsDouble());
				direccion.setLongitude(datos.get("longitud").getAsDouble());
				direcciones.add(direccion);
			}
		}
		return direcciones;
	}
}
