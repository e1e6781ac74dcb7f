/*
 * Keeps one address in a single process-wide instance backed by SharedPreferences. carregar builds
 * and loads it on the first call, setters change it in memory, salvar writes every field back, and
 * apagar resets and saves. Numbers are stored as strings, with null written as an empty string,
 * and parsed back on load.
 */
package br.com.jaldafen.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class EnderecoSolicitacaoSetupObj {
	private String endereco;
	private String complemento;
	private String bairro;
	private String cep;
	private String cidade;
	private Integer cidadeID;
	private String uf;
	private String apelido;
	private Double lat;
	private Double lng;

	/**
	 * Cached once created; later carregar calls return it without rereading preferences, so ctx is
	 * used only the first time.
	 */
	private static EnderecoSolicitacaoSetupObj instance;
	
	/**
	 * Private, so carregar is the only way to get an instance.
	 */
	private EnderecoSolicitacaoSetupObj(){}
	
	public void salvar(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();

	    // putString with a null value removes the key, so a null string field reloads as an empty
	    // string.
	    editor.putString("EnderecoSolicitacaoSetupObj_endereco", endereco);
	    editor.putString("EnderecoSolicitacaoSetupObj_complemento", complemento);
	    editor.putString("EnderecoSolicitacaoSetupObj_bairro", bairro);
	    editor.putString("EnderecoSolicitacaoSetupObj_cep", cep);
	    editor.putString("EnderecoSolicitacaoSetupObj_cidade", cidade);
	    // Example: cidadeID 42 is saved as "42" and reloaded as 42; null is saved as "", which
	    // fails to parse and reloads as null.
	    editor.putString("EnderecoSolicitacaoSetupObj_cidadeID", cidadeID == null ? "" : String.valueOf(cidadeID));
	    editor.putString("EnderecoSolicitacaoSetupObj_uf", uf);
	    editor.putString("EnderecoSolicitacaoSetupObj_apelido", apelido);
	    editor.putString("EnderecoSolicitacaoSetupObj_lat", lat == null ? "" : String.valueOf(lat));
	    editor.putString("EnderecoSolicitacaoSetupObj_lng", lng == null ? "" : String.valueOf(lng));
	    
		// Commit the edits!
	    editor.commit();
	}
	
	public void apagar(Context ctx){
		this.endereco = "";
		this.complemento = "";
		this.bairro = "";
		this.cep = "";
		this.cidade = "";
		this.cidadeID = null;
		this.uf = "";
		this.apelido = "";
		this.lat = null;
		this.lng = null;
		// Saving after the reset leaves the stored numeric keys empty, so a later load yields null
		// for them.
		salvar(ctx);
	}
	
	public static EnderecoSolicitacaoSetupObj carregar(Context ctx){
		if(instance == null){
			instance = new EnderecoSolicitacaoSetupObj();
			
			SharedPreferences prefs = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

			instance.endereco = prefs.getString("EnderecoSolicitacaoSetupObj_endereco", "");
			instance.complemento = prefs.getString("EnderecoSolicitacaoSetupObj_complemento", "");
			instance.bairro = prefs.getString("EnderecoSolicitacaoSetupObj_bairro", "");
			instance.cep = prefs.getString("EnderecoSolicitacaoSetupObj_cep", "");
			instance.cidade = prefs.getString("EnderecoSolicitacaoSetupObj_cidade", "");
			instance.uf = prefs.getString("EnderecoSolicitacaoSetupObj_uf", "");
			instance.apelido = prefs.getString("EnderecoSolicitacaoSetupObj_apelido", "");
			// Empty or non-numeric text makes Integer.valueOf throw; the catch leaves cidadeID
			// null.
			try {
				instance.cidadeID = Integer.valueOf(prefs.getString("EnderecoSolicitacaoSetupObj_cidadeID", ""));
			} catch (Exception e) {
			}
			// One try covers both values. If lat fails, lng is never parsed and both stay null; if
			// only lng fails, lat keeps its value and lng stays null.
			try {
				instance.lat = Double.valueOf(prefs.getString("EnderecoSolicitacaoSetupObj_lat", ""));
				instance.lng = Double.valueOf(prefs.getString("EnderecoSolicitacaoSetupObj_lng", ""));
			} catch (Exception e) {
			}
		}
		
		return instance;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public void setCidadeID(Integer cidadeID) {
		this.cidadeID = cidadeID;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public void setApelido(String apelido) {
		this.apelido = apelido;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}
}
