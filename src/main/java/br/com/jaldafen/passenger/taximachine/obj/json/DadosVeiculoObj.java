/*
 * Vehicle-data query carrying a transient user id, plate and taxi-driver id; only getters are
 * declared.
 */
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

	public String getPlaca() {
		return placa;
	}

	public String getTaxista_id() {
		return taxista_id;
	}
}
