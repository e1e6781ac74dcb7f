/*
 * Looks up a driver record at taxista/pesquisa by user id and driver id and parses the reply into
 * a BuscarCadastroTaxistaObj. A progress indicator is shown with the carregandoDados string as its
 * message. enviar stores the request, prepareToSend reads it, and prepareToReceive replaces it
 * with the reply.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BuscarCadastroTaxistaService extends CoreCommJ
{
	private BuscarCadastroTaxistaObj objeto;

	private static final String URL = "taxista/pesquisa";

	private static final String USER_ID = "user_id";

	/**
	 * The driver's id travels under the plain key "id", not a taxista-prefixed one.
	 */
	private static final String TAXISTA = "id";
	
	public BuscarCadastroTaxistaService(Context context, ICallback callback)
	{
		super(context, callback, URL, true);
		setShowProgress(true);
	}
	
	@Override
	protected String getProgressMessage()
	{
		// Resolved through the Context kept by the base class, so the text comes from the app's
		// string resources for the current configuration.
		return ctx.getResources().getString(R.string.carregandoDados);
	}

	@Override
	protected Serializable prepareToReceive(String response)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(response, BuscarCadastroTaxistaObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		addParam(map, USER_ID, objeto.getUser_id());
		addParam(map, TAXISTA, objeto.getId());
		return map;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (BuscarCadastroTaxistaObj) objeto;
		return super.enviar();
	}
}
