/*
 * Sends user_id and an address as transient request values and receives an address of the same
 * MeuEnderecoObj type in the non-transient response. The address type nests a Cidade and builds a
 * one-line display string from street, district and city name.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.util.Util;

/**
 * 
 * Inclui/Altera um Endereço do Passageiro
 * 
 */
public class TratarEnderecoObj extends DefaultObj {

	private static final long serialVersionUID = -6475830350844348424L;

	private transient String user_id;
	private transient MeuEnderecoObj endereco;

	/**
	 * Same type as the request endereco, so the returned record can replace the sent one directly.
	 */
	private MeuEnderecoObj response;

	public TratarEnderecoObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public MeuEnderecoObj getEndereco() {
		return endereco;
	}
	public void setEndereco(MeuEnderecoObj endereco) {
		this.endereco = endereco;
	}
	public MeuEnderecoObj getResponse() {
		return response;
	}

	public class MeuEnderecoObj {

		private String id;
		private String cliente_id;
		private String apelido;
		private String endereco;
		private String complemento;
		private String cep;
		private String bairro;
		private Double lat;
		private Double lng;
		private Cidade cidade;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getCliente_id() {
			return cliente_id;
		}
		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}
		public String getApelido() {
			return apelido;
		}
		public void setApelido(String apelido) {
			this.apelido = apelido;
		}
		public String getEndereco() {
			return endereco;
		}
		public void setEndereco(String endereco) {
			this.endereco = endereco;
		}
		public String getComplemento() {
			return complemento;
		}
		public void setComplemento(String complemento) {
			this.complemento = complemento;
		}
		public String getCep() {
			return cep;
		}
		public void setCep(String cep) {
			this.cep = cep;
		}
		public String getBairro() {
			return bairro;
		}
		public void setBairro(String bairro) {
			this.bairro = bairro;
		}
		public Double getLat() {
			return lat;
		}
		public void setLat(Double lat) {
			this.lat = lat;
		}
		public Double getLng() {
			return lng;
		}
		public void setLng(Double lng) {
			this.lng = lng;
		}
		public Cidade getCidade() {
			return cidade;
		}
		public void setCidade(Cidade cidade) {
			this.cidade = cidade;
		}

		/**
		 * Starts from endereco and appends ", bairro" only when Util.ehVazio says bairro is not
		 * empty. It appends ", city name" only when cidade is non-null and its name is not empty.
		 * Example: "Rua A", "Centro" and city "Cidade" give "Rua A, Centro, Cidade"; with an empty
		 * bairro the result is "Rua A, Cidade". If endereco is null, concatenation turns it into
		 * the text "null", and with nothing appended the method returns null.
		 */
		public String getEnderecoCompleto() {
			String s = endereco;
			if (!Util.ehVazio(bairro)) s += ", " + bairro;
			if (cidade != null && !Util.ehVazio(cidade.getNome_cidade())) s += ", " + cidade.getNome_cidade();
			return s;
		}
	}

	/**
	 * Inner class; uf_id is a boxed Integer, so it may be null.
	 */
	public class Cidade {

		private String id;
		private String nome_cidade;
		private Integer uf_id;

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
		public Integer getUf_id() {
			return uf_id;
		}
		public void setUf_id(Integer uf_id) {
			this.uf_id = uf_id;
		}
	}
}
