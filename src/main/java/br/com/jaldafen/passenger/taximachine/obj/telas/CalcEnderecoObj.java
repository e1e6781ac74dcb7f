/*
 * Provides two separate, lazily created EnderecoObj instances, one from getInstanceSaida and one
 * from getInstanceDestino, each shared across the process.
 */
package br.com.jaldafen.passenger.taximachine.obj.telas;

public class CalcEnderecoObj extends EnderecoObj {
	
	private static final long serialVersionUID = -548565624872759807L;
	
	private static  CalcEnderecoObj instanceSaida;
	
	private static  CalcEnderecoObj instanceDestino;

	private CalcEnderecoObj(){
	}
	
	public static CalcEnderecoObj getInstanceSaida(){
		if( instanceSaida == null ){
			instanceSaida = new CalcEnderecoObj();
			// setNovo(false) runs only when the instance is first created. Later calls return it
			// unchanged, whatever was set on it since.
			instanceSaida.setNovo(false);
		}
		return instanceSaida;
	}

	public static CalcEnderecoObj getInstanceDestino(){
		if( instanceDestino == null ){
			instanceDestino = new CalcEnderecoObj();
			instanceDestino.setNovo(false);
		}
		return instanceDestino;
	}

	
}
