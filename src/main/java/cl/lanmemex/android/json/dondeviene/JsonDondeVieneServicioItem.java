/*
 * One service entry of a stop response, filled by Gson by field name. Every field is a String, so
 * JSON numbers arrive as their text form and absent values stay null. Fields ending in bus1 and
 * bus2 form two parallel sets for the same service. The fragment gathers these items into the list
 * given to DondeVieneAdapter, whether the response held an array or a single object.
 */
package cl.lanmemex.android.json.dondeviene;

public class JsonDondeVieneServicioItem {
	
	private String codigorespuesta;
	private String distanciabus1;
	private String distanciabus2;
	private String horaprediccionbus1;
	private String horaprediccionbus2;
	private String ppubus1;
	private String ppubus2;
	private String respuestaServicio;
	private String servicio;
	
	public String getCodigorespuesta() {
		return codigorespuesta;
	}
	public void setCodigorespuesta(String codigorespuesta) {
		this.codigorespuesta = codigorespuesta;
	}
	public String getDistanciabus1() {
		return distanciabus1;
	}
	public void setDistanciabus1(String distanciabus1) {
		this.distanciabus1 = distanciabus1;
	}
	public String getDistanciabus2() {
		return distanciabus2;
	}
	public void setDistanciabus2(String distanciabus2) {
		this.distanciabus2 = distanciabus2;
	}
	public String getHoraprediccionbus1() {
		return horaprediccionbus1;
	}
	public void setHoraprediccionbus1(String horaprediccionbus1) {
		this.horaprediccionbus1 = horaprediccionbus1;
	}
	public String getHoraprediccionbus2() {
		return horaprediccionbus2;
	}
	public void setHoraprediccionbus2(String horaprediccionbus2) {
		this.horaprediccionbus2 = horaprediccionbus2;
	}
	public String getPpubus1() {
		return ppubus1;
	}
	public void setPpubus1(String ppubus1) {
		this.ppubus1 = ppubus1;
	}
	public String getPpubus2() {
		return ppubus2;
	}
	public void setPpubus2(String ppubus2) {
		this.ppubus2 = ppubus2;
	}
	public String getRespuestaServicio() {
		return respuestaServicio;
	}
	public void setRespuestaServicio(String respuestaServicio) {
		this.respuestaServicio = respuestaServicio;
	}
	public String getServicio() {
		return servicio;
	}
	public void setServicio(String servicio) {
		this.servicio = servicio;
	}
	
	
	
}
