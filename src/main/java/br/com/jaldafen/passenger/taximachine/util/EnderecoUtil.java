/*
 * Caches Brazilian states (UFs) and their cities in static maps filled by service callbacks, and
 * answers lookups from them: state id from sigla, city id from names, state from a CEP range table
 * or an administrative-area name, and a sorted "SIGLA - Nome" list. setListaUFs must have filled
 * listaUFs before the city, id and name lookups return data, and it also loads the CEP ranges. A
 * second group reads and rewrites the customer's saved addresses held in ListaEnderecosObj's
 * static response: loading, filtering by distance, matching, deleting and updating.
 */
package br.com.jaldafen.passenger.taximachine.util;

import android.content.Context;
import android.os.SystemClock;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.gps.GPSDataObj;
import br.com.jaldafen.passenger.taximachine.mapa.ICallbackAddress;
import br.com.jaldafen.passenger.taximachine.obj.json.CidadeObj;
import br.com.jaldafen.passenger.taximachine.obj.json.CidadeObj.CidadeJson;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj.Cidade;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj.EnderecoJson;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj.UF;
import br.com.jaldafen.passenger.taximachine.obj.json.TratarEnderecoObj.MeuEnderecoObj;
import br.com.jaldafen.passenger.taximachine.obj.json.UFObj;
import br.com.jaldafen.passenger.taximachine.obj.json.UFObj.UFJson;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.CidadeService;
import br.com.jaldafen.passenger.taximachine.servico.ListarEnderecosService;
import br.com.jaldafen.passenger.taximachine.servico.UFService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class EnderecoUtil {
	/**
	 * Keyed by UF sigla; filled only in setListaUFs's callback.
	 */
	private static HashMap<String, UFJson> listaUFs = new HashMap<String, UFJson>();
	/**
	 * Keyed by UF sigla; an entry exists only after a successful city request for that UF.
	 */
	private static HashMap<String, CidadeJson[]> listaCidadesPorUF = new HashMap<String, CidadeJson[]>();
	/**
	 * Lines of the form min/max/UF read from resources; empty until setListaUFs runs with a
	 * context.
	 */
	private static String[] ufs_ceps = new String[0];

	public static void setListaUFs(Context ctx) {
		// Runs only while the map is empty, so a failed or unsuccessful response leaves it empty
		// and a later call tries again.
		if (listaUFs.size() <= 0 && ctx != null) {
			ufs_ceps = ctx.getResources().getStringArray(R.array.ufs_cep);
			UFService serv = new UFService(ctx, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					if (resposta != null) {
						UFObj obj = (UFObj) resposta;
						if (obj.isSuccess()) {
							// Clears first so a repeated response replaces, rather than mixes
							// with, earlier entries.
							listaUFs.clear();
							for (UFJson json : obj.getResponse()) {
								listaUFs.put(json.getSigla(), json);
							}
						}
					}
				}
			});
			UFObj obj = new UFObj();
			serv.setShowProgress(false);
			// The map is filled in the callback, so it may still be empty right after this call
			// returns.
			serv.enviar(obj);
		}
	}

	public static CidadeJson[] getCidadesFromUF(String uf) {
		return listaCidadesPorUF.get(uf);
	}

	/**
	 * Returns the service only when a request was actually sent. With cities already cached the
	 * callback fires at once and null is returned; with a null context, empty uf, no UFs loaded or
	 * an unknown sigla, nothing is sent and the callback is never called. The callback carries no
	 * data: read the list with getCidadesFromUF.
	 */
	public static CidadeService setCidadesFromUF(Context ctx, final String uf, final ICallback callback) {
		CidadeService serv = null;
		if (ctx != null && !Util.ehVazio(uf)) {
			if (listaUFs.size() != 0) {
				if (listaUFs.containsKey(uf)) {
					if (listaCidadesPorUF.containsKey(uf)) {
						if (callback != null) {
							callback.callback(null, null);
						}
					} else {
						serv = new CidadeService(ctx, new ICallback() {
							@Override
							public void callback(String msgErro, Serializable resposta) {
								// A null response calls nobody back; an unsuccessful one still
								// calls back but adds no entry, so the UF is requested again next
								// time.
								if (resposta != null) {
									CidadeObj obj = (CidadeObj) resposta;
									if (obj.isSuccess()) {
										listaCidadesPorUF.put(uf, obj.getResponse());
									}
									if (callback != null) {
										callback.callback(null, null);
									}
								}
							}
						});
						serv.setShowProgress(false);
						CidadeObj obj = new CidadeObj();
						// The request identifies the UF by its id from listaUFs, not by its sigla.
						obj.setUf_id(listaUFs.get(uf).getId());
						serv.enviar(obj);
					}
				}
			}
		}
		return serv;
	}

	/**
	 * Responsável por retornar o Cidade ID através da cidade e uf solicitada, retorna nulo
	 * quando não encontrado
	 * 
	 * @param strCidade
	 * @param strUF
	 * @return
	 */
	public static String getCidadeIDFromTextos(Context ctx, String strCidade, String strUF) {
		// Blocks the calling thread while cities load: up to 20 checks one second apart, so about
		// 20 seconds at worst, then null. If strUF is not in listaUFs nothing is requested and the
		// wait runs out its count.
		String r = null;
		if (listaUFs.size() != 0 && !Util.ehVazio(strCidade) && !Util.ehVazio(strUF)) {
			boolean esperandoDados = false;
			if (!listaCidadesPorUF.containsKey(strUF)) {
				setCidadesFromUF(ctx, strUF, null);
				// se dados não foram carregados, aguardar mas para isso precisa
				// esperar e depois tentar pegar a lista
				esperandoDados = true;
				int contagem = 20;
				// Sleeps only while the entry is still missing, so a list that appears on the
				// third check returns after about two seconds.
				while (esperandoDados && contagem > 0) {
					if (listaCidadesPorUF.get(strUF) == null) {
						esperandoDados = true;
					} else {
						esperandoDados = false;
					}
					if (esperandoDados) {
						SystemClock.sleep(1000);
					}
					contagem--;
				}
				// se ainda estiver esperando dados deve parar e retornar
				// nulo.
				if (esperandoDados) {
					return r;
				}
			}
			// agora tem dados a buscar
			CidadeJson[] cidades = listaCidadesPorUF.get(strUF);
			if (cidades == null || cidades.length == 0) {
				return r;
			}
			// The whole name must match, ignoring case through default-locale upper-casing; the
			// first city with an equal name wins.
			String s = strCidade.toUpperCase();
			for (CidadeJson cidade : cidades) {
				if (s.equals(cidade.getNome_cidade().toUpperCase())) {
					r = cidade.getId();
					break;
				}
			}
		}
		return r;
	}

	/**
	 * Responsável por retornar o UF_ID através da UF Sigla solicitada, retorna nulo caso contrário
	 * 
	 * @param uf
	 * @return
	 */
	public static String getIdFromUF(String uf) {
		String r = null;
		if (listaUFs.size() != 0 && !Util.ehVazio(uf)) {
			if (listaUFs.get(uf) != null) {
				r = listaUFs.get(uf).getId();
			}
		}
		return r;
	}

	/**
	 * devolve as ufs no formato "SIGLA - Nome", ordenadas
	 */
	public static String[] getStringArrayUFs() {
		// HashMap order is not fixed, hence the sort; since every entry begins with its sigla, the
		// result is ordered by sigla.
		String[] r = null;
		if (listaUFs.size() == 0) {
			r = new String[] {};
		} else {
			r = new String[listaUFs.size()];
			int conta = 0;
			for (Entry<String, UFJson> e : listaUFs.entrySet()) {
				r[conta++] = e.getKey() + " - " + e.getValue().getNome();
			}
			Arrays.sort(r);
		}
		return r;
	}

	public static void buscarCoordenadasFromEndereco(Context ctx, final String address, final ICallback callback) {
		LocationGooglePlayRetriever.getInstance(ctx).getEndereco(ctx, address, new ICallbackAddress() {
			@Override
			public void callback(EnderecoObj endr) {
				// A position of exactly 0 in both coordinates counts as no result and callback
				// gets null; callback must not be null. GPSDataObj takes longitude first.
				if (endr != null && (endr.getLat() != 0 || endr.getLng() != 0)) {
					GPSDataObj gpsDataObj = new GPSDataObj(endr.getLng(), endr.getLat());
					callback.callback(null, gpsDataObj);
				} else {
					callback.callback(null, null);
				}
			}
		});
	}
	
	
	/**
	 * Without latlng the saved list is returned as it stands. Otherwise it is sorted by distance
	 * from latlng and cut to entries within distanciaMaxima, in the unit
	 * Util.calcularDistanciaMetrosByLongLat returns; e.g. distances 120, 480 and 900 with a limit
	 * of 500 leave the first two, nearest first.
	 */
	public static EnderecoJson[] getMeusEnderecosProximos(Context ctx, LatLng latlng,
			final double distanciaMaxima) {
		EnderecoJson[] r = null;
		EnderecoJson[] lista = getMeusEnderecos(ctx);
		if (latlng != null) {
			final GPSDataObj gpsObj = new GPSDataObj(latlng);
			// Arrays.asList wraps lista, so sorting the list also reorders that array itself.
			List<EnderecoJson> listaOrdenada = Arrays.asList(lista);
			Collections.sort(listaOrdenada, new Comparator<EnderecoJson>() {
				// Recomputed at every comparison and stored on the address, which the filter loops
				// below read back through getDistancia.
				public double getDistancia(EnderecoJson another) {
					double distancia = Util.calcularDistanciaMetrosByLongLat(gpsObj.getLongitude(),
							another.getLng(), gpsObj.getLatitude(), another.getLat());
					another.setDistancia(distancia);
					return distancia;
				}

				@Override
				public int compare(EnderecoJson lhs, EnderecoJson rhs) {
					return Double.compare(getDistancia(lhs), getDistancia(rhs));
				}
			});
			// Two passes: the first counts matches to size the array, the second fills it in
			// sorted order.
			int count = 0;
			for (EnderecoJson e : listaOrdenada) {
				if (e.getDistancia() <= distanciaMaxima) {
					count++;
				}
			}
			EnderecoJson[] arrayOrdenada = new EnderecoJson[count];
			count = 0;
			for (EnderecoJson e : listaOrdenada) {
				if (e.getDistancia() <= distanciaMaxima) {
					arrayOrdenada[count++] = e;
				}
			}
			lista = arrayOrdenada;
		} 
		r = lista;
		return r;
		
	}
	
	public static EnderecoJson[] getMeusEnderecos(Context ctx) {
		EnderecoJson[] r = null;
		r = ListaEnderecosObj.getStaticResponse(ctx);
		return r;
	}

	public static void setMeusEnderecos(Context ctx) {
		if (ctx != null) {
			ClienteSetupObj c = ClienteSetupObj.carregar(ctx);
			// With no customer id the list is set empty without a request; otherwise the request
			// is sent with no callback, so nothing in this method reads its reply.
			if (Util.ehVazio(c.getClienteID())) {
				ListaEnderecosObj.setStaticResponse(new EnderecoJson[0]);
			} else {
				ListarEnderecosService serv = new ListarEnderecosService(ctx, null);
				serv.setShowProgress(false);
				ConfiguracaoObj conf = ConfiguracaoObj.carregar(ctx);
				ListaEnderecosObj obj = new ListaEnderecosObj();
				obj.setUser_id(conf.getRegistroServidor().getRegistrationID());
				obj.setCliente_id(c.getClienteID());
				serv.enviar(obj);
			}
		}
	}

	/**
	 * verifica se o endereco passado é um endereço existente na lista de endereços (verifica se
	 * mais ou menos é possível de ser esse endereço)
	 * 
	 * @param ctx
	 * @param objEndereco
	 *            - endereço genérico
	 * @return devolve em string o ID_endereço#APELIDO se encontrar o endereço. String vazia caso contrário
	 */
	public static String isMeuEndereco(Context ctx, EnderecoObj objEndereco) {
		// Returns "id#apelido" for the first saved address that objEndereco.match accepts, e.g.
		// "12#Casa", or "" when none match or objEndereco is null.
		String r = "";
		if (objEndereco != null) {
			EnderecoJson[] lista = getMeusEnderecos(ctx);
			String apelido = "";
			String idFound = "";
			for (EnderecoJson endereco : lista) {
				if (objEndereco.match(endereco)) {
					idFound = endereco.getId();
					apelido = endereco.getApelido();
					break;
				}
			}
			if (!Util.ehVazio(idFound)) {
				r = idFound + "#" + apelido;
			}
		}
		return r;
	}

	public static void excluirListaEnderecos(Context ctx, String id) {
		// Removes every entry with this id, not only the first; an empty id changes nothing.
		if (!Util.ehVazio(id)) {
			EnderecoJson[] lista = ListaEnderecosObj.getStaticResponse(ctx);
			ArrayList<EnderecoJson> l = new ArrayList<EnderecoJson>();
			for (EnderecoJson e : lista) {
				if (!id.equals(e.getId())) {
					l.add(e);
				}
			}
			lista = new EnderecoJson[l.size()];
			int contador = 0;
			for (EnderecoJson e : l) {
				lista[contador++] = e;
			}
			ListaEnderecosObj.setStaticResponse(lista);
		}
	}

	/**
	 * atualiza a lista estática de ENDEREÇOS
	 * 
	 * @param ctx
	 * @param meuEndr
	 * @param incluido
	 */
	public static void atualizarListaEnderecos(Context ctx, MeuEnderecoObj meuEndr, boolean incluido) {
		if (meuEndr != null) {
			EnderecoJson[] lista = ListaEnderecosObj.getStaticResponse(ctx);
			ArrayList<EnderecoJson> l = new ArrayList<EnderecoJson>();
			// When incluido is true the new address goes at the end; otherwise each entry whose id
			// equals meuEndr's is replaced in place, and with no match the contents stay the same.
			if (incluido) {
				for (EnderecoJson e : lista) {
					l.add(e);
				}
				l.add(preencherEnderecoJson(meuEndr));
			} else {
				for (EnderecoJson e : lista) {
					if (e.getId().equals(meuEndr.getId())) {
						l.add(preencherEnderecoJson(meuEndr));
					} else {
						l.add(e);
					}
				}
			}
			int c = 0;
			lista = new EnderecoJson[l.size()];
			for (EnderecoJson e : l) {
				lista[c++] = e;
			}
			ListaEnderecosObj.setStaticResponse(lista);
		}
	}

	private static EnderecoJson preencherEnderecoJson(MeuEnderecoObj meuEndr) {
		// EnderecoJson, Cidade and UF are inner classes, so each must be created from a
		// ListaEnderecosObj instance.
		EnderecoJson e = new ListaEnderecosObj().new EnderecoJson();
		e.setApelido(meuEndr.getApelido());
		e.setBairro(meuEndr.getBairro());
		e.setCep(meuEndr.getCep());
		Cidade cidade = new ListaEnderecosObj().new Cidade();
		cidade.setId(meuEndr.getCidade().getId());
		cidade.setNome_cidade(meuEndr.getCidade().getNome_cidade());
		UF uf = new ListaEnderecosObj().new UF();
		// If reading the city's UF id throws, the exception is dropped and the UF keeps no id;
		// only the id is copied, never a sigla or name.
		try {
			uf.setId(String.valueOf(meuEndr.getCidade().getUf_id()));
		} catch (Exception ex) {
		}
		cidade.setUf(uf);
		e.setCidade(cidade);
		e.setCliente_id(meuEndr.getCliente_id());
		e.setComplemento(meuEndr.getComplemento());
		e.setEndereco(meuEndr.getEndereco());
		e.setId(meuEndr.getId());
		e.setLat(meuEndr.getLat());
		e.setLng(meuEndr.getLng());
		return e;
	}

	/**
	 * vai atraves da tabela de ceps do android encontrar a UF da cidade
	 * 
	 * @param pCEP
	 * @return
	 */
	public static String getUFByCEP(String pCEP) {
		// Each line splits on "/" into lower bound, upper bound and UF, compared as ints, so
		// leading zeros in a CEP do not matter; the first range holding the CEP wins. Any parse
		// failure, including a malformed line before the match, ends with "".
		String r = "";
		String s = Util.apenasAlfanumericos(pCEP);
		try {
			int cep = Integer.parseInt(s);
			for (String ufCep : ufs_ceps) {
				String[] arrayLinha = ufCep.split("/");
				int menorCEP = Integer.parseInt(arrayLinha[0]);
				int maiorCEP = Integer.parseInt(arrayLinha[1]);
				if (cep >= menorCEP && cep <= maiorCEP) {
					r = arrayLinha[2];
					break;
				}
			}
		} catch (Exception ex) {
		}
		return r;
	}

	/**
	 * Compares the full state name, upper-cased in the Brazilian locale, with each cached UF name
	 * and returns that UF's sigla; "" when nothing matches or UFs are not loaded yet.
	 */
	public static String getUFFromAdministrativeArea(String adminArea) {
		String resultado = "";
		if (!Util.ehVazio(adminArea)) {
			String adminUpper = adminArea.toUpperCase(Util.getBrasilLocale());
			Set<String> setUF = listaUFs.keySet();
			for (String keyUF : setUF) {
				UFJson ufJson = listaUFs.get(keyUF);
				if (adminUpper.equals(ufJson.getNome().toUpperCase(Util.getBrasilLocale()))) {
					resultado = keyUF;
					break;
				}
			}
		}
		return resultado;
	}

}
