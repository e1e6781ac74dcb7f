package br.com.jaldafen.passenger.taximachine.obj.enumerator;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.shared.SolicitacaoSetupObj;

public enum StatusSolicitacaoEnum {
    PENDENTE_OLD("P"), PENDENTE("D"), AGUARDANDO_ACEITE("G"), ACEITO("A"), EM_ANDAMENTO("E"), FINALIZADO("F"), NAO_ATENDIDO("N"), CANCELADO("C");

    private String status;

    private StatusSolicitacaoEnum(String status) {
        this.status = status;
    }

    public String getData() {
        return this.status;
    }

    /**
     * Indica se existe uma solicitação em aberto para os status ACEITO, AGUARDANDO_ACEITE, PENDENTE, PENDENTE_OLD ou EM_ANDAMENTO
     *
     * @param ctx contexto
     * @return boolean
     * <TRUE> se a solicitação está ativa
     * <FALSE> caso contrário
     */
    public static boolean isSolicitacaoAtiva(Context ctx) {
        // Reloaded from the context on every call, so the latest saved status is checked.
        SolicitacaoSetupObj solObj = SolicitacaoSetupObj.carregar(ctx);

        // Only the five listed codes count as open; FINALIZADO, NAO_ATENDIDO, CANCELADO and
        // unknown codes give false, as does any exception in the lookup chain.
        try {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();

            return StatusSolicitacaoEnum.ACEITO.getData().equals(status) ||
                StatusSolicitacaoEnum.AGUARDANDO_ACEITE.getData().equals(status) ||
                StatusSolicitacaoEnum.PENDENTE.getData().equals(status) ||
                StatusSolicitacaoEnum.PENDENTE_OLD.getData().equals(status) ||
                StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(status);
        } catch (Exception e) {
            // Sem solicitação válida carregada
            return false;
        }
    }

}
