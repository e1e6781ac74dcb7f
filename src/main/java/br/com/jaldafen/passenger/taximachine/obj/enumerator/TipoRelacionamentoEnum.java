/*
 * Maps relationship type constants to one-letter codes and tests free-text values against the
 * favorite and blocked codes.
 */
package br.com.jaldafen.passenger.taximachine.obj.enumerator;

import br.com.jaldafen.passenger.taximachine.util.Util;

public enum TipoRelacionamentoEnum {
    BLOQUEADO("B"), REMOVER_MARCACAO("N"), FAVORITO("F");

    private String tpRel;

    private TipoRelacionamentoEnum(String tpRel) {
        this.tpRel = tpRel;
    }

    public String getData() {
        return this.tpRel;
    }

    /**
     * Only the first character is compared, upper-cased, so both fav and F count as favorite; null
     * or empty input returns false. The N code has no matching test.
     */
    public static boolean isFavorito(String rel) {
        return !Util.ehVazio(rel) ?
                FAVORITO.getData().equals(rel.substring(0, 1).toUpperCase()) :
                false;
    }

    public static boolean isBloqueado(String rel) {
        return !Util.ehVazio(rel) ?
                BLOQUEADO.getData().equals(rel.substring(0, 1).toUpperCase()) :
                false;
    }
}
