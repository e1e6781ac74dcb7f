/*
 * Cancels a scheduled request on the server by user id, client id and request id, with progress
 * text from the exclusaoAgendamento string resource. enviar stores the request object,
 * prepareToSend reads the three ids from it, and prepareToReceive replaces it with the JSON reply
 * parsed into an ExcluirAgendamentoObj.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ExcluirAgendamentoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ExcluirAgendamentoService extends CoreCommJ
{
	private static final String URL = "solicitacao/cancelamentoProgramada";
	
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String ID = "id";
	
	private ExcluirAgendamentoObj objeto;
	
	public ExcluirAgendamentoService(Context ctx,ICallback serviceCallback)
	{
		super(ctx, serviceCallback, URL, false);
		setShowProgress(true);
	}
	
	/**
	 * Replaces the base progress text. ctx is the Context inherited from CoreCommJ.
	 */
	@Override
	protected String getProgressMessage()
	{
		return ctx.getResources().getString(R.string.exclusaoAgendamento);
	}
	
	@Override
	protected Serializable prepareToReceive(String result)
	{
		Gson gson = new Gson();
		objeto.getId();
		// After this assignment objeto is the reply, so the service no longer holds the request's
		// ids.
		objeto = gson.fromJson(result, ExcluirAgendamentoObj.class);
		
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String,Object> params = new HashMap<String,Object>();
		
		addParam(params,USER_ID, objeto.getUser_id());
		addParam(params,CLIENTE_ID, objeto.getCliente_id());
		addParam(params,ID, objeto.getId());
		
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj)
	{
		objeto = (ExcluirAgendamentoObj)obj;
		return super.enviar();
	}
}
