package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;

/**
 * 
 * Recebe Retorno do Json Configuração da Bandeira
 * 
 */
public class BandeiraConfiguracaoObj extends DefaultObj {

	private static final long serialVersionUID = 4061948910130924174L;

	private BandeiraConfiguracaoJson response;

	public BandeiraConfiguracaoObj() {
		super();
	}

	public BandeiraConfiguracaoJson getResponse() {
		return response;
	}
	public void setResponse(BandeiraConfiguracaoJson response) {
		this.response = response;
	}

	public class BandeiraConfiguracaoJson {

		private Boolean exibe_favoritos;
		private Boolean exibe_calculadora;
		private Boolean exibe_motorista_mulher;
		private Boolean exibe_transporta_encomendas;
		private Boolean exibe_trasporta_animais;
		private Boolean exibe_trasporta_cadeirantes;

		public Boolean getExibe_favoritos() {
			return exibe_favoritos;
		}
		public Boolean getExibe_calculadora() {
			return exibe_calculadora;
		}
		public Boolean getExibe_motorista_mulher() {
			return exibe_motorista_mulher;
		}
		public Boolean getExibe_transporta_encomendas() {
			return exibe_transporta_encomendas;
		}
		public Boolean getExibe_trasporta_animais() {
			return exibe_trasporta_animais;
		}
		public Boolean getExibe_trasporta_cadeirantes() {
			return exibe_trasporta_cadeirantes;
		}
	}
}
