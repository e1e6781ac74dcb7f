/*
 * Keeps the server registration status and a configuration version number in one process-wide
 * instance persisted to the "SHARED_PREFS" file. carregar fills the instance's RegistroServidorObj
 * and version from "Configuracao_" keys on its first call and returns the cached object
 * afterwards. Callers change the object returned by getRegistroServidor, or call setVersion, and
 * then call salvar to write the values back.
 */
package br.com.jaldafen.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.jaldafen.passenger.taximachine.obj.RegistroServidorObj;
import br.com.jaldafen.passenger.taximachine.util.Util;

public class ConfiguracaoObj {
	private int version;
	private RegistroServidorObj registroServidorObj;
	
	private static ConfiguracaoObj instance;
	
	/**
	 * Creating the registration holder here lets carregar call its setters right after
	 * construction.
	 */
	private ConfiguracaoObj(){
		registroServidorObj = new RegistroServidorObj();
	}
	
	public void salvar(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    
	    editor.putBoolean("Configuracao_GCMRegistroServidorOk", registroServidorObj.isGCMRegistroServidorOk());
	    editor.putBoolean("Configuracao_registroServidorOk", registroServidorObj.isRegistroServidorOk());
	    // The last attempt is stored as text through Util.getStrData and parsed back in carregar
	    // with Util.getDateFromString, so the two must agree on the format.
	    editor.putString("Configuracao_ultimaTentativa", Util.getStrData(registroServidorObj.getUltimaTentativa()));
	    editor.putString("Configuracao_registrationID", registroServidorObj.getRegistrationID());
	    editor.putInt("Configuracao_version", getVersion());
	    
	    
	    // Commit the edits!
	    editor.commit();
	}
	
	public static ConfiguracaoObj carregar(Context ctx){
		if(instance == null){
			instance = new ConfiguracaoObj();
			
			SharedPreferences prefs = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

			instance.registroServidorObj.setGCMRegistroServidorOk(prefs.getBoolean("Configuracao_GCMRegistroServidorOk", false));
			instance.registroServidorObj.setRegistroServidorOk(prefs.getBoolean("Configuracao_registroServidorOk", false));
			instance.registroServidorObj.setUltimaTentativa(Util.getDateFromString(prefs.getString("Configuracao_ultimaTentativa", "")));
			instance.registroServidorObj.setRegistrationID(prefs.getString("Configuracao_registrationID", ""));
			// A missing key gives version 0.
			instance.version = prefs.getInt("Configuracao_version", 0);
		}
		
		return instance;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	public RegistroServidorObj getRegistroServidor(){
		return registroServidorObj;
	}
}
