/*
 * Defines one-letter ride event codes and works out which event the driver should record next from
 * the last stored one, moving from arrival to boarding to exit.
 */
package br.com.jaldafen.passenger.taximachine.obj.enumerator;

import br.com.jaldafen.passenger.taximachine.obj.json.RegistroCorridaObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.jaldafen.passenger.taximachine.util.Util;

public enum RegistroCorridaEnum {
    CHEGADA_AO_LOCAL("C"), TAXI_MARCA_PASSAGEIRO_ENTROU("E"), PASSAGEIRO_MARCA_QUE_ENTROU("P"), SAIDA_PASSAGEIRO("S");

    private String registro;

    private RegistroCorridaEnum(String registro) {
        this.registro = registro;
    }

    public String getData() {
        return this.registro;
    }

    public static String getProximoRegistroTaxista(SolicitacaoSetupObj solObj) {
        RegistroCorridaObj obj = solObj.getRegistroCorrida();

        // With no stored event, whether null or empty, the ride starts with arrival, C.
        if (obj == null || Util.ehVazio(obj.getRegistro())) {
            return CHEGADA_AO_LOCAL.getData();
        }

        if (CHEGADA_AO_LOCAL.getData().equals(obj.getRegistro())) {
            return TAXI_MARCA_PASSAGEIRO_ENTROU.getData();
        } else if (TAXI_MARCA_PASSAGEIRO_ENTROU.getData().equals(obj.getRegistro())) {
            return SAIDA_PASSAGEIRO.getData();
        } else if (PASSAGEIRO_MARCA_QUE_ENTROU.getData().equals(obj.getRegistro())) {
            // After the passenger marks boarding (P), an ACEITO request still needs the driver's
            // own boarding mark E; any other status, for example EM_ANDAMENTO, goes straight to
            // exit S.
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            return StatusSolicitacaoEnum.ACEITO.getData().equals(status) ? TAXI_MARCA_PASSAGEIRO_ENTROU.getData() : SAIDA_PASSAGEIRO.getData();
        }
        // A stored S or any unknown code gives null, so callers must handle there being no next
        // event.
        return null;
    }

}
