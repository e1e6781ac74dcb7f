/*
 * Pairs a request with a result. The request is a start and a target coordinate plus a date and a
 * time, all kept as transient strings; the result is a non-transient object of five estimate
 * values. Callers set the six inputs through the setters and read the result through getResponse,
 * which stays null until something writes the response field directly.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class EstimativaCorridaObj extends DefaultObj {

	private static final long serialVersionUID = 4311130375417455971L;

	/**
	 * Coordinates are strings here, not numbers, so this class does no parsing or range check on
	 * them.
	 */
	private transient String lat_partida;
	private transient String lng_partida;
	private transient String lat_desejado;
	private transient String lng_desejado;
	private transient String data;
	private transient String hora;

	private EstimativaCorridaJson response;

	public EstimativaCorridaObj() {
		super();
	}

	public String getLat_partida() {
		return lat_partida;
	}
	public void setLat_partida(String lat_partida) {
		this.lat_partida = lat_partida;
	}

	public String getLng_partida() {
		return lng_partida;
	}
	public void setLng_partida(String lng_partida) {
		this.lng_partida = lng_partida;
	}

	public String getLat_desejado() {
		return lat_desejado;
	}
	public void setLat_desejado(String lat_desejado) {
		this.lat_desejado = lat_desejado;
	}

	public String getLng_desejado() {
		return lng_desejado;
	}
	public void setLng_desejado(String lng_desejado) {
		this.lng_desejado = lng_desejado;
	}

	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}

	public String getHora() {
		return hora;
	}
	public void setHora(String hora) {
		this.hora = hora;
	}

	public EstimativaCorridaJson getResponse() {
		return response;
	}

	/**
	 * Non-static inner class: each instance keeps a reference to the enclosing
	 * EstimativaCorridaObj.
	 */
	public class EstimativaCorridaJson {

		private String estimativa_valor;
		private String estimativa_minutos;
		private String estimativa_km;
		/**
		 * Boxed Integer, so an absent category id reads as null rather than 0.
		 */
		private Integer tarifa_categoria_id;
		private String tarifa_categoria_nome;

		public String getEstimativa_valor() {
			return estimativa_valor;
		}
		public String getEstimativa_minutos() {
			return estimativa_minutos;
		}
		public String getEstimativa_km() {
			return estimativa_km;
		}
		public Integer getTarifa_categoria_id() {
			return tarifa_categoria_id;
		}
		public String getTarifa_categoria_nome() {
			return tarifa_categoria_nome;
		}
	}
}
