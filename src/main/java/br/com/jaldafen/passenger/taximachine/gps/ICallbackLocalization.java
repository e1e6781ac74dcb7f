package br.com.jaldafen.passenger.taximachine.gps;

import com.google.android.gms.common.ConnectionResult;

/**
 * Receiver for location readings and for connection errors raised while reading.
 */
public interface ICallbackLocalization {
	public void measurementTaken(GPSDataObj gpsData, boolean finalizado);
	/**
	 * Chamado quando ocorre um erro na leitura da localização.
	 * 
	 * @param e resultado da conexao
	 */
	public void measurementError(ConnectionResult e);
}
