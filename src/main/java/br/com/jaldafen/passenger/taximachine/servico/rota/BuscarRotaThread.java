/*
 * Fetches a driving route between two GPSDataObj points from the Google Maps Directions API on its
 * own thread and hands the parsed RotasObj to an ICallback. run() builds the query, reads the
 * whole HTTP response into a buffer, and lets RotasObj parse it only when no error or interruption
 * happened. It then calls the callback from this background thread, so a receiver that touches the
 * UI must switch threads itself.
 */
package br.com.jaldafen.passenger.taximachine.servico.rota;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.gps.GPSDataObj;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BuscarRotaThread extends Thread {
	
	/**
	 * Path and query only: the host prefix comes from Util.getURLGoogle at run time, and the parts
	 * are joined as base, origin, destination, suffix.
	 */
	private static final String URL_BASICA = "maps/api/directions/json?";
	private static String URL_ORIGEM = "origin=";
	private static String URL_DESTINO = "&destination=";
	private static String URL_SUFIXO = "&mode=driving&alternatives=false&units=metric&sensor=false";
	
	private GPSDataObj origem;
	private GPSDataObj destino;
	private RotasObj rotas;
	private ICallback callback;
	private Context ctx;
	
	public BuscarRotaThread(Context ctx, GPSDataObj gpsOrigem, GPSDataObj gpsDestino, ICallback pCallback){
		this.ctx = ctx;
		origem  = gpsOrigem;
		destino = gpsDestino;
		callback = pCallback;
	}

	@Override
	public void run(){

		URL url;
		HttpURLConnection urlConnection = null;
		BufferedReader in = null;
		StringBuilder response = null;
		String strAux;
		String line;
		boolean interrompido = false;
		
		// Preparar a chamada da URL
		strAux = URL_BASICA + URL_ORIGEM + origem.getLatitudeString() + "," + origem.getLongitudeString() + URL_DESTINO +
				                              destino.getLatitudeString() + "," + destino.getLongitudeString() + URL_SUFIXO;
		// Created before the request so that a failure can be recorded on it and still be
		// delivered to the callback.
		rotas = new RotasObj();
		
		try {
			// Chamada da URL
			url = new URL(Util.getURLGoogle(ctx) + strAux);
			urlConnection = (HttpURLConnection) url.openConnection();
			in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			response = new StringBuilder(8192);
			// Ler os dados
			while ((line = in.readLine()) != null && !interrompido){
				// interrupted() also clears the thread's interrupt flag; the line just read is
				// still appended, and the loop exits only after one more readLine, whose line is
				// dropped.
				interrompido = interrupted();
				response.append(line);
			}
		} catch(Exception e){
			// Any network or read failure only marks the result as an error; it is still delivered
			// below.
			rotas.setErro(true);
		} finally{
			try {
				if (in != null) in.close();
				urlConnection.disconnect();
				// Se não houve erros
				if (!rotas.isErro() && !interrompido) {
					rotas.calcularRota(response.toString());
				}
			} catch (Exception e2) {}
		}

		try {
			if (!interrompido) {
				// Sent on both success and error, so the receiver must check isErro or the route
				// list.
				callback.callback(null, rotas);
			} else {
				// A null result tells the receiver that the search was interrupted.
				callback.callback(null, null);
			}
		} catch(Exception e2){}
	}
}
