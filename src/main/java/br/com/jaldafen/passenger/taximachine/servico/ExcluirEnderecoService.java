/*
 * Deletes a saved address on the server and, when the reply reports success, removes the same
 * address from the local list through EnderecoUtil. enviar stores the request object.
 * prepareToSend sends its user, client and address ids, and prepareToReceive parses the reply into
 * an ExcluirEnderecoObj.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ExcluirEnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.EnderecoUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ExcluirEnderecoService extends CoreCommJ
{
	private static final String URL = "endereco/exclusao";
	
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String ID = "id";
	
	private ExcluirEnderecoObj objeto;
	
	public ExcluirEnderecoService(Context ctx,ICallback serviceCallback)
	{
		super(ctx, serviceCallback, URL, false);
		setShowProgress(true);
	}
	
	@Override
	protected String getProgressMessage()
	{
		return ctx.getResources().getString(R.string.exclusaoEnderecoCliente);
	}
	
	@Override
	protected Serializable prepareToReceive(String result)
	{
		Gson gson = new Gson();
		// The address id is copied before the next line replaces objeto with the reply. Without
		// this copy, the local removal would only have the reply's id to use.
		String id = objeto.getId();
		objeto = gson.fromJson(result, ExcluirEnderecoObj.class);
		
		
		// The local list is touched only on success, so a delete the server refuses leaves it
		// unchanged by this call.
		if(objeto.isSuccess())
			EnderecoUtil.excluirListaEnderecos(ctx,id);
		
		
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
		objeto = (ExcluirEnderecoObj)obj;
		return super.enviar();
	}
}
