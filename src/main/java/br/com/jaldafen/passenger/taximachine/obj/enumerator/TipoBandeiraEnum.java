/*
 * Maps the MOTOTAXI, TAXI and EXECUTIVO constants to the one-letter codes M, T and E returned by
 * getData.
 */
package br.com.jaldafen.passenger.taximachine.obj.enumerator;

public enum TipoBandeiraEnum {
    MOTOTAXI("M"), TAXI("T"), EXECUTIVO("E");

    private String tipoBandeira;

    private TipoBandeiraEnum(String tpBand) {
        this.tipoBandeira = tpBand;
    }

    public String getData() {
        return this.tipoBandeira;
    }
}
