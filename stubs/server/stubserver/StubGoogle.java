// Stand-in for Google's web services (geocode, places nearby/autocomplete/details, directions), answering from a small list of known addresses.
package stubserver;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubGoogle {

	/** Velocidade fixa das rotas em linha reta: 30 km/h. */
	public static final double METROS_POR_SEGUNDO = 30000.0 / 3600.0;

	/** Um endereço conhecido (e o ponto de interesse que fica nele). */
	public static class Lugar {
		public final String placeId, nome, rua, ruaCurta, numero, bairro, cidade, ufSigla, ufNome, cep;
		public final double lat, lng;

		Lugar(String placeId, String nome, String rua, String ruaCurta, String numero, String bairro, String cidade,
				String ufSigla, String ufNome, String cep, double lat, double lng) {
			this.placeId = placeId; this.nome = nome; this.rua = rua; this.ruaCurta = ruaCurta; this.numero = numero;
			this.bairro = bairro; this.cidade = cidade; this.ufSigla = ufSigla; this.ufNome = ufNome; this.cep = cep;
			this.lat = lat; this.lng = lng;
		}

		public String enderecoFormatado() {
			return ruaCurta + ", " + numero + " - " + bairro + ", " + cidade + " - " + ufSigla + ", " + cep + ", Brasil";
		}
	}

	public static final List<Lugar> LUGARES = Arrays.asList(
			new Lugar("place-paulista-1000", "Shopping Cidade Paulista", "Avenida Paulista", "Av. Paulista", "1000", "Bela Vista", "São Paulo", "SP", "São Paulo", "01310-100", -23.5647, -46.6519),
			new Lugar("place-se-100", "Catedral da Sé", "Praça da Sé", "Praça da Sé", "100", "Sé", "São Paulo", "SP", "São Paulo", "01001-000", -23.5505, -46.6333),
			new Lugar("place-augusta-1500", "Cine Augusta", "Rua Augusta", "R. Augusta", "1500", "Consolação", "São Paulo", "SP", "São Paulo", "01304-001", -23.5560, -46.6590),
			new Lugar("place-oscarfreire-900", "Café Oscar Freire", "Rua Oscar Freire", "R. Oscar Freire", "900", "Jardim Paulista", "São Paulo", "SP", "São Paulo", "01426-001", -23.5640, -46.6710),
			new Lugar("place-farialima-2232", "Shopping Iguatemi", "Avenida Brigadeiro Faria Lima", "Av. Brig. Faria Lima", "2232", "Jardim Paulistano", "São Paulo", "SP", "São Paulo", "01451-000", -23.5781, -46.6870),
			new Lugar("place-atlantica-1702", "Hotel Copacabana", "Avenida Atlântica", "Av. Atlântica", "1702", "Copacabana", "Rio de Janeiro", "RJ", "Rio de Janeiro", "22021-001", -22.9711, -43.1822));

	/** Responde um caminho maps/api/...; os parâmetros já vêm decodificados uma vez. */
	public static Map<String, Object> responder(String caminho, Map<String, String> p) {
		if (caminho.equals("maps/api/geocode/json")) {
			return geocode(p);
		} else if (caminho.equals("maps/api/place/nearbysearch/json")) {
			return proximos(p);
		} else if (caminho.equals("maps/api/place/autocomplete/json")) {
			return autocomplete(p);
		} else if (caminho.equals("maps/api/place/details/json")) {
			return detalhes(p);
		} else if (caminho.equals("maps/api/directions/json")) {
			return rota(p);
		}
		return null;
	}

	private static Map<String, Object> geocode(Map<String, String> p) {
		Lugar l = null;
		if (p.get("latlng") != null) {
			double[] c = coordenadas(p.get("latlng"));
			// Reverse geocoding answers with the nearest of the six known places within 50 km, not
			// with the address at the point itself as the real service does.
			l = c == null ? null : maisProximo(c[0], c[1], 50000);
		} else if (p.get("address") != null) {
			List<Lugar> achados = buscarTexto(p.get("address"));
			l = achados.isEmpty() ? null : achados.get(0);
		}
		if (l == null) {
			return StubServer.m("status", "ZERO_RESULTS", "results", new Object[0]);
		}
		List<Object> comps = new ArrayList<>();
		comps.add(componente(l.numero, l.numero, "street_number"));
		comps.add(componente(l.rua, l.ruaCurta, "route"));
		comps.add(componente(l.bairro, l.bairro, "sublocality_level_1", "sublocality", "political"));
		comps.add(componente(l.cidade, l.cidade, "administrative_area_level_2", "political"));
		comps.add(componente(l.ufNome, l.ufSigla, "administrative_area_level_1", "political"));
		comps.add(componente("Brasil", "BR", "country", "political"));
		comps.add(componente(l.cep, l.cep, "postal_code"));
		Map<String, Object> r = StubServer.m("address_components", comps, "formatted_address", l.enderecoFormatado(),
				"geometry", StubServer.m("location", StubServer.m("lat", l.lat, "lng", l.lng)),
				"place_id", l.placeId, "types", new String[] { "street_address" });
		return StubServer.m("status", "OK", "results", new Object[] { r });
	}

	private static Map<String, Object> componente(String longo, String curto, String... tipos) {
		return StubServer.m("long_name", longo, "short_name", curto, "types", tipos);
	}

	private static Map<String, Object> proximos(Map<String, String> p) {
		double[] c = coordenadas(p.get("location"));
		double raio = StubServer.numero(p.get("radius"), 0);
		List<Object> res = new ArrayList<>();
		// Only the six known places can be found, and only location and radius are read; other
		// parameters of the real nearby search, such as type or keyword, are ignored.
		for (Lugar l : LUGARES) {
			if (c != null && StubServer.distanciaMetros(c[0], c[1], l.lat, l.lng) <= raio) {
				res.add(StubServer.m("name", l.nome, "vicinity", l.ruaCurta + ", " + l.numero + " - " + l.bairro + ", " + l.cidade,
						"types", new String[] { "point_of_interest", "establishment" },
						"geometry", StubServer.m("location", StubServer.m("lat", l.lat, "lng", l.lng)), "place_id", l.placeId));
			}
		}
		return StubServer.m("status", res.isEmpty() ? "ZERO_RESULTS" : "OK", "results", res);
	}

	private static Map<String, Object> autocomplete(Map<String, String> p) {
		// o app codifica o texto duas vezes
		List<Object> res = new ArrayList<>();
		for (Lugar l : buscarTexto(StubServer.decodificar(p.get("input")))) {
			res.add(StubServer.m("place_id", l.placeId, "description",
					l.rua + ", " + l.numero + " - " + l.bairro + ", " + l.cidade + " - " + l.ufSigla + ", Brasil"));
		}
		return StubServer.m("status", res.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", res);
	}

	private static Map<String, Object> detalhes(Map<String, String> p) {
		for (Lugar l : LUGARES) {
			if (l.placeId.equals(p.get("placeid"))) {
				return StubServer.m("status", "OK", "result", StubServer.m("place_id", l.placeId,
						"name", l.ruaCurta + ", " + l.numero, "formatted_address", l.enderecoFormatado(),
						"geometry", StubServer.m("location", StubServer.m("lat", l.lat, "lng", l.lng))));
			}
		}
		return StubServer.m("status", "NOT_FOUND");
	}

	private static Map<String, Object> rota(Map<String, String> p) {
		double[] o = coordenadas(p.get("origin"));
		double[] d = coordenadas(p.get("destination"));
		if (o == null || d == null) {
			return StubServer.m("status", "NOT_FOUND", "routes", new Object[0]);
		}
		if (maisProximo(o[0], o[1], 50000) == null || maisProximo(d[0], d[1], 50000) == null) {
			// ponta longe de todo endereço conhecido (no mar, sem ruas): nenhuma rota
			return StubServer.m("status", "ZERO_RESULTS", "routes", new Object[0]);
		}
		// A straight line between the two points at 30 km/h, where the real service follows
		// streets: 5000 m gives round(5000 / 8.333) = 600 s, shown as (600 + 59) / 60 = 10 min.
		int metros = (int) Math.round(StubServer.distanciaMetros(o[0], o[1], d[0], d[1]));
		int segundos = (int) Math.round(metros / METROS_POR_SEGUNDO);
		Map<String, Object> perna = StubServer.m("start_address", nomeDoPonto(o), "end_address", nomeDoPonto(d),
				"start_location", StubServer.m("lat", o[0], "lng", o[1]), "end_location", StubServer.m("lat", d[0], "lng", d[1]),
				"distance", StubServer.m("text", String.format(Locale.US, "%.1f km", metros / 1000.0), "value", metros),
				"duration", StubServer.m("text", (segundos + 59) / 60 + " min", "value", segundos));
		Map<String, Object> rota = StubServer.m("summary", "linha reta", "legs", new Object[] { perna },
				"overview_polyline", StubServer.m("points", polyline(o, d)));
		return StubServer.m("status", "OK", "routes", new Object[] { rota });
	}

	private static String nomeDoPonto(double[] c) {
		Lugar l = maisProximo(c[0], c[1], 100);
		return l != null ? l.enderecoFormatado() : String.format(Locale.US, "%.6f,%.6f", c[0], c[1]);
	}

	/** Polyline codificada (formato público do Google) com os pontos dados. */
	public static String polyline(double[]... pontos) {
		StringBuilder sb = new StringBuilder();
		long latAnt = 0, lngAnt = 0;
		for (double[] pt : pontos) {
			long lat = Math.round(pt[0] * 1e5), lng = Math.round(pt[1] * 1e5);
			codificar(lat - latAnt, sb);
			codificar(lng - lngAnt, sb);
			latAnt = lat;
			lngAnt = lng;
		}
		return sb.toString();
	}

	private static void codificar(long v, StringBuilder sb) {
		v = v < 0 ? ~(v << 1) : (v << 1);
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}

	public static Lugar maisProximo(double lat, double lng, double maxMetros) {
		Lugar melhor = null;
		double menor = maxMetros;
		for (Lugar l : LUGARES) {
			double dist = StubServer.distanciaMetros(lat, lng, l.lat, l.lng);
			if (dist <= menor) {
				menor = dist;
				melhor = l;
			}
		}
		return melhor;
	}

	/** Lugares cujo endereço contém palavras do texto, do que tem mais palavras em comum ao que tem menos. */
	public static List<Lugar> buscarTexto(String texto) {
		List<Lugar> res = new ArrayList<>();
		if (texto == null) {
			return res;
		}
		String[] palavras = normalizar(texto).split("[^a-z0-9]+");
		final Map<Lugar, Integer> pontos = new LinkedHashMap<>();
		for (Lugar l : LUGARES) {
			String alvo = " " + normalizar(l.rua + " " + l.ruaCurta + " " + l.numero + " " + l.bairro + " " + l.cidade + " " + l.nome + " " + l.cep).replaceAll("[^a-z0-9]+", " ") + " ";
			int n = 0;
			for (String w : palavras) {
				// A word of three or more characters matches the start of any word of the place; a
				// word starting with a digit must match a whole word. For example, "paulista 1000"
				// scores 2 for Av. Paulista and 1 each for the two Jardim places.
				if (w.length() >= 3 && alvo.contains(" " + w) || w.length() > 0 && Character.isDigit(w.charAt(0)) && alvo.contains(" " + w + " ")) {
					n++;
				}
			}
			if (n > 0) {
				pontos.put(l, n);
				res.add(l);
			}
		}
		res.sort((a, b) -> pontos.get(b) - pontos.get(a));
		return res;
	}

	private static String normalizar(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	private static double[] coordenadas(String s) {
		try {
			String[] partes = s.split(",");
			return new double[] { Double.parseDouble(partes[0].trim()), Double.parseDouble(partes[1].trim()) };
		} catch (Exception e) {
			return null;
		}
	}
}
