/*
 * Stores one city JSON string per state id under the key "CidadeSaved_json_" plus that id in
 * "SHARED_PREFS". carregar reuses a single instance but reloads it on every call, so a reference
 * obtained earlier reflects the latest uf_id, and any unsaved text is replaced.
 */
package br.com.jaldafen.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class CidadeSavedObj {
    private String cidadeJson;
    private static CidadeSavedObj instance;
    private String ufID;

    private CidadeSavedObj() {

    }

    public void salvar(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Uses the ufID from the latest carregar: after carregar(ctx, "7") the key is
        // "CidadeSaved_json_7".
        prefsEditor.putString("CidadeSaved_json_"+this.ufID, this.cidadeJson);
        prefsEditor.commit();
    }

    public static CidadeSavedObj carregar(Context context, String uf_id) {
        if (instance == null) {
            instance = new CidadeSavedObj();
        }

        SharedPreferences prefs = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
        instance.cidadeJson = prefs.getString("CidadeSaved_json_"+uf_id, "");

        instance.ufID = uf_id;
        return instance;
    }

    public void apagar(Context context) {
        this.setCidadeJson("");
        salvar(context);
    }

    public String getCidadeJson() {
        return cidadeJson;
    }

    public void setCidadeJson(String cidadeJson) {
        this.cidadeJson = cidadeJson;
    }
}
