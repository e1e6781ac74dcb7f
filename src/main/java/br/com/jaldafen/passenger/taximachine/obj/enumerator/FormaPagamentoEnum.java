/*
 * Maps each payment form constant to its one-letter code, B or C, returned by getData.
 */
package br.com.jaldafen.passenger.taximachine.obj.enumerator;

public enum FormaPagamentoEnum {
    BOLETO("B"), CREDITO("C");

    private String fp;

    private FormaPagamentoEnum(String tipo) {
        this.fp = tipo;
    }

    public String getData() {
        return this.fp;
    }
}
