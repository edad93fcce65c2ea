/*
 * Stand-in for the transit API's servers (dev.transit-api.example, dev.transit.example,
 * transit-stops.example), which can't be reached here: a small working server on loopback that
 * computes each answer from the request and the data in transito.json. The app's URLs stay as
 * written; iniciar() points HttpURLConnection at this server through http.proxyHost/proxyPort.
 */
package cl.lanmemex.android.anfitrion;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServidorTransito implements HttpHandler {
	/** Stops farther than this from the asked point are not near it. */
	static final double RADIO_CERCANOS_METROS = 1000;
	static final String BANNER = "/publicidad/banner.png";

	private static final Pattern PREDICTOR = Pattern.compile("/api/predictor/paradero:(\\w+)\\.json");
	private static final Pattern SERVICIO = Pattern.compile("/buscar_servicio/servicio:(\\w+)/sentido:(ida|regreso)\\.json");
	private static final Pattern CERCANOS = Pattern.compile("/buscar_cercanos/lat:(-?[\\d.]+)/lon:(-?[\\d.]+)\\.json");

	private static HttpServer servidor;
	private final JsonObject datos = leerDatos();

	/** Starts the server once per class loader, on a free loopback port, and points HTTP at it. */
	public static synchronized void iniciar() throws IOException {
		if (servidor == null) {
			servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			servidor.createContext("/", new ServidorTransito());
			servidor.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "");
	}

	static JsonObject leerDatos() {
		try (InputStream in = ServidorTransito.class.getResourceAsStream("/transito.json")) {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String ruta = exchange.getRequestURI().getPath();
		byte[] cuerpo = null;
		String tipo = "application/json; charset=utf-8";
		Matcher m;
		if ((m = PREDICTOR.matcher(ruta)).matches()) {
			cuerpo = utf8(prediccion(m.group(1).toUpperCase()));
		} else if ((m = SERVICIO.matcher(ruta)).matches()) {
			cuerpo = utf8(recorrido(m.group(1).toUpperCase(), m.group(2)));
		} else if ((m = CERCANOS.matcher(ruta)).matches()) {
			cuerpo = utf8(cercanos(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))));
		} else if (ruta.equals(BANNER)) {
			try (InputStream in = getClass().getResourceAsStream("/banner.png")) {
				cuerpo = in.readAllBytes();
			}
			tipo = "image/png";
		}
		exchange.getResponseHeaders().set("Content-Type", tipo);
		if (cuerpo == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, cuerpo.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(cuerpo);
			}
		}
		exchange.close();
	}

	private static byte[] utf8(JsonElement json) {
		return json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The buses coming to a stop: an array of services, or one object when it has one service. */
	JsonObject prediccion(String codigo) {
		JsonObject paradero = datos.getAsJsonObject("paraderos").getAsJsonObject(codigo);
		if (paradero == null) {
			return null;
		}
		JsonArray items = new JsonArray();
		for (Map.Entry<String, JsonElement> servicio : datos.getAsJsonObject("buses").getAsJsonObject(codigo).entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("servicio", servicio.getKey());
			JsonArray buses = servicio.getValue().getAsJsonArray();
			for (int i = 0; i < Math.min(2, buses.size()); i++) {
				JsonArray bus = buses.get(i).getAsJsonArray();
				item.addProperty("ppubus" + (i + 1), bus.get(0).getAsString());
				item.addProperty("horaprediccionbus" + (i + 1), bus.get(1).getAsString());
				item.addProperty("distanciabus" + (i + 1), bus.get(2).getAsString());
			}
			item.addProperty("codigorespuesta", buses.size() >= 2 ? "00" : buses.size() == 1 ? "01" : "09");
			item.addProperty("respuestaServicio", buses.size() == 0 ? "No hay buses que se dirijan al paradero." : "");
			items.add(item);
		}
		Date ahora = new Date();
		JsonObject respuesta = new JsonObject();
		respuesta.addProperty("fechaprediccion", new SimpleDateFormat("dd-MM-yyyy").format(ahora));
		respuesta.addProperty("horaprediccion", new SimpleDateFormat("HH:mm").format(ahora));
		respuesta.addProperty("nomett", paradero.get("esquina").getAsString());
		respuesta.addProperty("paradero", codigo);
		JsonObject servicios = new JsonObject();
		servicios.add("item", items.size() == 1 ? items.get(0) : items);
		respuesta.add("servicios", servicios);
		if (paradero.has("publicidad")) {
			respuesta.addProperty("urlPublicidad", "http://dev.transit-api.example" + BANNER);
			respuesta.addProperty("urlLinkPublicidad", "http://dev.transit-api.example/publicidad");
		}
		return respuesta;
	}

	/** A service's stops in order for one direction. */
	JsonObject recorrido(String servicio, String sentido) {
		JsonObject recorrido = datos.getAsJsonObject("recorridos").getAsJsonObject(servicio);
		if (recorrido == null) {
			return null;
		}
		List<String> codigos = new ArrayList<String>();
		for (JsonElement codigo : recorrido.getAsJsonArray(sentido)) {
			codigos.add(codigo.getAsString());
		}
		return lista(codigos);
	}

	/** The stops within RADIO_CERCANOS_METROS of the point, nearest first. */
	JsonObject cercanos(final double lat, final double lon) {
		List<String> codigos = new ArrayList<String>();
		for (Map.Entry<String, JsonElement> paradero : datos.getAsJsonObject("paraderos").entrySet()) {
			if (distancia(paradero.getValue().getAsJsonObject(), lat, lon) <= RADIO_CERCANOS_METROS) {
				codigos.add(paradero.getKey());
			}
		}
		final JsonObject paraderos = datos.getAsJsonObject("paraderos");
		codigos.sort((a, b) -> Double.compare(distancia(paraderos.getAsJsonObject(a), lat, lon), distancia(paraderos.getAsJsonObject(b), lat, lon)));
		return lista(codigos);
	}

	private JsonObject lista(List<String> codigos) {
		JsonArray lista = new JsonArray();
		for (String codigo : codigos) {
			JsonObject datosParadero = datos.getAsJsonObject("paraderos").getAsJsonObject(codigo);
			JsonObject paradero = new JsonObject();
			paradero.addProperty("paradero", codigo);
			paradero.add("esquina", datosParadero.get("esquina"));
			paradero.add("latitud", datosParadero.get("latitud"));
			paradero.add("longitud", datosParadero.get("longitud"));
			JsonArray recorridos = new JsonArray();
			for (String servicio : datos.getAsJsonObject("buses").getAsJsonObject(codigo).keySet()) {
				JsonObject recorrido = new JsonObject();
				recorrido.addProperty("servicio", servicio);
				recorridos.add(recorrido);
			}
			paradero.add("recorridos", recorridos);
			lista.add(paradero);
		}
		JsonObject respuesta = new JsonObject();
		respuesta.add("lanmemex", lista);
		return respuesta;
	}

	/** Metres between a stop and a point, on a sphere. */
	private static double distancia(JsonObject paradero, double lat, double lon) {
		double lat1 = Math.toRadians(paradero.get("latitud").getAsDouble()), lat2 = Math.toRadians(lat);
		double dLat = lat2 - lat1, dLon = Math.toRadians(lon - paradero.get("longitud").getAsDouble());
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
