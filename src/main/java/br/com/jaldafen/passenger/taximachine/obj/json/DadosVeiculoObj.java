package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

public class DadosVeiculoObj extends DefaultObj {

	private static final long serialVersionUID = 6058174214787827712L;

	private transient String user_id;
	private transient String placa;
	private transient String taxista_id;

	public DadosVeiculoObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getPlaca() {
		return placa;
	}
	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public String getTaxista_id() {
		return taxista_id;
	}
	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}
}
