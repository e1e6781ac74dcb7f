/*
 * Maps each photo type constant to a numeric code held as a string, 1 or 2, returned by getData.
 */
package br.com.jaldafen.passenger.taximachine.obj.enumerator;

public enum FotoTypeEnum {
    FOTO_ROSTO("1"),FOTO_AUTONOMIA("2");

    private String fotoType;

    private FotoTypeEnum(String tipo) {
        this.fotoType = tipo;
    }

    public String getData() {
        return this.fotoType;
    }

}
