// Stand-in for the taxi company's dispatch server (and, through StubGoogle, Google's web services): in-memory state, replies built from what the app sent.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Servidor de mentira da central de táxi, na porta de res/raw/url (127.0.0.1:8765).
 * Guarda em memória passageiros, endereços, corridas e marcações de taxistas; as corridas só mudam de
 * status quando o teste faz o papel do taxista (aceitar, taxiChegou, iniciar, finalizar, naoAtendida,
 * cancelarPeloTaxista). Também responde aos caminhos maps/api/... do Google (StubGoogle).
 */
public class StubServer {

	public static final int PORTA = 8765;
	public static final String LOGIN_PADRAO = "maria@teste.com.br";
	public static final String SENHA_PADRAO = "123456";
	public static final String ID_PASSAGEIRO_PADRAO = "1";

	private static final Gson gson = new Gson();
	private static HttpServer server;

	// ======================= ESTADO =======================

	public static class Passageiro {
		public String id, nome, email, telefone, senha;
		public String funcionarioId, aceitaTicket = "0", aceitaVoucher = "0";
		public String userId;
		/** false enquanto um cadastro feito com exigirAtivacao não for ativado (ativar). */
		public boolean ativo = true;
	}

	public static class Taxi {
		public final String id, taxistaId, nome, telefone, placa, mensagem, avaliacaoMedia, fotoId;
		public final double dLat, dLng;

		Taxi(String id, String taxistaId, String nome, String telefone, String placa, String mensagem, String avaliacaoMedia, String fotoId, double dLat, double dLng) {
			this.id = id; this.taxistaId = taxistaId; this.nome = nome; this.telefone = telefone; this.placa = placa;
			this.mensagem = mensagem; this.avaliacaoMedia = avaliacaoMedia; this.fotoId = fotoId; this.dLat = dLat; this.dLng = dLng;
		}
	}

	public static class Corrida {
		public String id, clienteId, userId;
		/** O pedido como o app mandou (campo solicitacao). */
		public JsonObject pedido;
		public boolean agendada;
		public String status = "D";
		public String registro;
		public Taxi taxi;
		public Double latTaxi, lngTaxi;
		public String motivoCancelamentoId;
		public boolean canceladaPeloCliente;
		public String dataHoraSolicitacao, aceite, inicio, fim;
		public String valor, numeroAutorizacao;
		/** null, "pendente", "aceita" ou "rejeitada" (e-ticket). */
		public String autorizacao;
		public String justificativa;
		public String avaliacao, observacaoAvaliacao, dataHoraAvaliacao;
	}

	public static class Requisicao {
		public String metodo, caminho, appKey;
		public Map<String, String> params;
	}

	public static final Taxi[] TAXIS = {
			new Taxi("101", "201", "João da Silva", "11991110001", "ABC1D23", "Carro com ar e carregador.", "4.8", "301", 0.0020, 0.0010),
			new Taxi("102", "202", "Carlos Pereira", "11991110002", "DEF4G56", "Aceito cartão.", "4.5", "302", -0.0015, 0.0025),
			new Taxi("103", "203", "Ana Souza", "11991110003", "HIJ7K89", "Porta-malas grande.", "4.9", "303", 0.0010, -0.0030) };

	private static final String[][] UFS = { { "1", "SP", "São Paulo" }, { "2", "RJ", "Rio de Janeiro" }, { "3", "MG", "Minas Gerais" }, { "4", "DF", "Distrito Federal" } };
	private static final String[][] CIDADES = { { "1", "São Paulo", "1" }, { "2", "Campinas", "1" }, { "3", "Santos", "1" },
			{ "4", "Rio de Janeiro", "2" }, { "5", "Niterói", "2" }, { "6", "Belo Horizonte", "3" }, { "7", "Brasília", "4" } };
	private static final String[][] MOTIVOS = { { "1", "Desisti da corrida", "I gave up the ride", "Desistí del viaje" },
			{ "2", "O táxi está demorando", "The taxi is taking too long", "El taxi está tardando" },
			{ "3", "Chamei por engano", "I called by mistake", "Llamé por error" } };
	private static final String[][] IDIOMAS = { { "1", "Português" }, { "2", "English" }, { "3", "Español" } };

	/** Tarifa: bandeirada + por km + por minuto. */
	public static final double BANDEIRADA = 4.50, POR_KM = 2.75, POR_MINUTO = 0.40;

	private static final Map<String, Passageiro> passageiros = new LinkedHashMap<>();
	private static final Map<String, JsonObject> enderecos = new LinkedHashMap<>();
	private static final Map<String, Corrida> corridas = new LinkedHashMap<>();
	/** chave clienteId|taxistaId → "F" ou "B". */
	private static final Map<String, String> marcacoes = new LinkedHashMap<>();
	/** userId → mensagem do logout forçado. */
	private static final Map<String, String> logoutsForcados = new LinkedHashMap<>();
	private static final List<Requisicao> requisicoes = new ArrayList<>();
	/** "esqueci:email" e "token:email" de cada e-mail que o servidor teria mandado. */
	private static final List<String> emailsEnviados = new ArrayList<>();
	private static int proximoId;
	/** Central que exige a ativação do cadastro (exigir_ativacao_cliente) antes do primeiro login. */
	public static boolean exigirAtivacao;

	// ======================= CICLO DE VIDA =======================

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORTA), 0);
		server.createContext("/", StubServer::atender);
		server.start();
	}

	public static void stop() { // sem o lock da classe: server.stop espera o atendimento em curso, que precisa dele
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Apaga tudo e recria o passageiro padrão (LOGIN_PADRAO / SENHA_PADRAO, funcionário que aceita e-ticket). */
	public static synchronized void reset() {
		passageiros.clear();
		enderecos.clear();
		corridas.clear();
		marcacoes.clear();
		logoutsForcados.clear();
		requisicoes.clear();
		emailsEnviados.clear();
		exigirAtivacao = false;
		proximoId = 1;
		Passageiro p = new Passageiro();
		p.id = ID_PASSAGEIRO_PADRAO;
		p.nome = "Maria Teste";
		p.email = LOGIN_PADRAO;
		p.telefone = "11987654321";
		p.senha = SENHA_PADRAO;
		p.funcionarioId = "10";
		p.aceitaTicket = "1";
		passageiros.put(p.id, p);
		proximoId = 2;
	}

	// ======================= PAPEL DO TAXISTA E CONSULTAS DOS TESTES =======================

	/** O taxista pedido no pedido (se houver) ou o primeiro não bloqueado pelo passageiro aceita a corrida. */
	public static synchronized void aceitar(String corridaId) {
		Corrida c = corridas.get(corridaId);
		String pedido = str(c.pedido, "taxista_id");
		if (pedido == null) {
			for (Taxi t : TAXIS) {
				if (pedido == null && !ocupado(t) && !"B".equals(marcacoes.get(c.clienteId + "|" + t.taxistaId))) {
					pedido = t.taxistaId;
				}
			}
		}
		aceitar(corridaId, pedido);
	}

	public static synchronized void aceitar(String corridaId, String taxistaId) {
		Corrida c = corridas.get(corridaId);
		c.taxi = taxiPorTaxista(taxistaId);
		c.status = "A";
		c.aceite = agora();
		c.latTaxi = dbl(c.pedido, "lat_partida") + c.taxi.dLat;
		c.lngTaxi = dbl(c.pedido, "lng_partida") + c.taxi.dLng;
	}

	public static synchronized void moverTaxi(String corridaId, double lat, double lng) {
		Corrida c = corridas.get(corridaId);
		c.latTaxi = lat;
		c.lngTaxi = lng;
	}

	public static synchronized void taxiChegou(String corridaId) {
		Corrida c = corridas.get(corridaId);
		c.registro = "C";
		c.latTaxi = dbl(c.pedido, "lat_partida");
		c.lngTaxi = dbl(c.pedido, "lng_partida");
	}

	public static synchronized void iniciar(String corridaId) {
		Corrida c = corridas.get(corridaId);
		c.status = "E";
		c.registro = "E";
		c.inicio = agora();
	}

	/** Finaliza com o valor da tarifa pela distância partida→destino; pedido por e-ticket fica aguardando a autorização do passageiro. */
	public static synchronized void finalizar(String corridaId) {
		Corrida c = corridas.get(corridaId);
		c.status = "F";
		c.registro = "S";
		c.fim = agora();
		if (c.inicio == null) {
			c.inicio = c.fim;
		}
		double metros = dbl(c.pedido, "lat_desejado") == null ? 0
				: distanciaMetros(dbl(c.pedido, "lat_partida"), dbl(c.pedido, "lng_partida"), dbl(c.pedido, "lat_desejado"), dbl(c.pedido, "lng_desejado"));
		c.valor = String.format(Locale.US, "%.2f", tarifa(metros));
		if (c.pedido.has("pedido_via_ticket") && c.pedido.get("pedido_via_ticket").getAsBoolean()) {
			c.autorizacao = "pendente";
			c.numeroAutorizacao = "AUT" + c.id;
		}
	}

	public static synchronized void naoAtendida(String corridaId) {
		corridas.get(corridaId).status = "N";
	}

	public static synchronized void cancelarPeloTaxista(String corridaId, String motivoCancelamentoId) {
		Corrida c = corridas.get(corridaId);
		c.status = "C";
		c.canceladaPeloCliente = false;
		c.motivoCancelamentoId = motivoCancelamentoId;
	}

	/** A central registra uma corrida que o passageiro pediu por telefone (partida em endereco, lat/lng; viaTicket: paga com e-ticket). */
	public static synchronized Corrida corridaPorTelefone(String clienteId, String endereco, double lat, double lng, boolean viaTicket) {
		JsonObject s = new JsonObject();
		s.addProperty("cliente_id", clienteId);
		s.addProperty("endereco_partida", endereco);
		s.addProperty("lat_partida", lat);
		s.addProperty("lng_partida", lng);
		s.addProperty("pedido_via_ticket", viaTicket);
		novaCorrida(null, s);
		return getUltimaCorrida();
	}

	/** Marcação do passageiro para o taxista ("F" favorito, "B" bloqueado) que a central já tem (feita antes, noutro aparelho). */
	public static synchronized void marcar(String clienteId, String taxistaId, String tipo) {
		marcacoes.put(clienteId + "|" + taxistaId, tipo);
	}

	/** O passageiro abre o link do e-mail de ativação. */
	public static synchronized void ativar(String email) {
		getPassageiroPorEmail(email).ativo = true;
	}

	/** A próxima consulta de taxi/proximos desse aparelho (user_id) manda o app deslogar. */
	public static synchronized void forcarLogout(String userId, String mensagem) {
		logoutsForcados.put(userId, mensagem);
	}

	public static synchronized Map<String, Passageiro> getPassageiros() {
		return new LinkedHashMap<>(passageiros);
	}

	public static synchronized Passageiro getPassageiroPorEmail(String email) {
		for (Passageiro p : passageiros.values()) {
			if (p.email.equalsIgnoreCase(email)) {
				return p;
			}
		}
		return null;
	}

	public static synchronized Map<String, JsonObject> getEnderecos() {
		return new LinkedHashMap<>(enderecos);
	}

	public static synchronized Map<String, Corrida> getCorridas() {
		return new LinkedHashMap<>(corridas);
	}

	public static synchronized Corrida getCorrida(String id) {
		return corridas.get(id);
	}

	public static synchronized Corrida getUltimaCorrida() {
		Corrida u = null;
		for (Corrida c : corridas.values()) {
			u = c;
		}
		return u;
	}

	/** Marcação do passageiro para o taxista: "F", "B" ou null. */
	public static synchronized String getMarcacao(String clienteId, String taxistaId) {
		return marcacoes.get(clienteId + "|" + taxistaId);
	}

	public static synchronized List<Requisicao> getRequisicoes() {
		return new ArrayList<>(requisicoes);
	}

	public static synchronized Requisicao getUltimaRequisicao(String caminho) {
		Requisicao u = null;
		for (Requisicao r : requisicoes) {
			if (r.caminho.equals(caminho)) {
				u = r;
			}
		}
		return u;
	}

	public static synchronized List<String> getEmailsEnviados() {
		return new ArrayList<>(emailsEnviados);
	}

	// ======================= HTTP =======================

	private static void atender(HttpExchange ex) throws IOException {
		try {
			String caminho = ex.getRequestURI().getPath().substring(1);
			byte[] corpo = ex.getRequestBody().readAllBytes();
			Map<String, String> params = new LinkedHashMap<>();
			String query = ex.getRequestURI().getRawQuery();
			if (caminho.startsWith("maps/api/")) {
				lerQuery(query, params);
				Map<String, Object> r;
				synchronized (StubServer.class) {
					registrar(ex, caminho, params);
					r = StubGoogle.responder(caminho, params);
				}
				responder(ex, r == null ? 404 : 200, "application/json; charset=UTF-8", gson.toJson(r == null ? m("status", "INVALID_REQUEST") : r).getBytes(StandardCharsets.UTF_8));
				return;
			}
			lerQuery(query, params);
			String tipo = ex.getRequestHeaders().getFirst("Content-Type");
			if (tipo != null && tipo.startsWith("multipart/form-data")) {
				lerMultipart(corpo, tipo.substring(tipo.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), params);
			} else if (tipo != null && tipo.startsWith("application/x-www-form-urlencoded")) {
				lerQuery(new String(corpo, StandardCharsets.ISO_8859_1), params);
			}
			synchronized (StubServer.class) {
				registrar(ex, caminho, params);
				if (caminho.equals("foto")) {
					responder(ex, 200, "image/jpeg", foto(params.get("id")));
				} else if (caminho.equals("termos")) {
					responder(ex, 200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"><title>Termos de uso</title></head><body>"
							+ "<h1>Termos de uso</h1><p>Ao usar o aplicativo o passageiro aceita estes termos.</p></body></html>").getBytes(StandardCharsets.UTF_8));
				} else {
					Object r = rotear(caminho, params);
					responder(ex, r == null ? 404 : 200, "application/json; charset=UTF-8",
							gson.toJson(r == null ? erro("Serviço não encontrado: " + caminho) : r).getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			responder(ex, 500, "application/json; charset=UTF-8", gson.toJson(erro("Erro no servidor: " + e)).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void registrar(HttpExchange ex, String caminho, Map<String, String> params) {
		Requisicao r = new Requisicao();
		r.metodo = ex.getRequestMethod();
		r.caminho = caminho;
		r.appKey = ex.getRequestHeaders().getFirst("App-Key");
		r.params = params;
		requisicoes.add(r);
	}

	private static void responder(HttpExchange ex, int status, String tipo, byte[] corpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(status, corpo.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(corpo);
		}
	}

	private static void lerQuery(String query, Map<String, String> params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String par : query.split("&")) {
			int i = par.indexOf('=');
			String nome = URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8);
			params.put(nome, decodificar(i < 0 ? "" : par.substring(i + 1)));
		}
	}

	static String decodificar(String s) {
		return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static void lerMultipart(byte[] corpo, String fronteira, Map<String, String> params) {
		String texto = new String(corpo, StandardCharsets.ISO_8859_1);
		for (String parte : texto.split("--" + java.util.regex.Pattern.quote(fronteira))) {
			int fimCab = parte.indexOf("\r\n\r\n");
			if (fimCab < 0) {
				continue;
			}
			String cab = parte.substring(0, fimCab);
			int i = cab.indexOf("name=\"");
			if (i < 0) {
				continue;
			}
			String nome = cab.substring(i + 6, cab.indexOf('"', i + 6));
			String valor = parte.substring(fimCab + 4);
			if (valor.endsWith("\r\n")) {
				valor = valor.substring(0, valor.length() - 2);
			}
			params.put(nome, new String(valor.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	// ======================= SERVIÇOS DA CENTRAL =======================

	private static Object rotear(String caminho, Map<String, String> p) {
		switch (caminho) {
		case "passageiro/login": return login(p);
		case "passageiro": return tratarPassageiro(p);
		case "passageiro/tokenAtivacao": return tokenAtivacao(p);
		case "passageiro/esqueci": return esqueci(p);
		case "passageiro/marcarTaxista": return marcarTaxista(p);
		case "endereco": return tratarEndereco(p);
		case "endereco/exclusao": return excluirEndereco(p);
		case "endereco/lista": return listarEnderecos(p);
		case "solicitacao20/nova": return novaCorrida(p.get("user_id"), json(p.get("solicitacao")));
		case "solicitacao/novaBaseadaExistente": return novaBaseadaExistente(p);
		case "solicitacao20/ativa": return corridaAtiva(p);
		case "solicitacao20": return detalhesCorrida(p);
		case "solicitacao/cancelamento": return cancelar(p);
		case "solicitacao/registroCorrida": return registroCorrida(p);
		case "solicitacao/detalhesTaxista": return detalhesTaxista(p);
		case "solicitacao/avaliacaoTaxista": return avaliar(p);
		case "solicitacao/historico": return historico(p);
		case "solicitacao/listaAvaliacoes": return listaAvaliacoes(p);
		case "solicitacao/listaTaxistasFavoritos": return listaFavoritos(p);
		case "solicitacao20/listaProgramadasPassageiro": return listaProgramadas(p);
		case "solicitacao/cancelamentoProgramada": return excluirAgendamento(p);
		case "solicitacao/pendenteAutorizacao": return pendenteAutorizacao(p);
		case "solicitacao/aceitarFinalizacao": return finalizacao(json(p.get("solicitacao")), "aceita");
		case "solicitacao/rejeitarFinalizacao": return finalizacao(json(p.get("solicitacao")), "rejeitada");
		case "solicitacao/estimativasCorrida": return estimativasCorrida(p);
		case "solicitacao/estimativaValor": return estimativaValor(p);
		case "taxi/proximos": return taxisProximos(p);
		case "uf": return ok(ufs());
		case "cidade": return cidades(p.get("uf_id"));
		case "idioma": return idiomas();
		case "motivoCancelamento/cliente": return motivos();
		default: return null;
		}
	}

	private static Object login(Map<String, String> p) {
		Passageiro pa = getPassageiroPorEmail(nvl(p.get("login")));
		if (pa == null || !pa.senha.equals(p.get("senha"))) {
			return erro("Login ou senha inválidos.");
		}
		if (!pa.ativo) {
			return erro("Cadastro ainda não ativado: use o link enviado para " + pa.email + ".");
		}
		pa.userId = p.get("user_id");
		logoutsForcados.remove(pa.userId);
		return ok(usuario(pa, null));
	}

	private static Object tratarPassageiro(Map<String, String> p) {
		JsonObject cli = json(p.get("cliente"));
		String email = str(cli, "email") != null ? str(cli, "email") : str(cli, "login");
		if ("add".equals(p.get("op"))) {
			if (vazio(email) || vazio(str(cli, "nome")) || vazio(str(cli, "senha"))) {
				return erro("Nome, e-mail e senha são obrigatórios.");
			}
			if (getPassageiroPorEmail(email) != null) {
				return erro("E-mail já cadastrado.");
			}
			Passageiro pa = new Passageiro();
			pa.id = String.valueOf(proximoId++);
			pa.email = email;
			pa.nome = str(cli, "nome");
			pa.telefone = str(cli, "telefone");
			pa.senha = str(cli, "senha");
			pa.userId = p.get("user_id");
			pa.ativo = !exigirAtivacao;
			passageiros.put(pa.id, pa);
			return ok(usuario(pa, "Cadastro realizado com sucesso."));
		}
		Passageiro pa = getPassageiroPorEmail(nvl(str(cli, "login")));
		if (pa == null) {
			return erro("Passageiro não encontrado.");
		}
		if (!vazio(str(cli, "senha"))) {
			if (!pa.senha.equals(str(cli, "senha_atual"))) {
				return erro("Senha atual incorreta.");
			}
			pa.senha = str(cli, "senha");
		}
		if (!vazio(str(cli, "nome"))) {
			pa.nome = str(cli, "nome");
		}
		if (!vazio(str(cli, "telefone"))) {
			pa.telefone = str(cli, "telefone");
		}
		return ok(usuario(pa, "Dados alterados com sucesso."));
	}

	private static Object tokenAtivacao(Map<String, String> p) {
		Passageiro pa = getPassageiroPorEmail(nvl(p.get("login")));
		if (pa == null) {
			return erro("E-mail não cadastrado.");
		}
		emailsEnviados.add("token:" + pa.email);
		return ok(usuario(pa, "Token de ativação enviado para " + pa.email + "."));
	}

	private static Object esqueci(Map<String, String> p) {
		Passageiro pa = getPassageiroPorEmail(nvl(p.get("login")));
		if (pa == null) {
			return erro("E-mail não cadastrado.");
		}
		emailsEnviados.add("esqueci:" + pa.email);
		return ok(m("mensagem", "Uma nova senha foi enviada para " + pa.email + "."));
	}

	/** O passageiro como o app lê no login e no cadastro (LoginObj.UsuarioLogadoJson / TratarPassageiroJson). */
	private static Map<String, Object> usuario(Passageiro pa, String mensagem) {
		List<Object> historico = new ArrayList<>();
		for (Corrida c : corridas.values()) {
			if (c.clienteId.equals(pa.id) && "F".equals(c.status)) {
				historico.add(m("lat", dbl(c.pedido, "lat_partida"), "lng", dbl(c.pedido, "lng_partida")));
			}
		}
		return m("id", pa.id, "nome", pa.nome, "telefone", pa.telefone, "email", pa.email, "mensagem", mensagem,
				"funcionario", m("id", pa.funcionarioId, "status", pa.funcionarioId != null ? "A" : null, "aceita_ticket", pa.aceitaTicket,
						"aceita_voucher", pa.aceitaVoucher, "empresa_id", pa.funcionarioId != null ? "5" : null, "centro_custo_id", pa.funcionarioId != null ? "7" : null),
				"bandeira", m("agregadora", "0"), "bandeirasVoucher", new Object[] { m("id", "1", "nome", "Ticket Car"), m("id", "2", "nome", "Vale Frota") },
				"legenda_observacao", "Observação", "tipo_bandeira", "T",
				"observacao_obrigatoria_app", "0", "permite_agendamento_app", "1", "permite_selecao_taxista_app", "1",
				"numero_voucher_obrigatorio", "1", "exibe_serie_voucher", "1", "serie_voucher_obrigatoria", "1",
				"exigir_ativacao_cliente", exigirAtivacao ? "1" : "0", "apenas_eticket", "0",
				"exibir_estimativa_corrida", "1", "exibir_endereco_desejado", "1", "exigir_endereco_desejado", "0",
				"historico_passageiro", historico, "habilita_auto_complete_app", 1, "estimativa_prefixada_app", "0");
	}

	private static Object marcarTaxista(Map<String, String> p) {
		if (!passageiros.containsKey(p.get("cliente_id")) || taxiPorTaxista(p.get("taxista_id")) == null) {
			return erro("Passageiro ou taxista não encontrado.");
		}
		String chave = p.get("cliente_id") + "|" + p.get("taxista_id");
		if ("N".equals(p.get("tipo_relacionamento"))) {
			marcacoes.remove(chave);
		} else {
			marcacoes.put(chave, p.get("tipo_relacionamento"));
		}
		return ok(null);
	}

	// ----- endereços -----

	private static Object tratarEndereco(Map<String, String> p) {
		JsonObject e = json(p.get("endereco"));
		if (!passageiros.containsKey(str(e, "cliente_id"))) {
			return erro("Passageiro não encontrado.");
		}
		String id = str(e, "id");
		if (id == null) {
			id = String.valueOf(proximoId++);
			e.addProperty("id", id);
		} else if (!enderecos.containsKey(id) || !str(enderecos.get(id), "cliente_id").equals(str(e, "cliente_id"))) {
			return erro("Endereço não encontrado.");
		}
		enderecos.put(id, e);
		return ok(e);
	}

	private static Object excluirEndereco(Map<String, String> p) {
		JsonObject e = enderecos.get(p.get("id"));
		if (e == null || !str(e, "cliente_id").equals(p.get("cliente_id"))) {
			return erro("Endereço não encontrado.");
		}
		enderecos.remove(p.get("id"));
		return ok(null);
	}

	private static Object listarEnderecos(Map<String, String> p) {
		List<Object> lista = new ArrayList<>();
		for (JsonObject e : enderecos.values()) {
			if (str(e, "cliente_id").equals(p.get("cliente_id"))) {
				JsonObject cid = e.has("cidade") && e.get("cidade").isJsonObject() ? e.getAsJsonObject("cidade") : new JsonObject();
				lista.add(m("id", str(e, "id"), "cliente_id", str(e, "cliente_id"), "apelido", str(e, "apelido"), "endereco", str(e, "endereco"),
						"complemento", str(e, "complemento"), "cep", str(e, "cep"), "bairro", str(e, "bairro"), "pais", "Brasil",
						"lat", dbl(e, "lat"), "lng", dbl(e, "lng"),
						"cidade", m("id", str(cid, "id"), "nome_cidade", str(cid, "nome_cidade"), "uf", uf(str(cid, "uf_id")))));
			}
		}
		return ok(lista);
	}

	// ----- corridas -----

	private static Object novaCorrida(String userId, JsonObject s) {
		if (!passageiros.containsKey(str(s, "cliente_id"))) {
			return erro("Passageiro não encontrado.");
		}
		if (dbl(s, "lat_partida") == null || dbl(s, "lng_partida") == null || vazio(str(s, "endereco_partida"))) {
			return erro("Endereço de partida não informado.");
		}
		Corrida c = new Corrida();
		c.id = String.valueOf(proximoId++);
		c.clienteId = str(s, "cliente_id");
		c.userId = userId;
		c.pedido = s;
		c.agendada = !vazio(str(s, "data")) && !vazio(str(s, "hora"));
		c.dataHoraSolicitacao = agora();
		corridas.put(c.id, c);
		return ok(m("id", c.id, "statusSolicitacao", statusJson(c.status)));
	}

	private static Object novaBaseadaExistente(Map<String, String> p) {
		Corrida antiga = corridaDoCliente(p);
		if (antiga == null) {
			return erro("Solicitação não encontrada.");
		}
		JsonObject s = antiga.pedido.deepCopy();
		s.remove("data");
		s.remove("hora");
		return novaCorrida(p.get("user_id"), s);
	}

	private static Object corridaAtiva(Map<String, String> p) {
		Corrida ativa = null;
		for (Corrida c : corridas.values()) {
			if (c.clienteId.equals(p.get("cliente_id")) && !c.agendada && "DGAE".contains(c.status)) {
				ativa = c;
			}
		}
		return ok(ativa == null ? null : detalhes(ativa));
	}

	private static Object detalhesCorrida(Map<String, String> p) {
		Corrida c = corridaDoCliente(p);
		return c == null ? erro("Solicitação não encontrada.") : ok(detalhes(c));
	}

	/** DetalhesCorridaClienteObj.DetalhesCorridaJson. */
	private static Map<String, Object> detalhes(Corrida c) {
		JsonObject s = c.pedido;
		Map<String, Object> taxi = null;
		String km = null, segundos = null;
		if (c.taxi != null) {
			taxi = m("id", c.taxi.taxistaId, "nome", c.taxi.nome);
			double metros = distanciaMetros(c.latTaxi, c.lngTaxi, dbl(s, "lat_partida"), dbl(s, "lng_partida"));
			km = String.format(Locale.US, "%.1f", metros / 1000);
			segundos = String.valueOf(Math.round(metros / StubGoogle.METROS_POR_SEGUNDO));
		}
		String[] motivo = motivo(c.motivoCancelamentoId);
		return m("id", c.id, "referencia_partida", str(s, "referencia_partida"), "lat_taxi", c.latTaxi, "lng_taxi", c.lngTaxi,
				"endereco_partida", str(s, "endereco_partida"), "complemento_partida", str(s, "complemento_partida"),
				"bairro_partida", str(s, "bairro_partida"), "cep_partida", str(s, "cep_partida"),
				"lat_partida", dbl(s, "lat_partida"), "lng_partida", dbl(s, "lng_partida"),
				"cidadePartida", cidadePartida(s), "cancelada_pelo_cliente", c.canceladaPeloCliente,
				"valor_corrida", c.valor, "numero_autorizacao", c.numeroAutorizacao,
				"estimativa_km_passageiro", km, "estimativa_segundos_passageiro", segundos, "taxista", taxi,
				"statusSolicitacao", statusJson(c.status),
				"registroCorrida", registroJson(c.registro),
				"motivoCancelamento", motivo == null ? null : m("id", motivo[0], "motivo", motivo[1], "motivo_en", motivo[2], "motivo_es", motivo[3]),
				"eventoSolicitacaos", new Object[] { m("data_hora", c.fim != null ? c.fim : c.dataHoraSolicitacao) });
	}

	private static Object cancelar(Map<String, String> p) {
		Corrida c = corridaDoCliente(p);
		if (c == null) {
			return erro("Solicitação não encontrada.");
		}
		if (!"DGA".contains(c.status)) {
			return erro("Esta corrida não pode mais ser cancelada.");
		}
		if (motivo(p.get("motivo_cancelamento_id")) == null) {
			return erro("Motivo de cancelamento inválido.");
		}
		c.status = "C";
		c.canceladaPeloCliente = true;
		c.motivoCancelamentoId = p.get("motivo_cancelamento_id");
		return ok(null);
	}

	private static Object registroCorrida(Map<String, String> p) {
		Corrida c = corridas.get(p.get("id"));
		if (c == null || !(c.clienteId.equals(p.get("cliente_id")) || c.taxi != null && c.taxi.taxistaId.equals(p.get("taxista_id")))) {
			return erro("Solicitação não encontrada.");
		}
		if (!"AE".contains(c.status)) {
			return erro("A corrida não está em andamento.");
		}
		c.registro = p.get("registro");
		return ok(m("registro", c.registro));
	}

	private static Object detalhesTaxista(Map<String, String> p) {
		Corrida c = corridaDoCliente(p);
		if (c == null || c.taxi == null) {
			return erro("Solicitação sem taxista.");
		}
		JsonObject s = c.pedido;
		double metros = distanciaMetros(dbl(s, "lat_partida") + c.taxi.dLat, dbl(s, "lng_partida") + c.taxi.dLng, dbl(s, "lat_partida"), dbl(s, "lng_partida"));
		Map<String, Object> cidDestino = vazio(str(s, "nome_cidade_desejado")) ? null
				: m("nome_cidade", str(s, "nome_cidade_desejado"), "uf", m("sigla", str(s, "nome_uf_desejado")));
		return ok(m("id", c.id, "avaliacao", c.avaliacao != null ? c.avaliacao : "0", "observacao_avaliacao", c.observacaoAvaliacao,
				"numero_autorizacao", c.numeroAutorizacao, "nome_bandeira", "Táxi Comum",
				"estimativa_km_aceite", String.format(Locale.US, "%.1f", metros / 1000),
				"estimativa_segundos_aceite", String.valueOf(Math.round(metros / StubGoogle.METROS_POR_SEGUNDO)),
				"endereco_partida", str(s, "endereco_partida"), "complemento_partida", str(s, "complemento_partida"), "bairro_partida", str(s, "bairro_partida"),
				"endereco_destino", str(s, "endereco_desejado"), "complemento_destino", null, "bairro_destino", str(s, "bairro_desejado"),
				"lat_partida", dbl(s, "lat_partida"), "lng_partida", dbl(s, "lng_partida"), "lat_destino", dbl(s, "lat_desejado"), "lng_destino", dbl(s, "lng_desejado"),
				"inicio_corrida", c.inicio, "final_corrida", c.fim, "cidadePartida", cidadePartida(s), "cidadeDestino", cidDestino,
				"taxista", taxistaJson(c.taxi, c.clienteId, true)));
	}

	private static Object avaliar(Map<String, String> p) {
		JsonObject a = json(p.get("solicitacao"));
		Corrida c = corridas.get(str(a, "id"));
		if (c == null || !c.clienteId.equals(str(a, "cliente_id")) || c.taxi == null) {
			return erro("Solicitação não encontrada.");
		}
		c.avaliacao = str(a, "avaliacao");
		c.observacaoAvaliacao = str(a, "observacao_avaliacao");
		c.dataHoraAvaliacao = agora();
		return ok(null);
	}

	private static Object historico(Map<String, String> p) {
		List<Object> lista = new ArrayList<>();
		for (Corrida c : corridas.values()) {
			if (c.clienteId.equals(p.get("cliente_id")) && "F".equals(c.status)) {
				JsonObject s = c.pedido;
				lista.add(0, m("id", c.id, "data_hora_solicitacao", c.dataHoraSolicitacao, "inicio_corrida", c.inicio, "final_corrida", c.fim,
						"apelido_endereco_partida", null, "endereco_partida", str(s, "endereco_partida"), "complemento_partida", str(s, "complemento_partida"),
						"cep_partida", str(s, "cep_partida"), "bairro_partida", str(s, "bairro_partida"),
						"lat_partida", dbl(s, "lat_partida"), "lng_partida", dbl(s, "lng_partida"), "aceite", c.aceite, "cidadePartida", cidadePartida(s)));
			}
		}
		return ok(lista);
	}

	private static Object listaAvaliacoes(Map<String, String> p) {
		List<Object> lista = new ArrayList<>();
		for (Corrida c : corridas.values()) {
			if (c.clienteId.equals(p.get("cliente_id")) && c.avaliacao != null) {
				lista.add(0, m("id", c.id, "avaliacao", c.avaliacao, "observacao_avaliacao", c.observacaoAvaliacao,
						"data_hora_avaliacao", c.dataHoraAvaliacao, "taxista", taxistaJson(c.taxi, c.clienteId, false)));
			}
		}
		return ok(lista);
	}

	private static Object listaFavoritos(Map<String, String> p) {
		List<Object> livres = new ArrayList<>(), ocupados = new ArrayList<>();
		for (Taxi t : TAXIS) {
			if (!"F".equals(marcacoes.get(p.get("cliente_id") + "|" + t.taxistaId))) {
				continue;
			}
			Corrida ultima = null;
			for (Corrida c : corridas.values()) {
				if (c.clienteId.equals(p.get("cliente_id")) && c.taxi == t) {
					ultima = c;
				}
			}
			if (ultima != null) {
				Map<String, Object> tx = taxistaJson(t, p.get("cliente_id"), false);
				("L".equals(tx.get("status_taxi")) ? livres : ocupados).add(m("id", ultima.id, "avaliacao", ultima.avaliacao != null ? ultima.avaliacao : "0", "taxista", tx));
			}
		}
		livres.addAll(ocupados);
		return ok(livres);
	}

	private static Object listaProgramadas(Map<String, String> p) {
		List<Object> lista = new ArrayList<>();
		for (Corrida c : corridas.values()) {
			if (c.clienteId.equals(p.get("cliente_id")) && c.agendada && !"CF".contains(c.status)) {
				JsonObject s = c.pedido;
				lista.add(m("id", c.id, "endereco_partida", str(s, "endereco_partida"), "aceita_cartao_debito", bool(s, "aceita_cartao_debito"),
						"aceita_cartao_credito", bool(s, "aceita_cartao_credito"), "antecedencia", 30, "bairro_partida", str(s, "bairro_partida"),
						"complemento_partida", str(s, "complemento_partida"), "data", str(s, "data"), "hora", horaSql(str(s, "hora")),
						"data_hora_solicitacao", c.dataHoraSolicitacao, "lat_partida", str(s, "lat_partida"), "lng_partida", str(s, "lng_partida"),
						"numero_voucher_pedido", str(s, "numero_voucher_pedido"), "observacao", str(s, "observacao"),
						"referencia_partida", str(s, "referencia_partida"), "serie_voucher_pedido", str(s, "serie_voucher_pedido"),
						"pedido_via_voucher", bool(s, "pedido_via_voucher"), "pedido_via_ticket", bool(s, "pedido_via_ticket"), "pedido_via_wappa", false));
			}
		}
		return ok(m("programadas", lista));
	}

	private static Object excluirAgendamento(Map<String, String> p) {
		Corrida c = corridaDoCliente(p);
		if (c == null || !c.agendada || "CF".contains(c.status)) {
			return erro("Agendamento não encontrado.");
		}
		c.status = "C";
		c.canceladaPeloCliente = true;
		return ok(null);
	}

	private static Object pendenteAutorizacao(Map<String, String> p) {
		for (Corrida c : corridas.values()) {
			if (c.clienteId.equals(p.get("cliente_id")) && "pendente".equals(c.autorizacao)) {
				return ok(detalhes(c));
			}
		}
		return ok(null);
	}

	private static Object finalizacao(JsonObject s, String resultado) {
		Corrida c = corridas.get(str(s, "id"));
		if (c == null || !c.clienteId.equals(str(s, "cliente_id")) || !"pendente".equals(c.autorizacao)) {
			return erro("Não há autorização pendente para esta corrida.");
		}
		c.autorizacao = resultado;
		c.justificativa = str(s, "justificativa_passageiro");
		return ok(null);
	}

	// ----- tarifa e taxis -----

	public static double tarifa(double metros) {
		return BANDEIRADA + POR_KM * metros / 1000 + POR_MINUTO * metros / StubGoogle.METROS_POR_SEGUNDO / 60;
	}

	private static Object estimativasCorrida(Map<String, String> p) {
		double metros;
		try {
			metros = distanciaMetros(Double.parseDouble(p.get("lat_partida")), Double.parseDouble(p.get("lng_partida")),
					Double.parseDouble(p.get("lat_desejado")), Double.parseDouble(p.get("lng_desejado")));
		} catch (Exception e) {
			return erro("Coordenadas inválidas.");
		}
		return ok(m("estimativa_valor", String.format(Locale.US, "%.2f", tarifa(metros)),
				"estimativa_minutos", String.valueOf(Math.round(metros / StubGoogle.METROS_POR_SEGUNDO / 60)),
				"estimativa_km", String.format(Locale.US, "%.1f", metros / 1000), "tarifa_categoria_id", 1, "tarifa_categoria_nome", "Comum"));
	}

	private static Object estimativaValor(Map<String, String> p) {
		double metros = numero(p.get("distancia_metros"), -1);
		if (metros < 0) {
			return erro("Distância inválida.");
		}
		Map<String, Object> r = m("success", true);
		r.put("estimativa_valor", String.format(Locale.US, "%.2f", tarifa(metros)));
		return r;
	}

	private static Object taxisProximos(Map<String, String> p) {
		Map<String, Object> r = m("success", true);
		String msg = logoutsForcados.get(p.get("user_id"));
		if (msg != null) {
			r.put("force_logout", true);
			r.put("message", msg);
			return r;
		}
		double lat = numero(p.get("lat"), Double.NaN), lng = numero(p.get("lng"), Double.NaN);
		if (Double.isNaN(lat) || Double.isNaN(lng)) {
			return erro("Posição inválida.");
		}
		List<Object> lista = new ArrayList<>();
		for (Taxi t : TAXIS) {
			if (!ocupado(t)) {
				lista.add(m("id", t.id, "lat", lat + t.dLat, "lng", lng + t.dLng));
			}
		}
		r.put("force_logout", false);
		r.put("response", lista);
		return r;
	}

	private static boolean ocupado(Taxi t) {
		for (Corrida c : corridas.values()) {
			if (c.taxi == t && "AE".contains(c.status)) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> taxistaJson(Taxi t, String clienteId, boolean completo) {
		String marca = marcacoes.get(clienteId + "|" + t.taxistaId);
		int soma = 0, n = 0;
		for (Corrida c : corridas.values()) {
			if (c.taxi == t && c.avaliacao != null) {
				soma += Integer.parseInt(c.avaliacao);
				n++;
			}
		}
		Map<String, Object> r = m("id", t.taxistaId, "nome", t.nome,
				"avaliacao_media", n == 0 ? t.avaliacaoMedia : String.format(Locale.US, "%.1f", (double) soma / n),
				"relacionamentoCliente", m("id", marca == null ? null : clienteId + "-" + t.taxistaId, "tipo_relacionamento", marca == null ? "N" : marca));
		if (completo) {
			r.put("telefone", t.telefone);
			r.put("mensagem", t.mensagem);
			r.put("foto_rosto_id", t.fotoId);
		} else {
			r.put("status_taxi", ocupado(t) ? "O" : "L");
		}
		return r;
	}

	private static Taxi taxiPorTaxista(String taxistaId) {
		for (Taxi t : TAXIS) {
			if (t.taxistaId.equals(taxistaId)) {
				return t;
			}
		}
		return null;
	}

	/** Foto do taxista (um JPEG pequeno de cor própria para cada foto_rosto_id). */
	private static byte[] foto(String id) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Math.abs(nvl(id).hashCode()) & 0xFFFFFF));
		g.fillRect(0, 0, 64, 64);
		g.setColor(Color.WHITE);
		g.fillOval(20, 10, 24, 24);
		g.fillRect(14, 38, 36, 26);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	// ----- dados fixos -----

	private static Map<String, Object> uf(String id) {
		for (String[] u : UFS) {
			if (u[0].equals(id)) {
				return m("id", u[0], "sigla", u[1], "nome", u[2], "fuso_horario", "America/Sao_Paulo");
			}
		}
		return null;
	}

	private static List<Object> ufs() {
		List<Object> l = new ArrayList<>();
		for (String[] u : UFS) {
			l.add(uf(u[0]));
		}
		return l;
	}

	private static Object cidades(String ufId) {
		if (uf(ufId) == null) {
			return erro("UF não encontrada.");
		}
		List<Object> l = new ArrayList<>();
		for (String[] c : CIDADES) {
			if (c[2].equals(ufId)) {
				l.add(m("id", c[0], "nome_cidade", c[1], "uf_id", c[2]));
			}
		}
		return ok(l);
	}

	private static Map<String, Object> cidadePartida(JsonObject s) {
		String id = str(s, "cidade_partida_id");
		for (String[] c : CIDADES) {
			if (c[0].equals(id)) {
				return m("id", c[0], "nome_cidade", c[1], "uf", uf(c[2]));
			}
		}
		return vazio(str(s, "nome_cidade_partida")) ? null
				: m("id", id, "nome_cidade", str(s, "nome_cidade_partida"), "uf", m("sigla", str(s, "nome_uf_partida")));
	}

	private static Object idiomas() {
		List<Object> l = new ArrayList<>();
		for (String[] i : IDIOMAS) {
			l.add(m("id", i[0], "nome", i[1]));
		}
		return ok(l);
	}

	private static String[] motivo(String id) {
		for (String[] mo : MOTIVOS) {
			if (mo[0].equals(id)) {
				return mo;
			}
		}
		return null;
	}

	private static Object motivos() {
		List<Object> l = new ArrayList<>();
		for (String[] mo : MOTIVOS) {
			l.add(m("id", mo[0], "motivo", mo[1], "motivo_en", mo[2], "motivo_es", mo[3]));
		}
		return ok(l);
	}

	private static Map<String, Object> statusJson(String status) {
		String[][] t = {
				{ "D", "Pendente", "Pending", "Pendiente", "Aguardando um taxista aceitar a sua corrida.", "Waiting for a driver to accept your ride.", "Esperando que un taxista acepte su viaje." },
				{ "G", "Aguardando aceite", "Awaiting acceptance", "Esperando aceptación", "Aguardando o aceite do taxista.", "Waiting for the driver.", "Esperando al taxista." },
				{ "A", "Aceita", "Accepted", "Aceptado", "Um taxista aceitou a sua corrida.", "A driver accepted your ride.", "Un taxista aceptó su viaje." },
				{ "E", "Em andamento", "In progress", "En curso", "A sua corrida está em andamento.", "Your ride is in progress.", "Su viaje está en curso." },
				{ "F", "Finalizada", "Finished", "Finalizado", "A sua corrida foi finalizada.", "Your ride has finished.", "Su viaje ha finalizado." },
				{ "N", "Não atendida", "Not served", "No atendido", "Nenhum taxista atendeu a sua corrida.", "No driver took your ride.", "Ningún taxista atendió su viaje." },
				{ "C", "Cancelada", "Cancelled", "Cancelado", "A corrida foi cancelada.", "The ride was cancelled.", "El viaje fue cancelado." } };
		for (String[] s : t) {
			if (s[0].equals(status)) {
				return m("status", s[0], "nome", s[1], "nome_en", s[2], "nome_es", s[3], "mensagem_cliente", s[4], "mensagem_cliente_en", s[5], "mensagem_cliente_es", s[6]);
			}
		}
		return null;
	}

	private static Map<String, Object> registroJson(String registro) {
		String[][] t = { { "C", "Táxi chegou ao local", "Taxi arrived", "El taxi llegó" },
				{ "E", "Passageiro embarcou", "Passenger on board", "Pasajero a bordo" },
				{ "P", "Passageiro marcou que entrou", "Passenger says on board", "Pasajero marcó que entró" },
				{ "S", "Passageiro desembarcou", "Passenger left", "Pasajero bajó" } };
		for (String[] s : t) {
			if (s[0].equals(registro)) {
				return m("registro", s[0], "nome", s[1], "nome_en", s[2], "nome_es", s[3]);
			}
		}
		return m("registro", "", "nome", "", "nome_en", "", "nome_es", "");
	}

	// ======================= AUXILIARES =======================

	private static Corrida corridaDoCliente(Map<String, String> p) {
		Corrida c = corridas.get(p.get("id"));
		return c != null && c.clienteId.equals(p.get("cliente_id")) ? c : null;
	}

	private static Map<String, Object> ok(Object response) {
		return m("success", true, "response", response);
	}

	private static Map<String, Object> erro(String mensagem) {
		return m("success", false, "errors", new String[] { mensagem });
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	private static JsonObject json(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (Exception ex) {
			return new JsonObject();
		}
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() && !o.get(k).isJsonObject() ? o.get(k).getAsString() : null;
	}

	private static Double dbl(JsonObject o, String k) {
		try {
			return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean bool(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
	}

	static double numero(String s, double padrao) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return padrao;
		}
	}

	private static boolean vazio(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}

	/** O servidor guarda a hora do agendamento como TIME do banco e a devolve com segundos (HH:mm:ss). */
	private static String horaSql(String hora) {
		return hora != null && hora.length() == 5 ? hora + ":00" : hora;
	}

	private static String agora() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** Distância em linha reta (haversine), em metros. */
	public static double distanciaMetros(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}
}
