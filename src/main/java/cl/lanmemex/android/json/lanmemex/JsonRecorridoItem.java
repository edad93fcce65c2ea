package cl.lanmemex.android.json.lanmemex;

import java.io.Serializable;

/**
 * Gson model of one service that stops at a stop.
 */
public class JsonRecorridoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String servicio;

	public String getServicio() {
		return servicio;
	}
}
