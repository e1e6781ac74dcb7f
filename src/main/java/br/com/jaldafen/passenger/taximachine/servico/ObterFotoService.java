/*
 * Downloads a photo from the foto endpoint, sending user_id and the photo id, with the fixed
 * obterFoto progress message. The receiver accepts either the JSON status reply or the raw image
 * bytes, and both end up in objeto, so bytes are attached to whichever object objeto holds when
 * they arrive.
 */
package br.com.jaldafen.passenger.taximachine.servico;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ObterFotoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.servico.core.ImageCoreCommJ;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterFotoService extends ImageCoreCommJ {

	private static final String URL = "foto";
	private static final String FOTO_ID = "id";
	private static final String USER_ID = "user_id";

	private ObterFotoObj objeto;

	public ObterFotoService(Context ctx, ICallback callback) {
		super(ctx, callback, URL);
		super.setShowProgress(true);
	}

	@Override 
	protected String getProgressMessage(){
		return ctx.getResources().getString(R.string.obterFoto);
	}

	@Override
	protected Serializable prepareToReceive(Object obj) {
		ObterFotoObj retorno=null;

		// A null input returns null. A String without "success" leaves objeto as the request
		// object and still returns it. A byte array is attached to the current objeto. Any other
		// type returns null.
		if (obj!=null){
			if (obj instanceof String){
				String strAux = (String) obj;
				if (strAux.contains("success")){
					Gson gson=new Gson();
					objeto = gson.fromJson(strAux, ObterFotoObj.class);
				}
			} else if (obj instanceof byte[]){
				byte[] bytes = (byte[]) obj;
				objeto.setImageBytes(bytes);
			}
			else {
				return retorno;
			}
			retorno=objeto;
		}
		return retorno;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> map=new HashMap<String, Object>();
		addParam(map, USER_ID, objeto.getUser_id());
		// The photo id goes out under the key id, next to user_id.
		addParam(map, FOTO_ID, objeto.getId());
		return map;
	}

	public boolean enviar(DefaultObj obj) {
		objeto= (ObterFotoObj) obj;
		return super.enviar();
	}

}
