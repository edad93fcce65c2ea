package cl.lanmemex.android.json.lanmemex;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one stop: its code, corner, position and the services that stop there.
 */
public class JsonParaderoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String paradero;
	private String esquina;
	private double latitud;
	private double longitud;
	private List<JsonRecorridoItem> recorridos;

	public String getParadero() {
		return paradero;
	}
	public String getEsquina() {
		return esquina;
	}
	public double getLatitud() {
		return latitud;
	}
	public double getLongitud() {
		return longitud;
	}
	public List<JsonRecorridoItem> getRecorridos() {
		return recorridos;
	}
}
