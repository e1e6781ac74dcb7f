/*
 * Keeps the logged-in passenger's profile and the per-account feature flags in one process-wide
 * instance, mirrored in the "SHARED_PREFS" preferences file under "ClienteSetupObj_" keys.
 * carregar builds the instance from stored keys on its first call and returns the same object
 * afterwards. carregaFromLoginObj overwrites the fields from a login response and calls salvar,
 * which writes each persisted field back. forcarLogout reuses that load-then-save path to clear
 * only the logged-in flag. The forced-logout flag and its message live only in memory, because
 * neither salvar nor carregar touches them.
 */
package br.com.jaldafen.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.TipoBandeiraEnum;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.jaldafen.passenger.taximachine.obj.json.LoginObj;
import br.com.jaldafen.passenger.taximachine.util.BandeiraUtil;
import br.com.jaldafen.passenger.taximachine.util.Util;

public class ClienteSetupObj {
	
	/**
	 * A string field whose key is missing from preferences loads as the empty string, except
	 * tipoBandeira and legendaObservacao, which get their own defaults in carregar.
	 */
	private String clienteID;
	private String nome;
	private String email;
	private String telefone;
	private String status;
	private String funcionarioId;
	private String aceita_ticket;
	private String aceita_voucher;
	private String senha;
	private String legendaObservacao;
	private String tipoBandeira;
	/**
	 * The flags are boxed Booleans read from preferences with false as the default, except
	 * primeiraVez, which defaults to true.
	 */
	private Boolean logado;
	private Boolean bandeiraAgregradora;
	private Boolean exibir_endereco_desejado;
	private Boolean exigir_endereco_desejado;
	private Boolean exibir_estimativa_corrida;
	private Boolean habilita_auto_complete_app;
	private Boolean observacaoObrigatoria;
	private Boolean selecaoTaxista;
	private Boolean voucherObrigatorio;
	private Boolean exibeSerieVoucher;
	private Boolean serieVoucherObrigatoria;
	private Boolean exigirAtivacaoCliente;
	private Boolean permiteAgendarCorrida;
	private Boolean apenasEticket;
	private Boolean primeiraVez;
	private Boolean estimativaPrefixada;
	
	/**
	 * Not written by salvar and not read by carregar, so after a process restart these are false
	 * and null whatever was set before.
	 */
	private boolean forceLogout;
	private String messageLogout;
	
	/**
	 * Assigned only inside carregar when it is still null and never reset by this class, so every
	 * caller shares one object and sees setter changes even before salvar runs.
	 */
	private static ClienteSetupObj instance;
	
	
	/**
	 * Private so that carregar is the only way to get an instance; a bare construction would leave
	 * every field null.
	 */
	private ClienteSetupObj(){
		
	}
	
	/**
	 * Copies every persisted field into the editor and commits synchronously on the calling
	 * thread. Each key, including the short ones such as "_oo" or "_st", must match the key read
	 * in carregar, or that value falls back to its default on the next cold start. For the string
	 * keys, putString with a null value removes the key, so a null field reloads as its carregar
	 * default.
	 */
	public void salvar(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    
	    editor.putString("ClienteSetupObj_clienteID", clienteID);
	    editor.putString("ClienteSetupObj_nome", nome);
	    editor.putString("ClienteSetupObj_email", email);
	    editor.putString("ClienteSetupObj_telefone", telefone);
	    editor.putString("ClienteSetupObj_status", status);
	    editor.putString("ClienteSetupObj_funcionarioId", funcionarioId);
	    editor.putString("ClienteSetupObj_ticket", aceita_ticket);
	    editor.putString("ClienteSetupObj_voucher", aceita_voucher);
	    editor.putString("ClienteSetupObj_senha", senha);
	    editor.putString("ClienteSetupObj_legendaobservacao", legendaObservacao);
	    editor.putString("ClienteSetupObj_tipoBandeira", tipoBandeira);
	    editor.putBoolean("ClienteSetupObj_logado", logado);
	    editor.putBoolean("ClienteSetupObj_agregadora", bandeiraAgregradora);
	    editor.putBoolean("ClienteSetupObj_oo", observacaoObrigatoria);
	    editor.putBoolean("ClienteSetupObj_st", selecaoTaxista);
	    editor.putBoolean("ClienteSetupObj_vo", voucherObrigatorio);
	    editor.putBoolean("ClienteSetupObj_esv", exibeSerieVoucher);
	    editor.putBoolean("ClienteSetupObj_svo", serieVoucherObrigatoria);
	    editor.putBoolean("ClienteSetupObj_eac", exigirAtivacaoCliente);
	    editor.putBoolean("ClienteSetupObj_aet", apenasEticket);
	    editor.putBoolean("ClienteSetupObj_permitirAgendarCorrida", permiteAgendarCorrida);
	    editor.putBoolean("ClienteSetupObj_firstTime", primeiraVez);
	    editor.putBoolean("ClienteSetupObj_ebed", exibir_endereco_desejado);
	    editor.putBoolean("ClienteSetupObj_exed", exigir_endereco_desejado);
	    editor.putBoolean("ClienteSetupObj_exec", exibir_estimativa_corrida);
	    editor.putBoolean("ClienteSetupObj_haca", habilita_auto_complete_app);
	    editor.putBoolean("ClienteSetupObj_prefixada", estimativaPrefixada);

	    // Commit the edits!
	    editor.commit();
	}
	
	/**
	 * Lazily builds the single instance: preferences are read only on the first call, and later
	 * calls return the cached object without rereading. Values written to the file by other code
	 * after that point are therefore not seen here, and ctx is used only on that first call.
	 */
	public static ClienteSetupObj carregar(Context ctx){
		if(instance == null){
			instance = new ClienteSetupObj();
			
			SharedPreferences prefs = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
		    
		    instance.clienteID = prefs.getString("ClienteSetupObj_clienteID", "");
		    instance.nome = prefs.getString("ClienteSetupObj_nome", "");
		    instance.email = prefs.getString("ClienteSetupObj_email", "");
		    instance.telefone = prefs.getString("ClienteSetupObj_telefone", "");
		    instance.status = prefs.getString("ClienteSetupObj_status", "");
		    instance.funcionarioId = prefs.getString("ClienteSetupObj_funcionarioId", "");
		    instance.aceita_ticket = prefs.getString("ClienteSetupObj_ticket", "");
		    instance.aceita_voucher = prefs.getString("ClienteSetupObj_voucher", "");
		    instance.senha = prefs.getString("ClienteSetupObj_senha", "");
		    // With no stored flag type, the TAXI enum's data value is used, the same fallback
		    // carregaFromLoginObj applies when reading the type from the response throws.
		    instance.tipoBandeira = prefs.getString("ClienteSetupObj_tipoBandeira", TipoBandeiraEnum.TAXI.getData());
		    instance.logado = prefs.getBoolean("ClienteSetupObj_logado", false);
		    // Resolved once, at first load, from the observacao string resource;
		    // carregaFromLoginObj uses the same resource when the response caption cannot be read.
		    instance.legendaObservacao = prefs.getString("ClienteSetupObj_legendaobservacao", ctx.getResources().getString(R.string.observacao));
		    instance.bandeiraAgregradora = prefs.getBoolean("ClienteSetupObj_agregadora", false);
		    instance.observacaoObrigatoria = prefs.getBoolean("ClienteSetupObj_oo", false);
		    instance.selecaoTaxista = prefs.getBoolean("ClienteSetupObj_st", false);
		    instance.voucherObrigatorio = prefs.getBoolean("ClienteSetupObj_vo", false);
		    instance.exibeSerieVoucher = prefs.getBoolean("ClienteSetupObj_esv", false);
		    instance.serieVoucherObrigatoria = prefs.getBoolean("ClienteSetupObj_svo", false);
		    instance.exigirAtivacaoCliente = prefs.getBoolean("ClienteSetupObj_eac", false);
		    instance.apenasEticket = prefs.getBoolean("ClienteSetupObj_aet", false);
		    // primeiraVez is the one flag that defaults to true, so a fresh install reports a
		    // first run until something sets it to false and saves.
		    instance.primeiraVez = prefs.getBoolean("ClienteSetupObj_firstTime", true);
		    instance.permiteAgendarCorrida =  prefs.getBoolean("ClienteSetupObj_permitirAgendarCorrida", false);
		    instance.exibir_endereco_desejado = prefs.getBoolean("ClienteSetupObj_ebed", false);
		    instance.exigir_endereco_desejado = prefs.getBoolean("ClienteSetupObj_exed", false);
		    instance.exibir_estimativa_corrida = prefs.getBoolean("ClienteSetupObj_exec", false);
		    instance.habilita_auto_complete_app = prefs.getBoolean("ClienteSetupObj_haca", false);
		    instance.estimativaPrefixada = prefs.getBoolean("ClienteSetupObj_prefixada", false);
		}
		
		return instance;
	}
	
	/**
	 * Replaces the profile with a login response, persists it, and then hands the passenger
	 * history, the address list and the voucher flag list to other holders. Because salvar runs
	 * before those three steps, the profile is already stored if one of them throws. email and
	 * senha come from the caller; senha is stored exactly as given. Every other field is copied
	 * from loginObj.getResponse() as is, apart from the aggregator flag, the e-mail choice and the
	 * two reads wrapped in try blocks.
	 */
	public void carregaFromLoginObj(Context ctx, LoginObj loginObj, String email, String senha){
		// Chooses which e-mail to keep: with CPF login on, the caller's email argument is stored;
		// otherwise the address in the response.
		Boolean loginCPF = Util.getLoginCPF(ctx);
		
		// Any value other than the string "0" counts as an aggregator: "0" gives false, "1" gives
		// true, and a null value also gives true because "0".equals(null) is false.
		setBandeiraAgregradora(!("0".equals(loginObj.getResponse().getBandeira().getAgregadora())));
		setClienteID(loginObj.getResponse().getId());
		setNome(loginObj.getResponse().getNome_razao());
		if (loginCPF) {
			setEmail(email);
		} else {
			setEmail(loginObj.getResponse().getEmail());
		}
		setSenha(senha);
		// Any exception while reading the caption falls back to the observacao resource string,
		// matching the default in carregar.
		try {
			setLegendaObservacao(loginObj.getResponse().getLegenda_observacao());
		} catch (Exception e) {
			setLegendaObservacao(ctx.getResources().getString(R.string.observacao));
		}
		// Same pattern: if reading the flag type throws, the TAXI enum value is stored instead.
		try {
			setTipoBandeira(loginObj.getResponse().getTipo_bandeira());
		} catch (Exception e) {
			setTipoBandeira(TipoBandeiraEnum.TAXI.getData());
		}
		setTelefone(loginObj.getResponse().getTelefone());
		setStatus(loginObj.getResponse().getFuncionario().getStatus());
		setFuncionarioId(loginObj.getResponse().getFuncionario().getId());
		setAceita_ticket(loginObj.getResponse().getFuncionario().getAceitaTicket());
		setAceita_voucher(loginObj.getResponse().getFuncionario().getAceitaVoucher());
		// Set to true without condition; apart from setLogado itself, forcarLogout is the only
		// code here that clears it.
		setLogado(true);
		setObservacaoObrigatoria(loginObj.getResponse().getObservacao_obrigatoria_app());
		setSelecaoTaxista(loginObj.getResponse().getPermite_selecao_taxista_app());
		setPermitidoAgendarCorrida(loginObj.getResponse().getPermite_agendamento_app());
		setVoucherObrigatorio(loginObj.getResponse().getNumero_voucher_obrigatorio());
		setExibeSerieVoucher(loginObj.getResponse().getExibe_serie_voucher());
		setSerieVoucherObrigatoria(loginObj.getResponse().getSerie_voucher_obrigatoria());
		setExigirAtivacaoCliente(loginObj.getResponse().getExigir_ativacao_cliente());
		setApenasEticket(loginObj.getResponse().getApenas_eticket());
		setExibir_estimativa_corrida(loginObj.getResponse().getExibir_estimativa_corrida());
		setExigir_endereco_desejado(loginObj.getResponse().getExigir_endereco_desejado());
		setExibir_endereco_desejado(loginObj.getResponse().getExibir_endereco_desejado());
		setHabilita_auto_complete_app(loginObj.getResponse().getHabilita_auto_complete_app());
		setEstimativaPrefixada(loginObj.getResponse().getEstimativa_prefixada_app());

		// Persists the profile before the history, address and voucher flag steps below.
		salvar(ctx);

		// The passenger history goes to the separate ClienteHistoricoObj singleton and is not
		// written by salvar.
		ClienteHistoricoObj historicoObj = ClienteHistoricoObj.getInstance();

		historicoObj.setHistorico_passageiro(loginObj.getResponse().getHistorico_passageiro());

		// Called after salvar, with its return value discarded.
		ListaEnderecosObj.getStaticResponse(ctx);

		// Passes the response's voucher flag list to BandeiraUtil along with the Context.
		BandeiraUtil.setListaBandeiras(ctx, loginObj.getResponse().getBandeirasVoucher());

	}

	public String getClienteID() {
		return clienteID;
	}

	public void setClienteID(String clienteID) {
		this.clienteID = clienteID;
	}
	
	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFuncionarioId() {
		return funcionarioId;
	}

	public void setFuncionarioId(String funcionarioId) {
		this.funcionarioId = funcionarioId;
	}

	public String getAceita_ticket() {
		return aceita_ticket;
	}

	public void setAceita_ticket(String aceita_ticket) {
		this.aceita_ticket = aceita_ticket;
	}
	
	public String getAceita_voucher() {
		return aceita_voucher;
	}

	public void setAceita_voucher(String aceita_voucher) {
		this.aceita_voucher = aceita_voucher;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}
	
	public Boolean getLogado() {
		return logado;
	}

	public void setLogado(Boolean logado) {
		this.logado = logado;
	}
	
	/**
	 * True unless the aggregator value in the last login response was the string "0"; see
	 * carregaFromLoginObj.
	 */
	public Boolean getBandeiraAgregradora() {
		return bandeiraAgregradora;
	}

	public void setBandeiraAgregradora(Boolean bandeiraAgregradora) {
		this.bandeiraAgregradora = bandeiraAgregradora;
	}
	
	/**
	 * Goes through carregar, so it loads from preferences if nothing has loaded yet, then clears
	 * only the logged-in flag and saves. Name, e-mail, password and the other flags stay stored,
	 * and the in-memory forceLogout flag is left as it was.
	 */
	public static void forcarLogout(Context ctx){
		ClienteSetupObj obj = ClienteSetupObj.carregar(ctx);
		obj.setLogado(false);
		obj.salvar(ctx);
	}

	public String getLegendaObservacao() {
		return legendaObservacao;
	}

	public void setLegendaObservacao(String legendaObservacao) {
		this.legendaObservacao = legendaObservacao;
	}

	public Boolean getObservacaoObrigatoria() {
		return observacaoObrigatoria;
	}

	public void setObservacaoObrigatoria(Boolean observacaoObrigatoria) {
		this.observacaoObrigatoria = observacaoObrigatoria;
	}

	public Boolean getSelecaoTaxista() {
		return selecaoTaxista;
	}

	public void setSelecaoTaxista(Boolean selecaoTaxista) {
		this.selecaoTaxista = selecaoTaxista;
	}

	public Boolean getVoucherObrigatorio() {
		return voucherObrigatorio;
	}

	public void setVoucherObrigatorio(Boolean voucherObrigatorio) {
		this.voucherObrigatorio = voucherObrigatorio;
	}

	public Boolean getExibeSerieVoucher() {
		return exibeSerieVoucher;
	}

	public void setExibeSerieVoucher(Boolean exibeSerieVoucher) {
		this.exibeSerieVoucher = exibeSerieVoucher;
	}

	public Boolean getSerieVoucherObrigatoria() {
		return serieVoucherObrigatoria;
	}

	public void setSerieVoucherObrigatoria(Boolean serieVoucherObrigatoria) {
		this.serieVoucherObrigatoria = serieVoucherObrigatoria;
	}

	public Boolean getExigirAtivacaoCliente() {
		return exigirAtivacaoCliente;
	}

	public void setExigirAtivacaoCliente(Boolean exigirAtivacaoCliente) {
		this.exigirAtivacaoCliente = exigirAtivacaoCliente;
	}

	public Boolean getApenasEticket() {
		return apenasEticket;
	}

	public void setApenasEticket(Boolean apenasEticket) {
		this.apenasEticket = apenasEticket;
	}

	public Boolean getPrimeiraVez() {
		return primeiraVez;
	}

	public void setPrimeiraVez(Boolean primeiraVez) {
		this.primeiraVez = primeiraVez;
	}

	public boolean isForceLogout() {
		return forceLogout;
	}

	public void setForceLogout(boolean forceLogout) {
		this.forceLogout = forceLogout;
	}

	public String getMessageLogout() {
		return messageLogout;
	}

	public void setMessageLogout(String messageLogout) {
		this.messageLogout = messageLogout;
	}

	public String getTipoBandeira() {
		return tipoBandeira;
	}

	public void setTipoBandeira(String tipoBandeira) {
		this.tipoBandeira = tipoBandeira;
	}
	
	/**
	 * The accessor names differ from both the field (permiteAgendarCorrida) and the preference key
	 * (permitirAgendarCorrida); carregaFromLoginObj fills it from permite_agendamento_app.
	 */
	public void setPermitidoAgendarCorrida(Boolean permitidoAgendarCorrida) {
		this.permiteAgendarCorrida = permitidoAgendarCorrida;
	}
	
	public Boolean isPermitidoAgendarCorrida(){
		return permiteAgendarCorrida;
	}

	public Boolean getExibir_endereco_desejado() {
		return exibir_endereco_desejado;
	}

	public void setExibir_endereco_desejado(Boolean exibir_endereco_desejado) {
		this.exibir_endereco_desejado = exibir_endereco_desejado;
	}

	public Boolean getExigir_endereco_desejado() {
		return exigir_endereco_desejado;
	}

	public void setExigir_endereco_desejado(Boolean exigir_endereco_desejado) {
		this.exigir_endereco_desejado = exigir_endereco_desejado;
	}

	public Boolean getExibir_estimativa_corrida() {
		return exibir_estimativa_corrida;
	}

	public void setExibir_estimativa_corrida(Boolean exibir_estimativa_corrida) {
		this.exibir_estimativa_corrida = exibir_estimativa_corrida;
	}

	public Boolean getHabilita_auto_complete_app() {
		return habilita_auto_complete_app;
	}

	public void setHabilita_auto_complete_app(Boolean permite_auto_complete_app) {
		this.habilita_auto_complete_app = permite_auto_complete_app;
	}

	public void setEstimativaPrefixada(Boolean estimativa_prefixada_app) {
		this.estimativaPrefixada = estimativa_prefixada_app;
	}
	
	/**
	 * Unlike the other flag getters, this returns a primitive boolean, so the stored Boolean is
	 * unboxed on each call.
	 */
	public boolean getEstimativaPrefixada(){
		return this.estimativaPrefixada;
	}
	
}
