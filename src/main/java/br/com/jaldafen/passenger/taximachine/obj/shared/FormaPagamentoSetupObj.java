/*
 * Keeps the passenger's chosen payment methods and voucher details in one shared instance that is
 * mirrored to the private preferences file "SHARED_PREFS". carregar builds that instance on its
 * first call and fills it from stored keys. Absent keys default to cash on, every other method
 * off, and empty strings. Later calls return the same object without reading storage again. The
 * setters change memory only, so a change is kept only after salvar; apagar restores the defaults
 * and saves them in one step.
 */
package br.com.jaldafen.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class FormaPagamentoSetupObj {

    //region [ VARIÁVEIS ]

    private static FormaPagamentoSetupObj instance;

    /**
     * The flags are boxed, but salvar unboxes each one into putBoolean, so none may be null when
     * it runs; carregar and apagar always give them a value.
     */
    private Boolean dinheiro;
    private Boolean credito;
    private Boolean debito;
    private Boolean eTicket;
    private Boolean voucher;
    /**
     * Together with serie, numero and bandeira_name this describes the voucher; all four start and
     * reset as empty strings, never null.
     */
    private String bandeira_voucher_id;
    private String serie;
    private String numero;
    private String bandeira_name; //nome da bandeira do voucher

    //endregion

    //region [ CONSTRUTOR ]

    private FormaPagamentoSetupObj() {
    }

    //endregion

    //region [ SALVAR & CARREGAR ]

    public void salvar(Context ctx){
        // Other settings objects use the same file, so each key here carries the
        // "FormaPagamentoSetupObj_" prefix to stay apart from theirs.
        SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE); // SALVAR FORMA DE PAGAMENTO
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean("FormaPagamentoSetupObj_dinheiro", dinheiro);
        editor.putBoolean("FormaPagamentoSetupObj_credito", credito);
        editor.putBoolean("FormaPagamentoSetupObj_debito", debito);
        editor.putBoolean("FormaPagamentoSetupObj_eticket", eTicket);
        editor.putBoolean("FormaPagamentoSetupObj_voucher", voucher);
        editor.putString("FormaPagamentoSetupObj_bandeira_voucher_id", bandeira_voucher_id);
        editor.putString("FormaPagamentoSetupObj_serie", serie);
        editor.putString("FormaPagamentoSetupObj_numero", numero);
        editor.putString("FormaPagamentoSetupObj_bandeira_name", bandeira_name);

        // commit writes to disk synchronously, so the values are stored before salvar returns.
        editor.commit();
    }

    public static FormaPagamentoSetupObj carregar(Context ctx){
        // The instance is built and loaded only once; the ctx passed to later calls is not used,
        // and the object in memory stays the source of truth from then on.
        if(instance == null){
            instance = new FormaPagamentoSetupObj();

            SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
            // Cash defaults to true, so a fresh install, or one where nothing was ever saved,
            // starts with cash selected.
            instance.dinheiro = sp.getBoolean("FormaPagamentoSetupObj_dinheiro", true);
            instance.credito = sp.getBoolean("FormaPagamentoSetupObj_credito", false);
            instance.debito = sp.getBoolean("FormaPagamentoSetupObj_debito", false);
            instance.eTicket = sp.getBoolean("FormaPagamentoSetupObj_eticket", false);
            instance.voucher = sp.getBoolean("FormaPagamentoSetupObj_voucher", false);
            instance.bandeira_voucher_id = sp.getString("FormaPagamentoSetupObj_bandeira_voucher_id", "");
            instance.serie = sp.getString("FormaPagamentoSetupObj_serie", "");
            instance.numero = sp.getString("FormaPagamentoSetupObj_numero", "");
            instance.bandeira_name = sp.getString("FormaPagamentoSetupObj_bandeira_name", "");
        }

        return instance;
    }

    //endregion

    //region [ RESET ]

    public void apagar(Context ctx){
        // These values repeat the defaults carregar uses for absent keys, so a reset object
        // matches a freshly loaded one; change both places together.
        setDinheiro(true);
        setCredito(false);
        setDebito(false);
        seteTicket(false);
        setVoucher(false);
        setBandeira_voucher_id("");
        setSerie("");
        setNumero("");
        setBandeira_name("");

        salvar(ctx);
    }

    //endregion

    //region [ MÉTODOS GET/SET ]


    public Boolean getDinheiro() {
        return dinheiro;
    }

    public void setDinheiro(Boolean dinheiro) {
        this.dinheiro = dinheiro;
    }

    public Boolean getCredito() {
        return credito;
    }

    public void setCredito(Boolean credito) {
        this.credito = credito;
    }

    public Boolean getDebito() {
        return debito;
    }

    public void setDebito(Boolean debito) {
        this.debito = debito;
    }

    public Boolean geteTicket() {
        return eTicket;
    }

    public void seteTicket(Boolean eTicket) {
        this.eTicket = eTicket;
    }

    public Boolean getVoucher() {
        return voucher;
    }

    public void setVoucher(Boolean voucher) {
        this.voucher = voucher;
    }

    public String getBandeira_voucher_id() {
        return bandeira_voucher_id;
    }

    public void setBandeira_voucher_id(String bandeira_voucher_id) {
        this.bandeira_voucher_id = bandeira_voucher_id;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getBandeira_name() {
        return bandeira_name;
    }

    public void setBandeira_name(String bandeira_name) {
        this.bandeira_name = bandeira_name;
    }

    //endregion

}
