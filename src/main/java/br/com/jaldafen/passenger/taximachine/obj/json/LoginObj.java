/*
 * Holds one login exchange: the credentials and user id set by the caller, and the result kept in
 * a UsuarioLogadoJson with its nested Funcionario, Bandeira and BandeirasVoucher records. The
 * request fields are transient, so Java serialization of a LoginObj leaves them out. Most response
 * options are stored as strings, and their getters turn them into booleans with one shared rule.
 * The nested types are non-static inner classes, so each of their instances belongs to an
 * enclosing LoginObj.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.rota.json.LatLongObj;
import br.com.jaldafen.passenger.taximachine.util.Util;

public class LoginObj extends DefaultObj {

	private static final long serialVersionUID = -3519027222594660794L;

	/**
	 * Request-side values; being transient, they are skipped by Java serialization, unlike
	 * response below.
	 */
	private transient String				user_id;
	private transient String				login;
	private transient String				senha;	

	/**
	 * Result of the login; it stays null until setResponse is called.
	 */
	private UsuarioLogadoJson				response;

	public LoginObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public String getSenha() {
		return senha;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}

	public UsuarioLogadoJson getResponse() {
		return response;
	}
	public void setResponse(UsuarioLogadoJson response) {
		this.response = response;
	}

	/**
	 * An instance can only be made through an enclosing LoginObj, for example outer.new
	 * UsuarioLogadoJson().
	 */
	public class UsuarioLogadoJson {

		private String							id;
		private String 							nome;
		private String 							telefone;
		private String 							email;
		private String							mensagem;
		private Funcionario						funcionario;
		private Bandeira						bandeira;
		/**
		 * Stays null until set; the getter hands back this same array, not a copy.
		 */
		private BandeirasVoucher				bandeirasVoucher[];

		/**
		 * Raw option strings; except for legenda_observacao and tipo_bandeira, their getters
		 * return a Boolean worked out from the text.
		 */
		private String							legenda_observacao;
		private String							tipo_bandeira;
		private String							observacao_obrigatoria_app;
		private String							permite_agendamento_app;
		private String							permite_selecao_taxista_app;
		private String							numero_voucher_obrigatorio;
		private String							exibe_serie_voucher;
		private String							serie_voucher_obrigatoria;
		private String							exigir_ativacao_cliente;
		private String							apenas_eticket;

		private String 							exibir_estimativa_corrida;
		private String 							exibir_endereco_desejado;
		private String 							exigir_endereco_desejado;
		private LatLongObj 						historico_passageiro[];
		/**
		 * Held as an int rather than a string; its getter is true only for exactly 1, so 0, 2 or
		 * -1 all read as false.
		 */
		private int 							habilita_auto_complete_app;
		
		private String							estimativa_prefixada_app;		
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
		/**
		 * Alias of getNome: both read the same nome field, so setNome_razao and setNome overwrite
		 * each other.
		 */
		public String getNome_razao() {
			return nome;
		}
		public void setNome_razao(String nome_razao) {
			this.nome = nome_razao;
		}
		public String getTelefone() {
			return telefone;
		}
		public void setTelefone(String telefone) {
			this.telefone = telefone;
		}
		public String getMensagem() {
			return mensagem;
		}
		public void setMensagem(String mensagem) {
			this.mensagem = mensagem;
		}

		public Funcionario getFuncionario() {
			return funcionario;
		}
		public void setFuncionario(Funcionario funcionario) {
			this.funcionario = funcionario;
		}
		public BandeirasVoucher[] getBandeirasVoucher() {
			return bandeirasVoucher;
		}
		public void setBandeirasVoucher(BandeirasVoucher[] bandeirasVoucher) {
			this.bandeirasVoucher = bandeirasVoucher;
		}
		public Bandeira getBandeira() {
			return bandeira;
		}
		public void setBandeira(Bandeira bandeira) {
			this.bandeira = bandeira;
		}
		public String getLegenda_observacao() {
			return legenda_observacao;
		}
		public void setLegenda_observacao(String legenda_observacao) {
			this.legenda_observacao = legenda_observacao;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}
		/**
		 * True unless Util.ehVazio reports the value as empty or it is exactly "0": "1" gives
		 * true, "0" gives false, and "00" or "false" still give true because only the literal "0"
		 * is matched. Every Boolean getter in this class applies this same rule to its own field.
		 */
		public Boolean getObservacao_obrigatoria_app() {
			return !Util.ehVazio(observacao_obrigatoria_app) && !"0".equals(observacao_obrigatoria_app);
		}
		public void setObservacao_obrigatoria_app(String observacao_obrigatoria_app) {
			this.observacao_obrigatoria_app = observacao_obrigatoria_app;
		}
		public Boolean getPermite_agendamento_app() {
			return !Util.ehVazio(permite_agendamento_app) && !"0".equals(permite_agendamento_app);
		}
		public void setPermite_agendamento_app(String permite_agendamento_app) {
			this.permite_agendamento_app = permite_agendamento_app;
		}
		public Boolean getPermite_selecao_taxista_app() {
			return !Util.ehVazio(permite_selecao_taxista_app) && !"0".equals(permite_selecao_taxista_app);
		}
		public void setPermite_selecao_taxista_app(String permite_selecao_taxista_app) {
			this.permite_selecao_taxista_app = permite_selecao_taxista_app;
		}

		public Boolean getNumero_voucher_obrigatorio() {
			return !Util.ehVazio(numero_voucher_obrigatorio) && !"0".equals(numero_voucher_obrigatorio);
		}

		public void setNumero_voucher_obrigatorio(String numero_voucher_obrigatorio) {
			this.numero_voucher_obrigatorio = numero_voucher_obrigatorio;
		}

		public Boolean getExibe_serie_voucher() {
			return !Util.ehVazio(exibe_serie_voucher) && !"0".equals(exibe_serie_voucher);
		}

		public void setExibe_serie_voucher(String exibe_serie_voucher) {
			this.exibe_serie_voucher = exibe_serie_voucher;
		}

		public Boolean getSerie_voucher_obrigatoria() {
			return !Util.ehVazio(serie_voucher_obrigatoria) && !"0".equals(serie_voucher_obrigatoria);
		}

		public void setSerie_voucher_obrigatoria(String serie_voucher_obrigatoria) {
			this.serie_voucher_obrigatoria = serie_voucher_obrigatoria;
		}

		public Boolean getExigir_ativacao_cliente() {
			return !Util.ehVazio(exigir_ativacao_cliente) && !"0".equals(exigir_ativacao_cliente);
		}
		public void setExigir_ativacao_cliente(String exigir_ativacao_cliente) {
			this.exigir_ativacao_cliente = exigir_ativacao_cliente;
		}
		public Boolean getApenas_eticket() {
			return !Util.ehVazio(apenas_eticket) && !"0".equals(apenas_eticket);
		}
		public void setApenas_eticket(String apenas_eticket) {
			this.apenas_eticket = apenas_eticket;
		}

		public String getTipo_bandeira() {
			return tipo_bandeira;
		}
		public void setTipo_bandeira(String tipo_bandeira) {
			this.tipo_bandeira = tipo_bandeira;
		}
		public Boolean getExibir_estimativa_corrida() {
			return !Util.ehVazio(this.exibir_estimativa_corrida) && !"0".equals(this.exibir_estimativa_corrida);
		}
		public void setExibir_estimativa_corrida(String exibir_estimativa_corrida) {
			this.exibir_estimativa_corrida = exibir_estimativa_corrida;
		}
		public Boolean getExibir_endereco_desejado() {
			return !Util.ehVazio(this.exibir_endereco_desejado) && !"0".equals(this.exibir_endereco_desejado);
		}
		public void setExibir_endereco_desejado(String exibir_endereco_desejado) {
			this.exibir_endereco_desejado = exibir_endereco_desejado;
		}
		public Boolean getExigir_endereco_desejado() {
			return !Util.ehVazio(this.exigir_endereco_desejado) && !"0".equals(this.exigir_endereco_desejado);
		}
		public void setExigir_endereco_desejado(String exigir_endereco_desejado) {
			this.exigir_endereco_desejado = exigir_endereco_desejado;
		}
		public boolean getHabilita_auto_complete_app() {
			return this.habilita_auto_complete_app == 1;
		}
		/**
		 * Returns the stored array itself, so changing its elements changes this object.
		 */
		public LatLongObj[] getHistorico_passageiro() {
			return historico_passageiro;
		}
		public void setHistorico_passageiro(LatLongObj[] historico_passageiro) {
			this.historico_passageiro = historico_passageiro;
		}
		public Boolean getEstimativa_prefixada_app() {
			return !Util.ehVazio(this.estimativa_prefixada_app) && !"0".equals(this.estimativa_prefixada_app);
		}
		public void setEstimativa_prefixada_app(String estimativa_prefixada_app) {
			this.estimativa_prefixada_app = estimativa_prefixada_app;
		}
	}

	/**
	 * Element type of UsuarioLogadoJson.bandeirasVoucher; like the other nested types, it needs an
	 * enclosing LoginObj to be created.
	 */
	public class BandeirasVoucher {

		private String id;
		private String nome;
		private String razao_social;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getNome() {
			return nome;
		} 
		public void setNome(String nome) {
			this.nome = nome;
		}
		public String getRazao_social() {
			return razao_social;
		}
		public void setRazao_social(String razao_social) {
			this.razao_social = razao_social;
		}
	}
	
	public class Bandeira {

		private String agregadora;
		
		public String getAgregadora() {
			return agregadora;
		}
		public void setAgregadora(String agregadora) {
			this.agregadora = agregadora;
		}

	}

	/**
	 * Record behind UsuarioLogadoJson.funcionario; every field is a plain string, returned without
	 * conversion.
	 */
	public class Funcionario {

		private String id;
		private String status;
		private String aceita_ticket;
		private String aceita_voucher;
		private String empresa_id;
		private String centro_custo_id;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		/**
		 * Camel-case accessor pair for the aceita_ticket field; the aceita_voucher accessors below
		 * follow the same pattern.
		 */
		public String getAceitaTicket() {
			return aceita_ticket;
		}
		public void setAceitaTicket(String aceita_ticket) {
			this.aceita_ticket = aceita_ticket;
		}
		public String getAceitaVoucher() {
			return aceita_voucher;
		}
		public void setAceitaVoucher(String aceita_voucher) {
			this.aceita_voucher = aceita_voucher;
		}
		public String getEmpresa_id() {
			return empresa_id;
		}
		public void setEmpresa_id(String empresa_id) {
			this.empresa_id = empresa_id;
		}

		public String getCentro_custo_id() {
			return centro_custo_id;
		}

		public void setCentro_custo_id(String centro_custo_id) {
			this.centro_custo_id = centro_custo_id;
		}
	}
}
