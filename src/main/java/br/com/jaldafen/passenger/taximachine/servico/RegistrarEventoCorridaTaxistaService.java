/*
 * Records a ride event at the same solicitacao/registroCorrida endpoint as the passenger variant,
 * but names the sender by taxista_id instead of cliente_id. The reply is parsed into a new
 * RegistrarEventoCorridaTaxistaObj that keeps the record string that was sent.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RegistrarEventoCorridaTaxistaService extends CoreCommJ {

	private static final String URL = "solicitacao/registroCorrida";
	private static final String USER_ID = "user_id";
	private static final String TAXI_ID = "taxista_id";
	private static final String SOLICITACAO_ID = "id";
	private static final String REGISTRO = "registro";

	private RegistrarEventoCorridaTaxistaObj objeto;
	private String registro_aux;

	public RegistrarEventoCorridaTaxistaService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		super.setShowProgress(true);
	}

	protected Serializable prepareToReceive(String strRetorno) {
		Gson gson=new Gson();
		// Saved before parsing because the assignment below replaces the request object; restoring
		// it makes the reply report the same record, so a sent record "X" is still "X" on the
		// returned object.
		registro_aux = objeto.getRegistro();
		objeto = gson.fromJson(strRetorno, RegistrarEventoCorridaTaxistaObj.class);
		objeto.setRegistro(registro_aux);
		return objeto;
	}

	protected Map<String, Object> prepareToSend() {
		Map<String, Object> map=new HashMap<String, Object>();
		addParam(map, USER_ID, objeto.getUser_id());
		addParam(map, TAXI_ID, objeto.getTaxista_id());
		addParam(map, SOLICITACAO_ID, objeto.getId());
		addParam(map, REGISTRO, objeto.getRegistro());
		return map;
	}

	public boolean enviar(DefaultObj obj) {
		// Requires a RegistrarEventoCorridaTaxistaObj, whose fields prepareToSend reads.
		objeto = (RegistrarEventoCorridaTaxistaObj) obj;
		return super.enviar();
	}

}
