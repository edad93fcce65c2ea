/*
 * Holds a stop response in which servicios.item is a JSON array. Gson fills the private fields by
 * name through reflection and leaves absent ones null. DondeVieneFragment parses with this class
 * first, stores paradero and nomett in busquedas, hands the item list to its adapter, and uses the
 * two publicidad URLs for its banner. When item arrives as a single object Gson throws, and the
 * fragment retries with JsonDondeVieneSingle.
 */
package cl.lanmemex.android.json.dondeviene;

public class JsonDondeViene {
	
	private String fechaprediccion;
	private String horaprediccion;
	private String nomett;
	private String paradero;
	private String respuestaParadero;
	private JsonDondeVieneServicios servicios;
	private String urlLinkPublicidad;
	private String urlPublicidad;
	
	public String getFechaprediccion() {
		return fechaprediccion;
	}
	public void setFechaprediccion(String fechaprediccion) {
		this.fechaprediccion = fechaprediccion;
	}
	public String getHoraprediccion() {
		return horaprediccion;
	}
	public void setHoraprediccion(String horaprediccion) {
		this.horaprediccion = horaprediccion;
	}
	public String getNomett() {
		return nomett;
	}
	public void setNomett(String nomett) {
		this.nomett = nomett;
	}
	public String getParadero() {
		return paradero;
	}
	public void setParadero(String paradero) {
		this.paradero = paradero;
	}
	public String getRespuestaParadero() {
		return respuestaParadero;
	}
	public void setRespuestaParadero(String respuestaParadero) {
		this.respuestaParadero = respuestaParadero;
	}
	public JsonDondeVieneServicios getServicios() {
		return servicios;
	}
	public void setServicios(JsonDondeVieneServicios servicios) {
		this.servicios = servicios;
	}
	public String getUrlLinkPublicidad() {
		return urlLinkPublicidad;
	}
	public void setUrlLinkPublicidad(String urlLinkPublicidad) {
		this.urlLinkPublicidad = urlLinkPublicidad;
	}
	public String getUrlPublicidad() {
		return urlPublicidad;
	}
	public void setUrlPublicidad(String urlPublicidad) {
		this.urlPublicidad = urlPublicidad;
	}
	

}
