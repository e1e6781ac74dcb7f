/*
 * Holds six display flags persisted under "BandeiraConfiguracaoObj_" keys in the "SHARED_PREFS"
 * store. carregar reads them once into a shared instance, defaulting each missing key to false.
 * Setters change only that in-memory instance, and salvar writes all six back with a blocking
 * commit. There is no reset method, so clearing the flags means setting each to false and calling
 * salvar.
 */
package br.com.jaldafen.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class BandeiraConfiguracaoSetupObj {
    private Boolean exibe_favoritos;
    private Boolean exibe_calculadora;
    private Boolean exibe_motorista_mulher;
    private Boolean exibe_transporta_encomendas;
    private Boolean exibe_trasporta_animais;
    private Boolean exibe_trasporta_cadeirantes;
    /**
     * Lazily created object shared by every caller of carregar.
     */
    private static BandeiraConfiguracaoSetupObj instance;

    private BandeiraConfiguracaoSetupObj() {

    }

    public void salvar(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Each flag is unboxed, so all six must be non-null before saving. The stored key names
        // differ from the field names (exibe_motorista_mulher is stored as
        // "BandeiraConfiguracaoObj_mulher"), so salvar and carregar must keep identical strings.
        prefsEditor.putBoolean("BandeiraConfiguracaoObj_favoritos", this.exibe_favoritos);
        prefsEditor.putBoolean("BandeiraConfiguracaoObj_calculadora", this.exibe_calculadora);
        prefsEditor.putBoolean("BandeiraConfiguracaoObj_mulher", this.exibe_motorista_mulher);
        prefsEditor.putBoolean("BandeiraConfiguracaoObj_encomendas", this.exibe_transporta_encomendas);
        prefsEditor.putBoolean("BandeiraConfiguracaoObj_animais", this.exibe_trasporta_animais);
        prefsEditor.putBoolean("BandeiraConfiguracaoObj_cadeirante", this.exibe_trasporta_cadeirantes);
        // commit blocks until the data is written, and its boolean result is ignored.
        prefsEditor.commit();
    }

    public static BandeiraConfiguracaoSetupObj carregar(Context context) {
        // Only the first call reads storage; values written under these keys later by other code
        // are not reloaded into the cached instance.
        if (instance == null) {
            instance = new BandeiraConfiguracaoSetupObj();
            SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            // Missing keys default to false, so on first use every flag reads false until salvar
            // runs.
            instance.exibe_favoritos = prefs.getBoolean("BandeiraConfiguracaoObj_favoritos", false);
            instance.exibe_calculadora = prefs.getBoolean("BandeiraConfiguracaoObj_calculadora", false);
            instance.exibe_motorista_mulher = prefs.getBoolean("BandeiraConfiguracaoObj_mulher", false);
            instance.exibe_transporta_encomendas = prefs.getBoolean("BandeiraConfiguracaoObj_encomendas", false);
            instance.exibe_trasporta_animais = prefs.getBoolean("BandeiraConfiguracaoObj_animais", false);
            instance.exibe_trasporta_cadeirantes = prefs.getBoolean("BandeiraConfiguracaoObj_cadeirante", false);
        }
        return instance;
    }

    public Boolean getExibe_favoritos() {
        return exibe_favoritos;
    }

    public void setExibe_favoritos(Boolean exibe_favoritos) {
        this.exibe_favoritos = exibe_favoritos;
    }

    public Boolean getExibe_calculadora() {
        return exibe_calculadora;
    }

    public void setExibe_calculadora(Boolean exibe_calculadora) {
        this.exibe_calculadora = exibe_calculadora;
    }

    public Boolean getExibe_motorista_mulher() {
        return exibe_motorista_mulher;
    }

    public void setExibe_motorista_mulher(Boolean exibe_motorista_mulher) {
        this.exibe_motorista_mulher = exibe_motorista_mulher;
    }

    public Boolean getExibe_trasporta_animais() {
        return exibe_trasporta_animais;
    }

    public void setExibe_trasporta_animais(Boolean exibe_trasporta_animais) {
        this.exibe_trasporta_animais = exibe_trasporta_animais;
    }

    public Boolean getExibe_transporta_encomendas() {
        return exibe_transporta_encomendas;
    }

    public void setExibe_transporta_encomendas(Boolean exibe_transporta_encomendas) {
        this.exibe_transporta_encomendas = exibe_transporta_encomendas;
    }

    public Boolean getExibe_trasporta_cadeirantes() {
        return exibe_trasporta_cadeirantes;
    }

    public void setExibe_trasporta_cadeirantes(Boolean exibe_trasporta_cadeirantes) {
        this.exibe_trasporta_cadeirantes = exibe_trasporta_cadeirantes;
    }
}
