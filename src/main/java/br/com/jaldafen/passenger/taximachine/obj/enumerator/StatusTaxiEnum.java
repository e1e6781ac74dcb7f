/*
 * Maps the two taxi occupancy codes to constants and to localized labels.
 */
package br.com.jaldafen.passenger.taximachine.obj.enumerator;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;

public enum StatusTaxiEnum {
	OCUPADO("O"), LIVRE("L");
	
	private String status;
	
	private StatusTaxiEnum(String status) {
		this.status = status; 
	}
	
	public String getData() {
		return status;
	}

	/**
	 * Returns null for any code other than O or L, including null input, since equals is called on
	 * the constant's code and so tolerates null.
	 */
	public static StatusTaxiEnum getEnumData(String status) {
		return StatusTaxiEnum.OCUPADO.getData().equals(status) ?
						StatusTaxiEnum.OCUPADO :  StatusTaxiEnum.LIVRE.getData().equals(status) ?
										StatusTaxiEnum.LIVRE : null;
	}

    /**
     * Unknown codes give an empty string instead of null, so the result can be shown directly.
     */
    public static String getText(String status, Context ctx) {
    	return StatusTaxiEnum.OCUPADO.getData().equals(status) ? 
				ctx.getResources().getString(R.string.ocupado) : StatusTaxiEnum.LIVRE.getData().equals(status) ?
					ctx.getResources().getString(R.string.livre) : "";		
    }
	
}
