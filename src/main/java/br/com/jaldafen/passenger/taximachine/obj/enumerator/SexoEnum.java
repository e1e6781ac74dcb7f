/*
 * Maps sex constants to one-letter codes, classifies free-text values by their first character
 * without regard to case, and picks a localized label.
 */
package br.com.jaldafen.passenger.taximachine.obj.enumerator;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.util.Util;

public enum SexoEnum {
    MASCULINO("M"), FEMININO("F");

    private String sexo;

    private SexoEnum(String sexo) {
        this.sexo = sexo;
    }

    public String getData() {
        return this.sexo;
    }

    /**
     * Only the first character counts, upper-cased, so both f and Feminino match; null or empty
     * input returns false.
     */
    public static boolean isFeminino(String sexo) {
        return !Util.ehVazio(sexo) ?
                FEMININO.getData().equals(sexo.substring(0, 1).toUpperCase()) :
                false;
    }

    public static boolean isMasculino(String sexo) {
        return !Util.ehVazio(sexo) ?
                MASCULINO.getData().equals(sexo.substring(0, 1).toUpperCase()) :
                false;
    }

    /**
     * Anything not read as masculine, including empty or unknown values, gets the feminine label.
     */
    public static String getDescription(Context ctx, String sexo) {
        return isMasculino(sexo) ?
                ctx.getResources().getString(R.string.masculino) :
                ctx.getResources().getString(R.string.feminino);
    }

}
