/*
 * Holds a list of finished rides as an array of nested records. Each ride carries its start
 * address, its coordinates and a departure city, and that city holds a state record. The two id
 * fields are set only through the two-argument constructor or the setters. They are transient, so
 * Java serialization skips them and writes only the response array with its nested records. The
 * nested types are non-static inner classes, so each instance keeps a reference to an enclosing
 * HistoricoCorridasFinalizadasObj and must be created from one.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

import java.io.Serializable;

public class HistoricoCorridasFinalizadasObj extends DefaultObj {

	private static final long serialVersionUID = -4104962196013838431L;
	
	@SuppressWarnings("unused")
	private transient String user_id;
	@SuppressWarnings("unused")
	private transient String cliente_id;
	
	/**
	 * This is null until setResponse runs or a deserializer fills it. getResponse hands back this
	 * same array, so a caller that edits it changes this object's contents.
	 */
	private CorridaFinalizadaJson[] response;
	
	/**
	 * The parameters use_id and cli_id go into user_id and cliente_id. Only the implicit
	 * no-argument DefaultObj constructor runs before that.
	 */
	public HistoricoCorridasFinalizadasObj(String use_id, String cli_id) {
		this.user_id = use_id;
		this.cliente_id = cli_id;
	}
	
	/**
	 * Leaves both ids and the response null.
	 */
	public HistoricoCorridasFinalizadasObj() {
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

	public CorridaFinalizadaJson[] getResponse() {
		return response;
	}
	public void setResponse(CorridaFinalizadaJson[] response) {
		this.response = response;
	}




	/**
	 * Departure city of a ride. Its state is kept in the nested UF record, which may be null.
	 */
	public class Cidade implements Serializable {

		private static final long serialVersionUID = -3634410677538587569L;

		private String id;
		private String nome_cidade;
		private UF uf;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getNome_cidade() {
			return nome_cidade;
		}
		public void setNome_cidade(String nome_cidade) {
			this.nome_cidade = nome_cidade;
		}
		public UF getUf() {
			return uf;
		}
		public void setUf(UF uf) {
			this.uf = uf;
		}

	}
	/**
	 * One finished ride. Request, start and end times stay as raw strings, so no parsing or time
	 * zone handling happens here. Latitude and longitude are boxed Double and may be null.
	 */
	public class CorridaFinalizadaJson implements Serializable {

		private static final long serialVersionUID = -3002078861138680797L;

		private String id;
		private String data_hora_solicitacao;
		private String inicio_corrida;
		private String final_corrida;
		private String apelido_endereco_partida;
		private String endereco_partida;
		private String complemento_partida;
		private String cep_partida;
		private String bairro_partida;
		private Double lat_partida;
		private Double lng_partida;
		private String aceite;
		/**
		 * This is the only nested record in a ride. A caller reading getCidadePartida().getUf()
		 * must check each level for null.
		 */
		private Cidade cidadePartida;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getData_hora_solicitacao() {
			return data_hora_solicitacao;
		}

		public void setData_hora_solicitacao(String data_hora_solicitacao) {
			this.data_hora_solicitacao = data_hora_solicitacao;
		}

		public String getInicio_corrida() {
			return inicio_corrida;
		}

		public void setInicio_corrida(String inicio_corrida) {
			this.inicio_corrida = inicio_corrida;
		}

		public String getFinal_corrida() {
			return final_corrida;
		}

		public void setFinal_corrida(String final_corrida) {
			this.final_corrida = final_corrida;
		}

		public String getApelido_endereco_partida() {
			return apelido_endereco_partida;
		}

		public void setApelido_endereco_partida(String apelido_endereco_partida) {
			this.apelido_endereco_partida = apelido_endereco_partida;
		}

		public String getEndereco_partida() {
			return endereco_partida;
		}

		public void setEndereco_partida(String endereco_partida) {
			this.endereco_partida = endereco_partida;
		}

		public String getComplemento_partida() {
			return complemento_partida;
		}

		public void setComplemento_partida(String complemento_partida) {
			this.complemento_partida = complemento_partida;
		}

		public String getCep_partida() {
			return cep_partida;
		}

		public void setCep_partida(String cep_partida) {
			this.cep_partida = cep_partida;
		}

		public String getBairro_partida() {
			return bairro_partida;
		}

		public void setBairro_partida(String bairro_partida) {
			this.bairro_partida = bairro_partida;
		}

		public Double getLat_partida() {
			return lat_partida;
		}

		public void setLat_partida(Double lat_partida) {
			this.lat_partida = lat_partida;
		}

		public Double getLng_partida() {
			return lng_partida;
		}

		public void setLng_partida(Double lng_partida) {
			this.lng_partida = lng_partida;
		}

		public String getAceite() {
			return aceite;
		}

		public void setAceite(String aceite) {
			this.aceite = aceite;
		}

		public Cidade getCidadePartida() {
			return cidadePartida;
		}

		public void setCidadePartida(Cidade cidadePartida) {
			this.cidadePartida = cidadePartida;
		}
	}
	/**
	 * State record under Cidade. fuso_horario is stored as plain text and is not parsed here.
	 */
	public class UF implements Serializable {

		private static final long serialVersionUID = 547345595404480982L;
		private String id;
		private String sigla;
		private String nome;
		private String fuso_horario;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getSigla() {
			return sigla;
		}
		public void setSigla(String sigla) {
			this.sigla = sigla;
		}
		public String getNome() {
			return nome;
		}
		public void setNome(String nome) {
			this.nome = nome;
		}
		public String getFuso_horario() {
			return fuso_horario;
		}
		public void setFuso_horario(String fuso_horario) {
			this.fuso_horario = fuso_horario;
		}


	}
}
