/*
 * Holds one JSON string in the "SHARED_PREFS" file under "UFSaved_json", cached in a single
 * instance. carregar reads it from preferences on its first call only, salvar writes the current
 * value back and apagar empties it.
 */
package br.com.jaldafen.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class UFSavedObj {
	private static UFSavedObj instance;
	
	private String ufJson;
	
	private UFSavedObj(){
		
	}
	
	public void salvar( Context ctx  ){
		
		SharedPreferences prefs = ctx.getSharedPreferences( "SHARED_PREFS", Context.MODE_PRIVATE );
		SharedPreferences.Editor ed = prefs.edit();
		
		ed.putString( "UFSaved_json", ufJson );
		
		ed.commit();
	}
	
	public static UFSavedObj carregar( Context ctx ){
		if( instance == null ){
			instance = new UFSavedObj();
			
			SharedPreferences prefs = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
			instance.ufJson = prefs.getString("UFSaved_json", "");			
		}
		
		return instance;
	}
	
	/**
	 * Stores an empty string rather than removing the key, which carregar reads the same as a
	 * value that was never saved.
	 */
	public void apagar( Context ctx ){
		this.setUfJson("");
		
		salvar(ctx);
	}

	public String getUfJson() {
		return ufJson;
	}

	public void setUfJson(String ufJson) {
		this.ufJson = ufJson;
	}
}
