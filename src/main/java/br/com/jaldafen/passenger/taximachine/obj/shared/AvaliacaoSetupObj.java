/*
 * Keeps a rating, a checked flag and a note in the app's private "SHARED_PREFS" store through one
 * shared in-memory object. carregar builds that object from stored values on its first call and
 * returns the same object afterwards. Setters change only memory until salvar writes all three
 * fields, and apagar resets them to 0, false and "" and saves.
 */
package br.com.jaldafen.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class AvaliacaoSetupObj {
    private Integer nota;
    private Boolean checked;
    private String anotacao;
    /**
     * Filled once by carregar; later calls return it without reading storage again, and the
     * context they pass is not used.
     */
    private static AvaliacaoSetupObj instance;

    private AvaliacaoSetupObj() {

    }

    public void salvar(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // All three fields must be non-null here, because putInt and putBoolean unbox nota and
        // checked; commit writes synchronously.
        prefsEditor.putInt("AvaliacaoSetupObj_nota", this.nota);
        prefsEditor.putBoolean("AvaliacaoSetupObj_checked", this.checked);
        prefsEditor.putString("AvaliacaoSetupObj_anotacao", this.anotacao);
        prefsEditor.commit();
    }

    public static AvaliacaoSetupObj carregar(Context context) {
        if (instance == null) {
            instance = new AvaliacaoSetupObj();
            SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            instance.nota = prefs.getInt("AvaliacaoSetupObj_nota", 0);
            instance.checked = prefs.getBoolean("AvaliacaoSetupObj_checked", false);
            instance.anotacao = prefs.getString("AvaliacaoSetupObj_anotacao", "");
        }
        return instance;
    }

    public Integer getNota() {
        return nota;
    }

    public void setNota(Integer nota) {
        this.nota = nota;
    }

    public void apagar(Context context) {
        this.nota = 0;
        this.checked = false;
        this.anotacao = "";
        salvar(context);
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String getAnotacao() {
        return anotacao;
    }

    public void setAnotacao(String anotacao) {
        this.anotacao = anotacao;
    }

}
