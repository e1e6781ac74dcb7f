/*
 * Identifies a card's brand from its leading digits, then checks the number's length against that
 * brand's rule, giving the brand's display name or an empty string. identificarCartao picks the
 * enum constant, and the enum's ehValido and getBandeira do the per-brand work by switching on its
 * numeric code.
 */
package br.com.jaldafen.passenger.taximachine.util;

public class CreditCardUtil {

	/**
	 * Example: "6011000000000000" gives DISCOVER, and its 16 digits pass ehValido, so the result
	 * is "Discover"; the same prefix with 15 digits gives "".
	 */
	public static String getBandeira(String numeroCartao) {
		String resultado = "";
		CartaoCreditoEnum idCC = identificarCartao(numeroCartao);
		if (idCC != null) {
			if (idCC.ehValido(numeroCartao)) {
				resultado = idCC.getBandeira();
			}
		}
		return resultado;
	}

	/**
	 * Returns null for empty input, fewer than 13 characters, a number failing
	 * Util.ehNumeroValido, or an unmatched prefix. The tests run in order, so "6011..." reaches
	 * Discover before the wider Hipercard test on a leading 6.
	 */
	public static CartaoCreditoEnum identificarCartao(String numeroCartao) {
		CartaoCreditoEnum cce = null;
		if (!Util.ehVazio(numeroCartao)) {
			if (numeroCartao.length() >= 13 && Util.ehNumeroValido(numeroCartao)) {
	    // Visa sempre começa com o número 4
	    if ("4".equals(numeroCartao.substring(0, 1))) {
        cce = CartaoCreditoEnum.VISA;
      } else {
        // Master começa de 51 a 55
        // Amex começa com 34 ou 37
        // DinersClub começa com 36 ou 38
        // JCB começa com 35
        // Discover começa com 65 ou 6011
        // Hipercard começa com 6 ou 1
        int p1 = Integer.parseInt(numeroCartao.substring(0, 2));
        if (p1 >= 51 && p1 <= 55) {
          // Master
          cce = CartaoCreditoEnum.MASTERCARD;
        } else if (p1 == 36 || p1 == 38) {
          // DinersClub
          cce = CartaoCreditoEnum.DINERSCLUB;
        } else if (p1 == 34 || p1 == 37) {
          cce = CartaoCreditoEnum.AMEX;
        } else if (p1 == 35) {
          cce = CartaoCreditoEnum.JCB;
        } else if (p1 == 65 || "6011".equals(numeroCartao.substring(0, 4))) {
          cce = CartaoCreditoEnum.DISCOVER;
        } else if ("6".equals(numeroCartao.substring(0, 1)) || "1".equals(numeroCartao.substring(0, 1))) {
          cce = CartaoCreditoEnum.HIPERCARD;
        }
			}
			}
		}
		return cce;
	}
	
	public enum CartaoCreditoEnum {
		VISA(4), 
		MASTERCARD(5), 
		HIPERCARD(1), 
		AMEX(3), 
		DINERSCLUB(2), 
		JCB(6), 
		DISCOVER(7);

		private int cartao;

		/**
		 * The code is what ehValido and getBandeira switch on; each constant has its own value
		 * from 1 to 7.
		 */
		CartaoCreditoEnum(int valor) {
			cartao = valor;
		}

		/**
		 * Only the length is checked, and Hipercard (code 1) passes at any length.
		 */
		public boolean ehValido(String numeroCartao) {
			boolean r = false;
			switch (cartao) {
			case 1:
				r = true; // hipercard não possui padrão
				break;
			case 2:
				r = (numeroCartao.length() == 14 || numeroCartao.length() == 16);
				break;
			case 3:
				r = (numeroCartao.length() == 15); 
				break;
			case 4:
				if (numeroCartao.length() == 13 || numeroCartao.length() == 16) {
					r = true;
				}
				break;
			case 5:
				r = (numeroCartao.length() == 16);
				break;
			case 6:
				r = (numeroCartao.length() == 16);
				break;
			case 7:
				r = (numeroCartao.length() == 16);
				break;
			}
			return r;
		}

		public String getBandeira() {
			String r = "";
			switch (cartao) {
			case 1:
				r = "Hipercard";
				break;
			case 2:
				r = "Diners Club";
				break;
			case 3:
				r = "Amex";
				break;
			case 4:
				r = "Visa";
				break;
			case 5:
				r = "MasterCard";
				break;
			case 6:
				r = "JCB";
				break;
			case 7:
				r = "Discover";
				break;
			}
			return r;
		}
	}	
}
