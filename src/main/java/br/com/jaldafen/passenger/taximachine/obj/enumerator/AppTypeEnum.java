/*
 * Maps each app type constant to the one-letter code that getData returns, such as P for
 * APP_PASSAGEIRO.
 */
package br.com.jaldafen.passenger.taximachine.obj.enumerator;

public enum AppTypeEnum {
    APP_TAXISTA("T"), APP_PASSAGEIRO("P");

    private String appType;

    private AppTypeEnum(String tipo) {
        this.appType = tipo;
    }

    public String getData() {
        return this.appType;
    }
}
