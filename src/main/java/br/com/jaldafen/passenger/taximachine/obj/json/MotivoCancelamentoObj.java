/*
 * Wraps an array of cancellation reasons, each with an id and three text variants: motivo,
 * motivo_en and motivo_es. getMotivoCorreto passes all three to Util.getMessageFromIdioma and
 * returns the one it picks. toString relies on it, so showing a reason as text gives that chosen
 * variant.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.util.Util;

/**
 * 
 * Recebe Retorno do Json Motivo Cancelamento
 * 
 */
public class MotivoCancelamentoObj extends DefaultObj {

	private static final long serialVersionUID = -304537849172472438L;

	/**
	 * Stays null until setResponse is called; getResponse returns this same array.
	 */
	private MotivoCancelamentoJson[] response;

	public MotivoCancelamentoObj() {
		super();
	}

	public MotivoCancelamentoJson[] getResponse() {
		return response;
	}
	public void setResponse(MotivoCancelamentoJson[] response) {
		this.response = response;
	}

	public class MotivoCancelamentoJson  {

		private String 			id;
		private String 			motivo;
		private String 			motivo_en;
		private String 			motivo_es;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getMotivo() {
			return motivo;
		}
		/**
		 * Writes motivo even though the parameter is named nome.
		 */
		public void setMotivo(String nome) {
			this.motivo = nome;
		}

		/**
		 * Delegates to getMotivoCorreto, so string concatenation or any text rendering shows the
		 * chosen variant instead of the default class name and hash.
		 */
		public String toString() {
			return getMotivoCorreto();
		}

		public String getMotivo_en() {
			return motivo_en;
		}
		public void setMotivo_en(String motivo_en) {
			this.motivo_en = motivo_en;
		}
		public String getMotivo_es() {
			return motivo_es;
		}
		public void setMotivo_es(String motivo_es) {
			this.motivo_es = motivo_es;
		}

		public	String getMotivoCorreto() {
			return Util.getMessageFromIdioma(this.motivo, this.motivo_en, this.motivo_es);
		}
	}
}
