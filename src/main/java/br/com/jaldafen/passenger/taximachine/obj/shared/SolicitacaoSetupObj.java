/*
 * Holds the passenger's current ride request as one lazily built shared instance, stored as flat
 * keys in the private "SHARED_PREFS" file. It has three sub-objects (pickup address, client and
 * rating) that load and save through their own carregar and salvar. carregar builds empty nested
 * request, status, cancellation and ride-record objects first and then fills them from storage.
 * updateFromDetalhesCorrida copies a successful server ride-details response into these fields and
 * saves it, and apagar clears the request and saves as well. salvar flattens the nested objects
 * into keys, writing empty strings where a part is null, and has the sub-objects save before it
 * commits.
 */
package br.com.jaldafen.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.json.CorridasDisponiveisObj;
import br.com.jaldafen.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.jaldafen.passenger.taximachine.obj.json.MotivoCancelamentoObj;
import br.com.jaldafen.passenger.taximachine.obj.json.RegistroCorridaObj;
import br.com.jaldafen.passenger.taximachine.obj.json.SolicitarTaxiObj;
import br.com.jaldafen.passenger.taximachine.util.Util;

public class SolicitacaoSetupObj {

    //region [ VARIÁVEIS ]

    private static SolicitacaoSetupObj instance;

    /**
     * salvar writes this object's id and its status fields as separate keys, and carregar rebuilds
     * it from them. updateFromDetalhesCorrida and apagar replace it with a new object instead of
     * editing it.
     */
    private SolicitarTaxiObj.SolicitarTaxiJson statusSolicitacao; //objeto para recuperação da Solicitação
    private String taxistaID;
    private String dadosTaxi; //dados do taxista em uma String formatada
    private MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento;
    private RegistroCorridaObj registroCorrida;

    /**
     * This is unboxed in salvar when solOK is true, so it must not be null then; carregar and
     * apagar set it to a number.
     */
    private Long timestampSolicitacao;
    private String clienteID;
    private Boolean entradaPeloPassageiro;
    private Boolean canceladaPeloCliente; //identificador de que a solicitação foi cancelada pelo cliente
    private String referenciaPartida;
    /**
     * The taxi coordinates are stored as text through String.valueOf and parsed back with
     * Double.valueOf in carregar.
     */
    private Double lat_taxi;
    private Double lng_taxi;

    /**
     * These come from their own carregar. salvar and apagar call into them, so they must be set
     * before either method runs.
     */
    private EnderecoSolicitacaoSetupObj endereco;
    private ClienteSolicitacaoSetupObj cliente;
    private AvaliacaoSetupObj avaliacao;

    //endregion

    //region [ CONSTRUTOR ]

    private SolicitacaoSetupObj() {}

    //endregion

    //region [ SALVAR & CARREGAR ]

    public synchronized void salvar(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE); // SALVAR INFORMAÇÕES DA SOLICITAÇÃO
        SharedPreferences.Editor editor = sp.edit();

        // Both the request and its nested status must exist. Otherwise every request-derived key,
        // id and timestamp included, is written as "" or 0. For example, a request with id "42"
        // but a null status is stored with id "" and timestamp 0.
        boolean solOK = (statusSolicitacao != null && statusSolicitacao.getStatusSolicitacao() != null);
        boolean regOK = (registroCorrida != null);
        boolean cancOK = (motivoCancelamento != null);

        editor.putString("SolicitacaoSetupObj_referenciaPartida", referenciaPartida);
        editor.putBoolean("SolicitacaoSetupObj_canceladaPeloCliente", canceladaPeloCliente);
        editor.putString("SolicitacaoSetupObj_clienteID", clienteID);
        editor.putString("SolicitacaoSetupObj_taxistaID", taxistaID);
        editor.putString("SolicitacaoSetupObj_solicitacaoID", solOK ? statusSolicitacao.getId() : "");
        editor.putString("SolicitacaoSetupObj_registro_corrida", regOK ? registroCorrida.getRegistro() : "");
        editor.putString("SolicitacaoSetupObj_nome_registro_corrida", regOK ? registroCorrida.getNome() : "");
        editor.putString("SolicitacaoSetupObj_nome_es_registro_corrida", regOK ? registroCorrida.getNome_es() : "");
        editor.putString("SolicitacaoSetupObj_nome_en_registro_corrida", regOK ? registroCorrida.getNome_en() : "");
        editor.putString("SolicitacaoSetupObj_mensagem_solicitacao", solOK ? statusSolicitacao.getStatusSolicitacao().getMensagem_cliente() : "");
        editor.putString("SolicitacaoSetupObj_mensagem_solicitacao_es", solOK ? statusSolicitacao.getStatusSolicitacao().getMensagem_cliente_es() : "");
        editor.putString("SolicitacaoSetupObj_mensagem_solicitacao_en", solOK ? statusSolicitacao.getStatusSolicitacao().getMensagem_cliente_en() : "");
        editor.putString("SolicitacaoSetupObj_nome_solicitacao", solOK ? statusSolicitacao.getStatusSolicitacao().getNome() : "");
        editor.putString("SolicitacaoSetupObj_nome_es_solicitacao", solOK ? statusSolicitacao.getStatusSolicitacao().getNome_es() : "");
        editor.putString("SolicitacaoSetupObj_nome_en_solicitacao", solOK ? statusSolicitacao.getStatusSolicitacao().getNome_en() : "");
        // This uses the same key and value as the earlier nome_solicitacao put; the editor keeps
        // the last value for a key, so the stored result is the same.
        editor.putString("SolicitacaoSetupObj_nome_solicitacao", solOK ? statusSolicitacao.getStatusSolicitacao().getNome() : "");
        editor.putString("SolicitacaoSetupObj_status_solicitacao", solOK ? statusSolicitacao.getStatusSolicitacao().getStatus() : "");
        editor.putString("SolicitacaoSetupObj_dadosTaxi", dadosTaxi);
        // The ternary unboxes timestampSolicitacao only on the solOK branch; otherwise the long 0
        // is stored.
        editor.putLong("SolicitacaoSetupObj_timestampSolicitacao", solOK ? timestampSolicitacao : 0);
        editor.putBoolean("SolicitacaoSetupObj_entradaPeloPassageiro", entradaPeloPassageiro);
        editor.putString("SolicitacaoSetupObj_cancelamento_id", cancOK ? motivoCancelamento.getId() : "" );
        editor.putString("SolicitacaoSetupObj_cancelamento_motivo", cancOK ? motivoCancelamento.getMotivo() : "" );
        editor.putString("SolicitacaoSetupObj_cancelamento_motivo_en", cancOK ? motivoCancelamento.getMotivo_en() : "" );
        editor.putString("SolicitacaoSetupObj_cancelamento_motivo_es", cancOK ? motivoCancelamento.getMotivo_es() : "" );
        // A null coordinate is stored as the text "null", which the parse in carregar cannot read.
        editor.putString("SolicitacaoSetupObj_lat_taxi", String.valueOf(lat_taxi));
        editor.putString("SolicitacaoSetupObj_lng_taxi", String.valueOf(lng_taxi));

        // The sub-objects save before this editor commits. If one of them throws, commit is never
        // reached and none of this object's keys are written.
        endereco.salvar(ctx);
        cliente.salvar(ctx);
        avaliacao.salvar(ctx);

        editor.commit();
    }

    /**
     * Only the first call reads storage. The static lock makes concurrent first calls build a
     * single instance, and later calls return it regardless of ctx.
     */
    public static synchronized SolicitacaoSetupObj carregar(Context ctx){
        if(instance == null){
            instance = new SolicitacaoSetupObj();
            // SolicitarTaxiJson and StatusSolicitacaoObj are inner classes, so each needs a
            // throwaway enclosing SolicitarTaxiObj. The nested objects are created before the
            // reads so the setters below have targets.
            instance.statusSolicitacao = (new SolicitarTaxiObj()).new SolicitarTaxiJson();
            instance.statusSolicitacao.setStatus_solicitacao((new SolicitarTaxiObj()).new StatusSolicitacaoObj());
            instance.motivoCancelamento = (new MotivoCancelamentoObj()).new MotivoCancelamentoJson();
            instance.registroCorrida = new RegistroCorridaObj();

            instance.endereco = EnderecoSolicitacaoSetupObj.carregar(ctx);
            instance.cliente = ClienteSolicitacaoSetupObj.carregar(ctx);
            instance.avaliacao = AvaliacaoSetupObj.carregar(ctx);

            SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            instance.clienteID = sp.getString("SolicitacaoSetupObj_clienteID", "");
            instance.taxistaID = sp.getString("SolicitacaoSetupObj_taxistaID", "");
            instance.statusSolicitacao.setId(sp.getString("SolicitacaoSetupObj_solicitacaoID", ""));
            // The default 0 matches what salvar writes when no valid request exists.
            instance.timestampSolicitacao = sp.getLong("SolicitacaoSetupObj_timestampSolicitacao", 0);
            instance.statusSolicitacao.getStatusSolicitacao().setMensagem_cliente(sp.getString("SolicitacaoSetupObj_mensagem_solicitacao", ""));
            instance.statusSolicitacao.getStatusSolicitacao().setMensagem_cliente_es(sp.getString("SolicitacaoSetupObj_mensagem_solicitacao_es", ""));
            instance.statusSolicitacao.getStatusSolicitacao().setMensagem_cliente_en(sp.getString("SolicitacaoSetupObj_mensagem_solicitacao_en", ""));
            instance.statusSolicitacao.getStatusSolicitacao().setNome(sp.getString("SolicitacaoSetupObj_nome_solicitacao", ""));
            instance.statusSolicitacao.getStatusSolicitacao().setNome_es(sp.getString("SolicitacaoSetupObj_nome_es_solicitacao", ""));
            instance.statusSolicitacao.getStatusSolicitacao().setNome_en(sp.getString("SolicitacaoSetupObj_nome_en_solicitacao", ""));
            instance.statusSolicitacao.getStatusSolicitacao().setStatus(sp.getString("SolicitacaoSetupObj_status_solicitacao", ""));
            instance.registroCorrida.setRegistro(sp.getString("SolicitacaoSetupObj_registro_corrida", ""));
            instance.registroCorrida.setNome(sp.getString("SolicitacaoSetupObj_nome_registro_corrida", ""));
            instance.registroCorrida.setNome_es(sp.getString("SolicitacaoSetupObj_nome_es_registro_corrida", ""));
            instance.registroCorrida.setNome_en(sp.getString("SolicitacaoSetupObj_nome_en_registro_corrida", ""));
            instance.dadosTaxi = sp.getString("SolicitacaoSetupObj_dadosTaxi", "");
            instance.motivoCancelamento.setId(sp.getString("SolicitacaoSetupObj_cancelamento_id", ""));
            instance.motivoCancelamento.setMotivo(sp.getString("SolicitacaoSetupObj_cancelamento_motivo", ""));
            instance.motivoCancelamento.setMotivo_en(sp.getString("SolicitacaoSetupObj_cancelamento_motivo_en", ""));
            instance.motivoCancelamento.setMotivo_es(sp.getString("SolicitacaoSetupObj_cancelamento_motivo_es", ""));
            instance.entradaPeloPassageiro = sp.getBoolean("SolicitacaoSetupObj_entradaPeloPassageiro", false);
            instance.canceladaPeloCliente = sp.getBoolean("SolicitacaoSetupObj_canceladaPeloCliente", false);
            instance.referenciaPartida = sp.getString("SolicitacaoSetupObj_referenciaPartida", "");

            // If the stored latitude cannot be parsed, for example "null", the exception is
            // swallowed and both coordinates stay null. If only the longitude fails, the latitude
            // is set and the longitude stays null.
            try {
                instance.lat_taxi = Double.valueOf(sp.getString("SolicitacaoSetupObj_lat_taxi", "0"));
                instance.lng_taxi = Double.valueOf(sp.getString("SolicitacaoSetupObj_lng_taxi", "0"));
            } catch (Exception e) {
            }
        }

        return instance;
    }

    //endregion

    //region [ MÉTODOS GET/SET ]

    public String getClienteID() {
        return clienteID;
    }

    public void setClienteID(String clienteID) {
        this.clienteID = clienteID;
    }

    public Long getTimestampSolicitacao() {
        return timestampSolicitacao;
    }

    public void setTimestampSolicitacao(Long timestampSolicitacao) {
        this.timestampSolicitacao = timestampSolicitacao;
    }

    public SolicitarTaxiObj.SolicitarTaxiJson getSolicitacao() {
        return statusSolicitacao;
    }

    public void setSolicitacao(SolicitarTaxiObj.SolicitarTaxiJson statusSolicitacao) {
        this.statusSolicitacao = statusSolicitacao;
    }

    public String getTaxistaID() {
        return taxistaID;
    }

    public void setTaxistaID(String taxistaID) {
        this.taxistaID = taxistaID;
    }

    /**
     * Returns null instead of throwing when the request object is null. A request loaded from
     * storage without an id gives "" here, not null.
     */
    public String getSolicitacaoID() {

        String s = null;
        try {
            s = getSolicitacao().getId();
        } catch (Exception ex) {
        }

        return s;

    }

    /**
     * Clears the request, record, cancellation, driver, timestamp and reference, then resets
     * cliente and avaliacao through their own apagar. endereco, entradaPeloPassageiro and the taxi
     * coordinates keep their values and are saved again as they are.
     */
    public void apagar(Context ctx) {
        setClienteID("");
        setSolicitacao((new SolicitarTaxiObj()).new SolicitarTaxiJson());
        getSolicitacao().setStatus_solicitacao((new SolicitarTaxiObj()).new StatusSolicitacaoObj());
        setRegistroCorrida(new RegistroCorridaObj());
        setMotivoCancelamento((new MotivoCancelamentoObj()).new MotivoCancelamentoJson());
        setCanceladaPeloCliente(false);
        setTaxistaID("");
        // The cast makes a primitive long that boxes to Long, because a bare 0 would box to
        // Integer and not match the parameter.
        setTimestampSolicitacao((long) 0);
        setDadosTaxi("");
        setReferenciaPartida("");

        cliente.apagar(ctx);
        avaliacao.apagar(ctx);

        salvar(ctx);
    }

    public RegistroCorridaObj getRegistroCorrida() {
        return registroCorrida;
    }

    public void setRegistroCorrida(RegistroCorridaObj registrarCorrida) {
        this.registroCorrida = registrarCorrida;
    }

    public String getDadosTaxi() {
        return dadosTaxi;
    }

    public void setDadosTaxi(String dadosTaxi) {
        this.dadosTaxi = dadosTaxi;
    }

    public EnderecoSolicitacaoSetupObj getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoSolicitacaoSetupObj endereco) {
        this.endereco = endereco;
    }

    /**
     * Applies only a successful DetalhesCorridaClienteObj with a non-null response, and saves at
     * the end. A failed DefaultObj returns early. A null bundle, a bundle of another type, or a
     * null response changes nothing and saves nothing.
     */
    public void updateFromDetalhesCorrida(Context ctx, Object bundle) {
        DetalhesCorridaClienteObj.DetalhesCorridaJson obj;

        // Any non-null bundle must be a DefaultObj for this cast, or a ClassCastException is
        // thrown before the type check below.
        if (bundle != null && !((DefaultObj) bundle).isSuccess()) {
            return;
        }

        if (bundle instanceof DetalhesCorridaClienteObj) {
            obj = ((DetalhesCorridaClienteObj) bundle).getResponse();

            if (obj != null) {
                this.referenciaPartida = Util.getSafeString(obj.getReferencia_partida());
                // The coordinates are copied as they are, even when null; salvar then stores them
                // as "null".
                this.lat_taxi = obj.getLat_taxi();
                this.lng_taxi = obj.getLng_taxi();

                //SE REGISTROCORRIDA NÃO FOR NULL, PREENCHE SEUS DADOS
                if (obj.getRegistroCorrida() != null) {
                    registroCorrida.setNome(obj.getRegistroCorrida().getNome());
                    registroCorrida.setNome_es(obj.getRegistroCorrida().getNome_es());
                    registroCorrida.setNome_en(obj.getRegistroCorrida().getNome_en());
                    registroCorrida.setRegistro(obj.getRegistroCorrida().getRegistro());
                }

                //SE MOTIVOCANCELAMENTO NÃO FOR NULL, PREENCHE SEUS DADOS
                if (obj.getMotivoCancelamento() != null) {
                    motivoCancelamento.setId(obj.getMotivoCancelamento().getId());
                    motivoCancelamento.setMotivo(obj.getMotivoCancelamento().getMotivo());
                    motivoCancelamento.setMotivo_en(obj.getMotivoCancelamento().getMotivo_en());
                    motivoCancelamento.setMotivo_es(obj.getMotivoCancelamento().getMotivo_es());
                }

                // A new request object replaces the old one. A response without a status still
                // gets an empty StatusSolicitacaoObj, so solOK stays true in salvar and the new id
                // is stored.
                SolicitarTaxiObj.SolicitarTaxiJson sol = (new SolicitarTaxiObj()).new SolicitarTaxiJson();
                sol.setId(obj.getId());
                SolicitarTaxiObj.StatusSolicitacaoObj status = (new SolicitarTaxiObj()).new StatusSolicitacaoObj();

                if (obj.getStatusSolicitacao() != null) {
                    status.setMensagem_cliente(obj.getStatusSolicitacao().getMensagem_cliente());
                    status.setMensagem_cliente_en(obj.getStatusSolicitacao().getMensagem_cliente_en());
                    status.setMensagem_cliente_es(obj.getStatusSolicitacao().getMensagem_cliente_es());
                    status.setNome(obj.getStatusSolicitacao().getNome());
                    status.setNome_es(obj.getStatusSolicitacao().getNome_es());
                    status.setNome_en(obj.getStatusSolicitacao().getNome_en());
                    status.setStatus(obj.getStatusSolicitacao().getStatus());
                }

                sol.setStatus_solicitacao(status);

                // When the response has no driver, the previous taxistaID is kept.
                if (obj.getTaxista() != null) {
                    setTaxistaID(obj.getTaxista().getId());
                }

                setSolicitacao(sol);

                // This copies the same four cancellation fields as the block above, so the end
                // state is unchanged.
                if (obj.getMotivoCancelamento() != null) {
                    motivoCancelamento.setMotivo(obj.getMotivoCancelamento().getMotivo());
                    motivoCancelamento.setMotivo_en(obj.getMotivoCancelamento().getMotivo_en());
                    motivoCancelamento.setMotivo_es(obj.getMotivoCancelamento().getMotivo_es());
                    motivoCancelamento.setId(obj.getMotivoCancelamento().getId());
                }

                this.canceladaPeloCliente = obj.getCancelada_pelo_cliente();

                this.endereco.setEndereco(obj.getEndereco_partida());
                this.endereco.setComplemento(obj.getComplemento_partida());
                this.endereco.setBairro(obj.getBairro_partida());
                this.endereco.setCep(obj.getCep_partida());

                if (obj.getCidadePartida() != null) {
                    // The id is parsed only when Util.ehNumeroValido accepts it, and 0 is used
                    // otherwise. That is different from null, which marks a response with no city
                    // at all.
                    this.endereco.setCidadeID(Util.ehNumeroValido(obj.getCidadePartida().getId()) ? Integer.parseInt(obj.getCidadePartida().getId()) : 0);
                    this.endereco.setCidade(obj.getCidadePartida().getNome_cidade());
                    // When a city is present, its getUf() must be non-null, or this line throws
                    // before the save.
                    this.endereco.setUf(obj.getCidadePartida().getUf().getSigla());
                } else {
                    this.endereco.setCidadeID(null);
                    this.endereco.setCidade("");
                    this.endereco.setUf("");
                }

                this.endereco.setLat(obj.getLat_partida());
                this.endereco.setLng(obj.getLng_partida());

                salvar(ctx);
            }
        }
    }

    public MotivoCancelamentoObj.MotivoCancelamentoJson getMotivoCancelamento() {
        return motivoCancelamento;
    }

    public void setMotivoCancelamento(MotivoCancelamentoObj.MotivoCancelamentoJson motivoCancelamento) {
        this.motivoCancelamento = motivoCancelamento;
    }

    /**
     * Returns the entry whose id, parsed as an int, is highest; ties keep the first one met. For
     * ids "7", "12" and "9" it returns the "12" entry. An empty array, or ids that are all 0 or
     * negative, gives null. A non-numeric id throws NumberFormatException.
     */
    public CorridasDisponiveisObj.CorridaJson buscarCorridaMaisRecente(CorridasDisponiveisObj.CorridaJson[] response) {
        CorridasDisponiveisObj.CorridaJson cj = null;

        //A CORRIDA MAIS RECENTE SERÁ SEMPRE A QUE TIVER O MAIOR idCORRIDA
        Integer idCorrida = 0;
        for (CorridasDisponiveisObj.CorridaJson obj : response) {
            if (Integer.parseInt(obj.getId()) > idCorrida) {
                idCorrida = Integer.parseInt(obj.getId());
                cj = obj;
            }
        }

        return cj;

    }

    public Boolean getEntradaPeloPassageiro() {
        return entradaPeloPassageiro;
    }

    public void setEntradaPeloPassageiro(Boolean entradaPeloPassageiro) {
        this.entradaPeloPassageiro = entradaPeloPassageiro;
    }

    public ClienteSolicitacaoSetupObj getCliente() {
        return cliente;
    }

    public void setCliente(ClienteSolicitacaoSetupObj cliente) {
        this.cliente = cliente;
    }

    public Boolean getCanceladaPeloCliente() {
        return canceladaPeloCliente;
    }

    public void setCanceladaPeloCliente(Boolean canceladaPeloCliente) {
        this.canceladaPeloCliente = canceladaPeloCliente;
    }

    public AvaliacaoSetupObj getAvaliacao() {
        return avaliacao;
    }

    public void setAvaliacao(AvaliacaoSetupObj avaliacao) {
        this.avaliacao = avaliacao;
    }

    public Double getLat_taxi() {
        return lat_taxi;
    }

    public void setLat_taxi(Double lat_taxi) {
        this.lat_taxi = lat_taxi;
    }

    public Double getLng_taxi() {
        return lng_taxi;
    }

    public void setLng_taxi(Double lng_taxi) {
        this.lng_taxi = lng_taxi;
    }

    public String getReferenciaPartida() {
        return referenciaPartida;
    }

    public void setReferenciaPartida(String referenciaPartida) {
        this.referenciaPartida = referenciaPartida;
    }

    //endregion
}
