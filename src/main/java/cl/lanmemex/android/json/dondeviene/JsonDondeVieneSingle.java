/*
 * Has the same response fields as JsonDondeViene, but servicios uses
 * JsonDondeVieneServiciosSingle, so item must be one JSON object. DondeVieneFragment parses the
 * same body with this class only after the list form throws. It then wraps the one item in a
 * one-element list, stores paradero and nomett in busquedas, and sets paraderoSingle so that
 * onPostExecute takes the banner URLs from this object.
 */
package cl.lanmemex.android.json.dondeviene;

public class JsonDondeVieneSingle {
	
	private String fechaprediccion;
	private String horaprediccion;
	private String nomett;
	private String paradero;
	private String respuestaParadero;
	private JsonDondeVieneServiciosSingle servicios;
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
	public JsonDondeVieneServiciosSingle getServicios() {
		return servicios;
	}
	public void setServicios(JsonDondeVieneServiciosSingle servicios) {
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
