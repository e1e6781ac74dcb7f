/*
 * Scheduling request identical to SolicitacaoBaseObj apart from its own serialVersionUID.
 */
package br.com.jaldafen.passenger.taximachine.obj.json;

/**
 * 
 * Agenda uma Corrida
 * 
 */
public class AgendarTaxiObj extends SolicitacaoBaseObj {

	private static final long serialVersionUID = -4249468841843625105L;

	public AgendarTaxiObj() {
		super();
	}
}
