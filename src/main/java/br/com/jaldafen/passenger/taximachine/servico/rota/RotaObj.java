/*
 * Route result set once in the constructor: distance, duration, origin and destination text, and
 * the list of points along the route. Only distance, duration and the point list can be read back.
 */
package br.com.jaldafen.passenger.taximachine.servico.rota;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class RotaObj implements Serializable {
	private static final long serialVersionUID = -8987010894106251946L;

	private Integer distancia;
	private Integer duracao;
	private String origem;
	private String destino;
	private List<LatLng> routeList;

	public RotaObj(Integer distancia, Integer duracao, String origem, String destino, List<LatLng> routeList) {
		this.distancia = distancia;
		this.duracao = duracao;
		this.origem = origem;
		this.destino = destino;
		this.routeList = routeList;
	}

	public Integer getDistancia() {
		return distancia;
	}

	public Integer getDuracao() {
		return duracao;
	}

	public List<LatLng> getRouteList() {
		return routeList;
	}
}
