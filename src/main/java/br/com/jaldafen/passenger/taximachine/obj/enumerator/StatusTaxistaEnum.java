/*
 * Maps each account status constant to its one-letter code and back.
 */
package br.com.jaldafen.passenger.taximachine.obj.enumerator;

public enum StatusTaxistaEnum {
	ATIVO("A"), REJEITADO("R"), INATIVO("I"), SUSPENSO("S"), AGUARDANDO_ATIVACAO("G");
	
	private String status;
	
	private StatusTaxistaEnum(String status) {
		this.status = status; 
	}
	
	public String getData() {
		return status;
	}

	/**
	 * Tests the codes in declaration order and returns the first match; an unknown or null code
	 * gives null, so G yields AGUARDANDO_ATIVACAO while X yields null.
	 */
	public static StatusTaxistaEnum getEnumData(String status) {
		return StatusTaxistaEnum.ATIVO.getData().equals(status) ?
						StatusTaxistaEnum.ATIVO :  StatusTaxistaEnum.REJEITADO.getData().equals(status) ?
										StatusTaxistaEnum.REJEITADO :  StatusTaxistaEnum.INATIVO.getData().equals(status) ?
														StatusTaxistaEnum.INATIVO : StatusTaxistaEnum.SUSPENSO.getData().equals(status) ?
																		StatusTaxistaEnum.SUSPENSO : StatusTaxistaEnum.AGUARDANDO_ATIVACAO.getData().equals(status) ?
																							StatusTaxistaEnum.AGUARDANDO_ATIVACAO : null;
	}
	
}
