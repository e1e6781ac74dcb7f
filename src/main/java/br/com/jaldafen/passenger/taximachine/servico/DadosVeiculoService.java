/*
 * Looks up a vehicle at veiculo/pesquisa by plate, driver id or both, and parses the reply into a
 * DadosVeiculoObj. enviar stores the request, prepareToSend reads it to build the parameters, and
 * prepareToReceive replaces it with the reply. Progress is switched off, though a message from the
 * dadosVeiculo string is still provided.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.DadosVeiculoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DadosVeiculoService extends CoreCommJ
{
	private DadosVeiculoObj objeto;

	private final static String URL = "veiculo/pesquisa";
	
	private static final String USER_ID = "user_id";
	
	private static final String TAXISTA_ID = "taxista_id";

	private static final String PLACA = "placa";
	
	public DadosVeiculoService(Context context, ICallback callback)
	{
		super(context, callback, URL, true);
		setShowProgress(false);
	}
	
	@Override
	protected String getProgressMessage()
	{
		return ctx.getResources().getString(R.string.dadosVeiculo);
	}

	@Override
	protected Serializable prepareToReceive(String response)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(response, DadosVeiculoObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> map = new HashMap<String, Object>();

		// user_id is always sent. The other two keys appear only when Util.ehVazio finds their
		// values non-empty.
		addParam(map, USER_ID, objeto.getUser_id());
		
		// For example, an empty plate with taxista_id "7" yields only user_id and taxista_id,
		// while both filled yields all three keys.
		if (!Util.ehVazio(objeto.getPlaca()))
		{
			addParam(map, PLACA, objeto.getPlaca());
		}
		
		if (!Util.ehVazio(objeto.getTaxista_id()))
		{
			addParam(map, TAXISTA_ID, objeto.getTaxista_id());
		}

		return map;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (DadosVeiculoObj) objeto;
		return super.enviar();
	}

}
