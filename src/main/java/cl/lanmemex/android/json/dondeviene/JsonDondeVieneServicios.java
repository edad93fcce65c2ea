/*
 * Wraps servicios when its item is a JSON array, one entry per service.
 */
package cl.lanmemex.android.json.dondeviene;

import java.util.List;

public class JsonDondeVieneServicios {
	
	private List<JsonDondeVieneServicioItem> item;

	public List<JsonDondeVieneServicioItem> getItem() {
		return item;
	}

	public void setItem(List<JsonDondeVieneServicioItem> item) {
		this.item = item;
	}
	
	

}
