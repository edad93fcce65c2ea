/*
 * Wraps servicios when item is a single JSON object instead of an array.
 */
package cl.lanmemex.android.json.dondeviene;

public class JsonDondeVieneServiciosSingle {
	
	private JsonDondeVieneServicioItem item;

	public JsonDondeVieneServicioItem getItem() {
		return item;
	}

	public void setItem(JsonDondeVieneServicioItem item) {
		this.item = item;
	}
}
