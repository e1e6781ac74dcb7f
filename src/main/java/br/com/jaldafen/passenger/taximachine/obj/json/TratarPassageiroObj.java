/*
 * Models the data for creating or using a passenger: the request values user_id, op and the
 * cliente fields, and the reply in response. The outer accessors for telefone, nome, senha, email,
 * login and senha_atual keep no state of their own. They forward to the single
 * TratarPassageiroCliente held in cliente, so a value set here ends up in that nested object. The
 * reply type TratarPassageiroJson holds a Funcionario, an array of BandeirasVoucher and a
 * Bandeira. Its yes/no fields are stored as strings but read back as Boolean.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.util.Util;

/**
 * Objeto com todos os possíveis dados de passageiro retornados como resposta na
 * hora de criar ou usar um passageiro.
 * 
 */
public class TratarPassageiroObj extends DefaultObj {

	private static final long serialVersionUID = 5852489845662378873L;

	/**
	 * user_id, op and cliente are transient, so Java serialization skips them and, of this class's
	 * own fields, only response is written.
	 */
	private transient String user_id;
	private transient String op;
	/**
	 * Created eagerly so the delegating accessors below can forward to it without a null check;
	 * there is no setter, so it is never replaced here.
	 */
	private transient TratarPassageiroCliente cliente = new TratarPassageiroCliente();

	/**
	 * There is no setter, so response is only ever set by code that writes the field directly
	 * rather than through an accessor.
	 */
	private TratarPassageiroJson response;

	public TratarPassageiroJson getResponse() {
		return response;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public TratarPassageiroCliente getCliente() {
		return cliente;
	}

	/**
	 * The accessors from here through setSenha_atual forward to the matching member of cliente, so
	 * reading one back returns whatever was last set through either object.
	 */
	public String getTelefone() {
		return cliente.getTelefone();
	}

	public void setTelefone(String telefone) {
		cliente.setTelefone(telefone);
	}

	public String getNome_razao() {
		return cliente.getNome_razao();
	}

	public void setNome_razao(String nome_razao) {
		cliente.setNome_razao(nome_razao);
	}

	public String getSenha() {
		return cliente.getSenha();
	}

	public void setSenha(String senha) {
		cliente.setSenha(senha);
	}

	public String getEmail() {
		return cliente.getEmail();
	}

	public void setEmail(String email) {
		cliente.setEmail(email);
	}

	/**
	 * Reads the inner class's private field directly, which the enclosing class is allowed to do;
	 * the result is the same as calling cliente.getLogin().
	 */
	public String getLogin() {
		return cliente.login;
	}

	public void setLogin(String login) {
		cliente.setLogin(login);
	}

	public String getSenha_atual() {
		return cliente.senha_atual;
	}

	public void setSenha_atual(String senha_atual) {
		cliente.setSenha_atual(senha_atual);
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	/**
	 * Non-static inner class, so each instance is bound to an enclosing TratarPassageiroObj and
	 * must be created through one, as the cliente initializer does.
	 */
	public class TratarPassageiroCliente {
		private String email;
		private String nome;
		private String telefone;
		private String senha;
		private String login;
		private String senha_atual;

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getSenha() {
			return senha;
		}

		public void setSenha(String senha) {
			this.senha = senha;
		}

		public String getTelefone() {
			return telefone;
		}

		public void setTelefone(String telefone) {
			this.telefone = telefone;
		}

		public String getNome_razao() {
			return nome;
		}

		/**
		 * The value passed as nome_razao is stored in the field nome, so anything that maps by
		 * field name sees it under nome.
		 */
		public void setNome_razao(String nome_razao) {
			this.nome = nome_razao;
		}

		public String getLogin() {
			return login;
		}

		public void setLogin(String login) {
			this.login = login;
		}

		public String getSenha_atual() {
			return senha_atual;
		}

		public void setSenha_atual(String senha_atual) {
			this.senha_atual = senha_atual;
		}
	}

	/**
	 * The reply data; like Funcionario, BandeirasVoucher and Bandeira below, it is a non-static
	 * inner class and needs an enclosing TratarPassageiroObj to exist.
	 */
	public class TratarPassageiroJson {

		private String id;
		private String email;
		private String nome;
		private String telefone;
		private String mensagem;
		private Funcionario funcionario;
		private BandeirasVoucher[] bandeirasVoucher;
		private Bandeira bandeira;
		private String legenda_observacao;
		/**
		 * The flag fields from here through apenas_eticket hold the raw strings; their getters
		 * turn them into Boolean, while tipo_bandeira is returned unchanged.
		 */
		private String observacao_obrigatoria_app;
		private String permite_selecao_taxista_app;
		private String serie_voucher_obrigatoria;
		private String numero_voucher_obrigatorio;
		private String exibe_serie_voucher;
		private String exigir_ativacao_cliente;
		private String apenas_eticket;
		private String tipo_bandeira;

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

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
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

		/**
		 * True only when Util.ehVazio does not report the raw value as empty and the value is not
		 * exactly "0": "1" gives true, "0" gives false. The other Boolean getters in this class
		 * use the same rule.
		 */
		public Boolean getObservacao_obrigatoria_app() {
			return !Util.ehVazio(observacao_obrigatoria_app) && !"0".equals(observacao_obrigatoria_app);
		}

		/**
		 * Takes the raw string rather than a Boolean, so the setter's type differs from the
		 * getter's.
		 */
		public void setObservacao_obrigatoria_app(String observacao_obrigatoria_app) {
			this.observacao_obrigatoria_app = observacao_obrigatoria_app;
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
	}

	/**
	 * Unlike the flags in TratarPassageiroJson, aceita_ticket and aceita_voucher are returned here
	 * as raw strings, with no conversion.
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
		 * The accessor name getAceitaTicket differs from the field aceita_ticket it reads, and the
		 * same holds for aceita_voucher.
		 */
		public String getAceitaTicket() {
			return aceita_ticket;
		}

		public void setAceitaTicket(String aceitaTicket) {
			this.aceita_ticket = aceitaTicket;
		}

		public String getAceitaVoucher() {
			return aceita_voucher;
		}

		public void setAceitaVoucher(String aceitaVoucher) {
			this.aceita_voucher = aceitaVoucher;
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

	/**
	 * One element of the bandeirasVoucher array held by TratarPassageiroJson.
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
	
	/**
	 * Holds the single agregadora value reached through TratarPassageiroJson.bandeira, as a raw
	 * string.
	 */
	public class Bandeira {
		private String agregadora;

		public String getAgregadora() {
			return agregadora;
		}

		public void setAgregadora(String agregadora) {
			this.agregadora = agregadora;
		}
	}
}
