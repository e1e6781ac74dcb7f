/*
 * Keeps the voucher card brands from the login data in two static parallel arrays, names and ids
 * at the same index, so a position picked from the list of names maps back to its id.
 */
package br.com.jaldafen.passenger.taximachine.util;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.json.LoginObj;

public class BandeiraUtil {
	private static String[] nomeBandeiras = null;
	private static String[] idsBandeiras = null;
	/**
	 * With a null ctx nothing changes and any earlier arrays stay; otherwise both arrays are
	 * rebuilt at the input's length.
	 */
	public static void setListaBandeiras(Context ctx, LoginObj.BandeirasVoucher[] bandeirasVouchers) {
		if (ctx != null) {
			nomeBandeiras = new String[bandeirasVouchers.length];
			idsBandeiras = new String[bandeirasVouchers.length];
			int count = 0;
			for (LoginObj.BandeirasVoucher json : bandeirasVouchers) {
				nomeBandeiras[count] = json.getNome();
				idsBandeiras[count++] = json.getId();
			}
		}
	}

	public static String[] getStringArrayBandeiras() {
		if (nomeBandeiras == null) {
			return new String[] {};
		}
		return nomeBandeiras;
	}
	/**
	 * Before setListaBandeiras has filled the arrays they are null, and the index must stay below
	 * the last list's length.
	 */
	public static String getBandeiraId(int bandeira) {
		return idsBandeiras[bandeira];
	}
	public static String getBandeiraName(int bandeira) {
		return nomeBandeiras[bandeira];
	}
}
