/*
 * Holds a second set of passenger contact and address fields in one process-wide instance, backed
 * by the "SHARED_PREFS" file under "ClienteSolicitacaoSetupObj_" keys. carregar fills it from
 * preferences on its first call and returns the cached object after that. Callers change fields
 * through the setters and then call salvar to persist them, while apagar blanks every field and
 * saves in one step.
 */
package br.com.jaldafen.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class ClienteSolicitacaoSetupObj {
	private String id;
	private String tipo_cliente;
	private String nome_razao;
	private String sobrenome;
	private String telefone;
	private String nome_contato;
	private String email;
	private String endereco;
	private String bairro;

	private static ClienteSolicitacaoSetupObj instance;
	
	private ClienteSolicitacaoSetupObj(){}
	
	/**
	 * Writes all nine fields and commits synchronously. putString with a null value removes the
	 * key, so a null field reloads as "" after a restart.
	 */
	public void salvar(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();

	    editor.putString("ClienteSolicitacaoSetupObj_id", id);
	    editor.putString("ClienteSolicitacaoSetupObj_tipo_cliente", tipo_cliente);
	    editor.putString("ClienteSolicitacaoSetupObj_nome_razao", nome_razao);
	    editor.putString("ClienteSolicitacaoSetupObj_sobrenome", sobrenome);
	    editor.putString("ClienteSolicitacaoSetupObj_telefone", telefone);
	    editor.putString("ClienteSolicitacaoSetupObj_nome_contato", nome_contato);
	    editor.putString("ClienteSolicitacaoSetupObj_email", email);
	    editor.putString("ClienteSolicitacaoSetupObj_endereco", endereco);
	    editor.putString("ClienteSolicitacaoSetupObj_bairro", bairro);
	    
		// Commit the edits!
	    editor.commit();
	}
	
	/**
	 * Clears with empty strings rather than null and saves at once, so both the shared instance
	 * and the stored copy read as blank. These are the same values carregar gives when no keys
	 * exist.
	 */
	public void apagar(Context ctx){
		this.id = "";
		this.tipo_cliente = "";
		this.nome_razao = "";
		this.sobrenome = "";
		this.telefone = "";
		this.nome_contato = "";
		this.email = "";
		this.endereco = "";
		this.bairro = "";
		salvar(ctx);
	}
	
	/**
	 * Preferences are read only while no instance exists yet. Later calls return the same object
	 * and ignore ctx, so a change made through apagar or a setter is visible to every holder of
	 * it.
	 */
	public static ClienteSolicitacaoSetupObj carregar(Context ctx){
		if(instance == null){
			instance = new ClienteSolicitacaoSetupObj();
			
			SharedPreferences prefs = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);

			instance.id = prefs.getString("ClienteSolicitacaoSetupObj_id", "");
			instance.tipo_cliente = prefs.getString("ClienteSolicitacaoSetupObj_tipo_cliente", "");
			instance.nome_razao = prefs.getString("ClienteSolicitacaoSetupObj_nome_razao", "");
			instance.sobrenome = prefs.getString("ClienteSolicitacaoSetupObj_sobrenome", "");
			instance.telefone = prefs.getString("ClienteSolicitacaoSetupObj_telefone", "");
			instance.nome_contato = prefs.getString("ClienteSolicitacaoSetupObj_nome_contato", "");
			instance.email = prefs.getString("ClienteSolicitacaoSetupObj_email", "");
			instance.endereco = prefs.getString("ClienteSolicitacaoSetupObj_endereco", "");
			instance.bairro = prefs.getString("ClienteSolicitacaoSetupObj_bairro", "");
		}
		
		return instance;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTipo_cliente() {
		return tipo_cliente;
	}

	public void setTipo_cliente(String tipo_cliente) {
		this.tipo_cliente = tipo_cliente;
	}

	public String getNome_razao() {
		return nome_razao;
	}

	public void setNome_razao(String nome_razao) {
		this.nome_razao = nome_razao;
	}

	public String getSobrenome() {
		return sobrenome;
	}

	public void setSobrenome(String sobrenome) {
		this.sobrenome = sobrenome;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getNome_contato() {
		return nome_contato;
	}

	public void setNome_contato(String nome_contato) {
		this.nome_contato = nome_contato;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
}
