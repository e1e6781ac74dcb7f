/*
 * Holds a list of ratings as an array of AvaliacaoJson records. Each rating names the rated driver
 * through a Taxista record, which can in turn carry a RelacionamentoCliente record. The user_id
 * and cliente_id pair is set through the two-argument constructor or the setters. That pair is
 * transient, so Java serialization writes only the response array and its nested records. All
 * nested types are non-static inner classes tied to an enclosing ListaAvaliacoesObj.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

import java.io.Serializable;

public class ListaAvaliacoesObj extends DefaultObj {
	
	private static final long serialVersionUID = -791962282054831955L;
	
	@SuppressWarnings("unused")
	private transient String user_id;
	@SuppressWarnings("unused")
	private transient String cliente_id;
	
	/**
	 * getResponse returns this array as it is, with no copy. It stays null until set.
	 */
	private AvaliacaoJson[] response;
	
	public ListaAvaliacoesObj(String use_id, String cli_id) {
		this.user_id = use_id;
		this.cliente_id = cli_id;
	}
	
	public ListaAvaliacoesObj() {
		super();
	}
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public AvaliacaoJson[] getResponse() {
		return response;
	}
	public void setResponse(AvaliacaoJson[] response) {
		this.response = response;
	}


	/**
	 * One rating. The score and its date are kept as strings, so no numeric or date check happens
	 * here.
	 */
	public class AvaliacaoJson implements Serializable {

		private static final long serialVersionUID = -8887726460559620156L;

		private String id;
		private String avaliacao;
		private String observacao_avaliacao;
		private String data_hora_avaliacao;
		private Taxista taxista;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getAvaliacao() {
			return avaliacao;
		}
		public void setAvaliacao(String avaliacao) {
			this.avaliacao = avaliacao;
		}
		public String getObservacao_avaliacao() {
			return observacao_avaliacao;
		}
		public void setObservacao_avaliacao(String observacao_avaliacao) {
			this.observacao_avaliacao = observacao_avaliacao;
		}
		public String getData_hora_avaliacao() {
			return data_hora_avaliacao;
		}
		public void setData_hora_avaliacao(String data_hora_avaliacao) {
			this.data_hora_avaliacao = data_hora_avaliacao;
		}
		public Taxista getTaxista() {
			return taxista;
		}
		public void setTaxista(Taxista taxista) {
			this.taxista = taxista;
		}
	}
	/**
	 * Nested under Taxista. tipo_relacionamento is free text and is not checked against any set of
	 * values.
	 */
	public class RelacionamentoCliente implements Serializable {

		private static final long serialVersionUID = 4986952516794408665L;

		private String id;
		private String tipo_relacionamento;
		
		public String getTipo_relacionamento() {
			return tipo_relacionamento;
		}
		public void setTipo_relacionamento(String tipo_relacionamento) {
			this.tipo_relacionamento = tipo_relacionamento;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		
		
		
	}
	public class Taxista implements Serializable {

		private static final long serialVersionUID = 8999125630110464439L;

		private String id;
		private String avaliacao_media;
		private String nome;
		private String status_taxi;
		/**
		 * This may be null, so a caller reaching
		 * getRelacionamentoCliente().getTipo_relacionamento() must check it first.
		 */
		private RelacionamentoCliente relacionamentoCliente;

		public RelacionamentoCliente getRelacionamentoCliente() {
			return relacionamentoCliente;
		}

		public void setRelacionamentoCliente(RelacionamentoCliente relacionamentoCliente) {
			this.relacionamentoCliente = relacionamentoCliente;
		}

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getAvaliacao_media() {
			return avaliacao_media;
		}
		/**
		 * The parameter named avaliacao is stored into avaliacao_media. The rating's own score is
		 * held separately in AvaliacaoJson.avaliacao.
		 */
		public void setAvaliacao_media(String avaliacao) {
			this.avaliacao_media = avaliacao;
		}
		public String getNome() {
			return nome;
		}
		public void setNome(String nome) {
			this.nome = nome;
		}
		public String getStatus_taxi() {
			return status_taxi;
		}
		public void setStatus_taxi(String status_taxi) {
			this.status_taxi = status_taxi;
		}
	}
}
