package cl.lanmemex.android.json.lanmemex;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of a list of stops, {"lanmemex": [...]}. Serializable, since the map receives it in
 * an Intent.
 */
public class JsonLanmemexItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<JsonParaderoItem> lanmemex;

	public List<JsonParaderoItem> getLanmemex() {
		return lanmemex;
	}
}
