/*
 * Keeps one in-memory copy of the vehicle and driver setup, which is loaded from the private
 * "SHARED_PREFS" preferences file and written back to it. carregar builds the shared instance on
 * its first call only, reading each field under a "TaxiSetupObj_" key with a default. Callers then
 * change fields through the setters and call salvar to persist them. Every later carregar returns
 * the same object without rereading preferences, so values written to that file by other means are
 * not seen by this object.
 */
package br.com.jaldafen.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusTaxiEnum;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusTaxistaEnum;

public class TaxiSetupObj {
	/**
	 * Created once by carregar and reused for the life of the process. The constructor is private,
	 * so within the shown code carregar is the only way to obtain it.
	 */
	private static TaxiSetupObj instance;
	
	private String placa;
	
	private String modelo;
	
	private Integer numeroPassageiros;
	
	private Boolean cadeirante;
	
	private String login;
	
	private String taxistaID;
	
	private String taxistaLoginID;
	
	private StatusTaxiEnum statusTaxi;
	
	private StatusTaxistaEnum statusTaxista;
	
	private TaxiSetupObj(){
		
	}
	
	public void salvar( Context ctx  ){
		
		SharedPreferences prefs = ctx.getSharedPreferences( "SHARED_PREFS", Context.MODE_PRIVATE );
		SharedPreferences.Editor ed = prefs.edit();
		
		ed.putString( "TaxiSetupObj_placa", placa );
		ed.putInt( "TaxiSetupObj_numeroPassageiros", numeroPassageiros );
		ed.putBoolean( "TaxiSetupObj_cadeirante", cadeirante );
		ed.putString( "TaxiSetupObj_modelo", modelo );
		ed.putString( "TaxiSetupObj_login", login );
		ed.putString( "TaxiSetupObj_taxistaID", taxistaID );
		ed.putString( "TaxiSetupObj_taxistaLoginID", taxistaLoginID );
		// Missing statuses default to LIVRE and INATIVO and are assigned back to the fields, so
		// after salvar the in-memory object also holds them instead of null.
		if( statusTaxi == null ){
			statusTaxi = StatusTaxiEnum.LIVRE;
		}
		ed.putString( "TaxiSetupObj_statusTaxi", statusTaxi.getData() );
		
		if( statusTaxista == null ){
			statusTaxista = StatusTaxistaEnum.INATIVO;
		}
		ed.putString( "TaxiSetupObj_statusTaxista", statusTaxista.getData() );
		
		
		// commit writes synchronously before returning, so the values are on disk when salvar
		// ends.
		ed.commit();
	}
	
	public static TaxiSetupObj carregar( Context ctx ){
		if( instance == null ){
			instance = new TaxiSetupObj();
			
			SharedPreferences prefs = ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE);
			instance.placa = prefs.getString("TaxiSetupObj_placa", "");
			instance.modelo = prefs.getString("TaxiSetupObj_modelo", "");
			instance.cadeirante = prefs.getBoolean("TaxiSetupObj_cadeirante", false);
			// With nothing stored, the defaults are empty strings, false for cadeirante and 5
			// passengers.
			instance.numeroPassageiros = prefs.getInt("TaxiSetupObj_numeroPassageiros", 5);

			instance.login = prefs.getString("TaxiSetupObj_login", "");
			instance.taxistaID = prefs.getString("TaxiSetupObj_taxistaID", "");
			instance.taxistaLoginID = prefs.getString("TaxiSetupObj_taxistaLoginID", "");
			// There are only two outcomes. A stored value equal to LIVRE's data, or no stored
			// value, gives LIVRE; any other stored string gives OCUPADO. So statusTaxi is never
			// null after loading.
			instance.statusTaxi = StatusTaxiEnum.LIVRE.getData().equals(prefs.getString("TaxiSetupObj_statusTaxi", StatusTaxiEnum.LIVRE.getData() ) ) ? StatusTaxiEnum.LIVRE : StatusTaxiEnum.OCUPADO;
			// getEnumData turns the stored string back into a StatusTaxistaEnum. When nothing is
			// stored, it receives INATIVO's data.
			instance.statusTaxista = StatusTaxistaEnum.getEnumData(prefs.getString("TaxiSetupObj_statusTaxista", StatusTaxistaEnum.INATIVO.getData() ) );

		}
		
		return instance;
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public Integer getNumeroPassageiros() {
		return numeroPassageiros;
	}

	public void setNumeroPassageiros(Integer numeroPassageiros) {
		this.numeroPassageiros = numeroPassageiros;
	}

	public Boolean getCadeirante() {
		return cadeirante;
	}

	public void setCadeirante(Boolean cadeirante) {
		this.cadeirante = cadeirante;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}
	
	public String getTaxistaID() {
		return taxistaID;
	}

	public void setTaxistaID(String taxistaID) {
		this.taxistaID = taxistaID;
	}

	public StatusTaxiEnum getStatus() {
		return statusTaxi;
	}

	public void setStatus(StatusTaxiEnum status ) {
		this.statusTaxi = status;
	}
	
	/**
	 * Compares the data strings of the two enum values, not the constants themselves.
	 */
	public boolean isLivre(){
		return StatusTaxiEnum.LIVRE.getData().equals( this.statusTaxi.getData() );
	}
	
	public boolean isOcupado(){
		return StatusTaxiEnum.OCUPADO.getData().equals( this.statusTaxi.getData() );
	}

	public String getTaxistaLoginID() {
		return taxistaLoginID;
	}

	public void setTaxistaLoginID(String taxistaLoginID) {
		this.taxistaLoginID = taxistaLoginID;
	}

	public StatusTaxistaEnum getStatusTaxista() {
		return statusTaxista;
	}

	public void setStatusTaxista(StatusTaxistaEnum statusTaxista) {
		this.statusTaxista = statusTaxista;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}
	
}
