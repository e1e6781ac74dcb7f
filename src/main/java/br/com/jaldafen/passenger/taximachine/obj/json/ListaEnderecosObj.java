/*
 * Holds a client's saved addresses and builds EnderecoJson records from free text or from an
 * EnderecoObj. A static array shared by every instance caches the address list for the whole
 * process. Reads go through getStaticResponse, which triggers a load via EnderecoUtil when the
 * cache is empty, and writes go through setStaticResponse. Each EnderecoJson can fill itself by
 * splitting a comma- and dash-separated string or by copying an EnderecoObj. It can then render
 * itself as a short or a long display string.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.util.EnderecoUtil;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;

public class ListaEnderecosObj extends DefaultObj {

	private static final long serialVersionUID = -791962282054831955L;

	/**
	 * This field is static, so it lives for the whole process, is shared across all instances and
	 * is not part of Java serialization. It is also separate from the per-instance response.
	 */
	private static EnderecoJson[] staticResponse;
	
	/**
	 * When the cache is null, this asks EnderecoUtil.setMeusEnderecos to load the addresses and
	 * returns a new empty array for this call without waiting. The method never assigns
	 * staticResponse itself, so the list appears only once setStaticResponse is called.
	 */
	public static EnderecoJson[] getStaticResponse(Context ctx) {
		if(staticResponse == null) {
			EnderecoUtil.setMeusEnderecos(ctx);
			return new EnderecoJson[]{};
		} else {
			return staticResponse;
		}
	}
	
	/**
	 * Passing null clears the cache, so the next getStaticResponse call starts a new load.
	 */
	public static void setStaticResponse(EnderecoJson[] _staticResponse) {
		staticResponse = _staticResponse;
	}
	
	@SuppressWarnings("unused")
	private transient String user_id;
	@SuppressWarnings("unused")
	private transient String cliente_id;
	
	private EnderecoJson[] response;
	
	public ListaEnderecosObj(String use_id, String cli_id) {
		this.user_id = use_id;
		this.cliente_id = cli_id;
	}
	
	public ListaEnderecosObj() {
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

	public EnderecoJson[] getResponse() {
		return response;
	}
	public void setResponse(EnderecoJson[] response) {
		this.response = response;
	}


	public class Cidade implements Serializable {

		private static final long serialVersionUID = -9003466043981939099L;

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
	public class EnderecoJson implements Serializable {

		private static final long serialVersionUID = 5833458587578808086L;

		private String cliente_id;
		private String apelido;
		private String id;
		private String endereco;
		private String placeId;

		private double distancia;

		public String getPlaceId() {
			return placeId;
		}

		public void setPlaceId(String id) {
			this.placeId = id;
		}

		public double getDistancia() {
			return distancia;
		}

		public void setDistancia(double distancia) {
			this.distancia = distancia;
		}

		private String complemento;
		private String cep;
		private String bairro;
		private String pais;
		private Double lat;
		private Double lng;
		private Cidade cidade;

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
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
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
			// Every read passes the stored value through Util.apenasAlfanumericos instead of
			// returning it exactly as setCep stored it.
			return Util.apenasAlfanumericos(cep);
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
		public String getPais() {
			return pais;
		}
		public void setPais(String pais) {
			this.pais = pais;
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
		 * Splits a free-text address on commas and dashes and fills endereco, bairro, cidade, cep
		 * and pais from the pieces. Text that Util.ehVazio reports empty is ignored. Only 3, 5 or
		 * 6 comma parts, or 4 parts with an early first comma, are handled; any other count leaves
		 * the record untouched.
		 */
		public void normalizarEnderecoPlaces(String strEndr) {
			if(!Util.ehVazio(strEndr)) {
				String[] arrayComma = strEndr.split(",");

				if(arrayComma.length == 6) {
					// Six parts become five by dropping everything up to the first comma. For
					// example, "X, R, N - B, C - U, P, K" becomes " R, N - B, C - U, P, K".
					strEndr = strEndr.substring(strEndr.indexOf(",") + 1);
					arrayComma = strEndr.split(",");
				}

				if(arrayComma.length == 5) {
					try {
						// Five parts are read as street with number, district, "city - state",
						// postal code and country. For example, "R, N - B, C - U, P, K" gives
						// endereco "R, N", bairro "B", city "C", UF "U", cep "P" and pais "K". The
						// street is cut at the first dash of the whole text, not of a single part.
						setEndereco(strEndr.split("-")[0].trim());

						String[] bairroArray = arrayComma[1].split("-");
						setBairro(bairroArray[bairroArray.length - 1].trim());

						String[] arrayTraco = arrayComma[2].split("-");
						Cidade c = new Cidade();
						c.setNome_cidade(arrayTraco[0].trim());
						UF uf = new UF();
						// If the city part has no dash, arrayTraco[1] throws and the catch
						// swallows it. In that case endereco and bairro set above are kept, while
						// cidade, cep and pais stay as they were.
						uf.setSigla(arrayTraco[1].trim());
						c.setUf(uf);
						setCidade(c);

						setCep(arrayComma[3].trim());
						setPais(arrayComma[4].trim());
					}catch (Exception e) {
						//nao aplica um padrao esperado -divisoes
					}
				} else if(arrayComma.length == 4 && strEndr.indexOf(",") < 3) {
					// With four parts and a first comma within the first three characters, the
					// short first piece is dropped. For example, "12, C - U, 00000-000, K" becomes
					// "C - U, 00000-000, K", three parts for the block below.
					strEndr = strEndr.substring(strEndr.indexOf(",") + 1).trim();
					arrayComma = strEndr.split(",");
				}

				// The five-part path leaves arrayComma at five parts, so it never also enters this
				// block.
				if(arrayComma.length == 3) {
					try {
						// segundo campo no formato de CEP (00000-000)
						if(arrayComma[1].trim().length() == 9 && arrayComma[1].trim().indexOf("-") == 5) {
							// When the second part has the postal-code shape, "C - U, 00000-000,
							// K" gives city "C", UF "U", cep "00000-000" and pais "K". In this
							// case endereco and bairro are left unchanged.
							String[] arrayTraco = arrayComma[0].split("-");
							Cidade c = new Cidade();
							c.setNome_cidade(arrayTraco[0].trim());
							UF uf = new UF();
							uf.setSigla(arrayTraco[1].trim());
							c.setUf(uf);
							setCidade(c);

							setCep(arrayComma[1].trim());
							setPais(arrayComma[2].trim());
						} else {
							// Otherwise "R, N - B, C" gives endereco "R, N", bairro "B" and a
							// Cidade named "C" with no UF. getEnderecoMaiorParaVisualizar then
							// falls back to the short form.
							setEndereco(strEndr.split("-")[0].trim());

							String[] bairroArray = arrayComma[1].split("-");
							setBairro(bairroArray[bairroArray.length - 1].trim());

							Cidade c = new Cidade();
							c.setNome_cidade(arrayComma[2].trim());
							setCidade(c);
						}
					}catch (Exception e) {
						//nao aplica um padrao esperado -divisoes
					}
				}
			}
		}

		/**
		 * Copies fields from an EnderecoObj, always building a new Cidade and UF even when the
		 * source values are null. A null endrObj makes the first getter throw, and the empty catch
		 * swallows it, so nothing changes. A failure midway leaves the earlier fields set. Id,
		 * placeId, cliente_id and distancia are never copied.
		 */
		public void preencherFromEnderecoObj(EnderecoObj endrObj) {
			try {
				setCep(endrObj.getCep());

				setBairro(endrObj.getBairro());

				Cidade c = new Cidade();
				c.setNome_cidade(endrObj.getCidade());
				UF uf = new UF();
				uf.setSigla(endrObj.getUf());
				c.setUf(uf);
				setCidade(c);

				setLng(endrObj.getLng());
				setLat(endrObj.getLat());
				setApelido( endrObj.getApelido());
				setComplemento(endrObj.getComplemento());
				setEndereco(endrObj.getEndereco());
				setPais( endrObj.getPais());
			}catch (Exception e) {
			}
		}

		/**
		 * Joins street and district with " - ", so "R, N" and "B" give "R, N - B". Through Java
		 * string concatenation, a null part prints as the text null.
		 */
		public String getEnderecoParaVisualizar() {
			return getEndereco() + " - " + getBairro();
		}

		/**
		 * Adds the city and the state sigla to the short form, giving for example "R, N - B, C -
		 * U". A null cidade or UF throws NullPointerException, which is caught so the short form
		 * is returned instead; a null sigla does not throw and prints as null.
		 */
		public String getEnderecoMaiorParaVisualizar() {
			String toReturn;
			try{
				toReturn = getEndereco() + " - " + getBairro() + ", " + getCidade().getNome_cidade() + " - " + getCidade().getUf().getSigla();
			}catch(Exception e) {
				toReturn = getEnderecoParaVisualizar();
			}

			return toReturn;
		}
	}
	public class UF implements Serializable {

		private static final long serialVersionUID = 2322416639635123335L;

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
