/*
 * Loads a client's ratings list, with the carregandoAvaliacoes string as progress text, and parses
 * the JSON reply into a ListaAvaliacoesObj. enviar stores the request object, prepareToSend sends
 * its user and client ids, and prepareToReceive replaces the stored object with the reply.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaAvaliacoesObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ListarAvaliacoesService extends CoreCommJ
{
	private static final String URL = "solicitacao/listaAvaliacoes";
	
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String ID = "id";
	
	private ListaAvaliacoesObj objeto;
	
	public ListarAvaliacoesService(Context ctx,ICallback serviceCallback)
	{
		super(ctx, serviceCallback, URL, true);
		setShowProgress(true);
	}
	
	@Override
	protected String getProgressMessage()
	{
		return ctx.getResources().getString(R.string.carregandoAvaliacoes);
	}
	
	@Override
	protected Serializable prepareToReceive(String result)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(result, ListaAvaliacoesObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String,Object> params = new HashMap<String,Object>();
		
		// Only the user id and client id reach the server; no other field of the request object is
		// sent.
		addParam(params,USER_ID, objeto.getUser_id());
		addParam(params,CLIENTE_ID, objeto.getCliente_id());
		
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj)
	{
		// A non-ListaAvaliacoesObj argument throws ClassCastException before super.enviar() runs.
		objeto = (ListaAvaliacoesObj)obj;
		return super.enviar();
	}
}
