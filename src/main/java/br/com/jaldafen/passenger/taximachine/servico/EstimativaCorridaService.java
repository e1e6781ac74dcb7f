/*
 * Requests ride estimates for a trip from a start coordinate to a destination at a given date and
 * time. enviar stores the request object. prepareToSend turns its six fields into parameters, and
 * prepareToReceive replaces the stored object with the JSON reply parsed into an
 * EstimativaCorridaObj.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.EstimativaCorridaObj;
import br.com.jaldafen.passenger.taximachine.servico.core.CoreCommJ;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EstimativaCorridaService extends CoreCommJ
{
	private static final String URL = "solicitacao/estimativasCorrida";
	private static final String LAT_PARTIDA = "lat_partida";
	private static final String LNG_PARTIDA = "lng_partida";
	private static final String DATA = "data";
	private static final String HORA = "hora";
	private static final String LAT_DESEJADO = "lat_desejado";
	private static final String LNG_DESEJADO = "lng_desejado";
	
	private EstimativaCorridaObj objeto;
	
	public EstimativaCorridaService(Context ctx,ICallback serviceCallback)
	{
		super(ctx, serviceCallback, URL, true);
		setShowProgress(true);
	}
	
	@Override
	protected Serializable prepareToReceive(String result)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(result, EstimativaCorridaObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String,Object> params = new HashMap<String,Object>();
		
		// params is a HashMap, which keeps no insertion order, so the order of these calls carries
		// no meaning. Each value goes under its own key constant.
		addParam(params,LAT_PARTIDA, objeto.getLat_partida());
		addParam(params,LNG_PARTIDA, objeto.getLng_partida());
		addParam(params,LAT_DESEJADO, objeto.getLat_desejado());
		addParam(params,LNG_DESEJADO, objeto.getLng_desejado());
		addParam(params,DATA, objeto.getData());
		addParam(params,HORA, objeto.getHora());
		
		return params;
	}

	

	@Override
	public boolean enviar(DefaultObj obj)
	{
		// objeto is set before super.enviar() so that prepareToSend finds the request in place. A
		// non-EstimativaCorridaObj argument throws ClassCastException here.
		objeto = (EstimativaCorridaObj)obj;
		return super.enviar();
	}
}
