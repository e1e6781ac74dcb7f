/*
 * Serializable base result holding a success flag, a list of error messages and a list of
 * validation errors. Nothing is derived or checked, and the accessors store and return the arrays
 * exactly as given.
 */
package br.com.jaldafen.passenger.taximachine.obj;

import br.com.jaldafen.passenger.taximachine.obj.json.ValidationErrors;

import java.io.Serializable;

public class DefaultObj implements Serializable
{
	/****************** **************************************************************************************************************************************************************************************/
    /*********** ATRIBUTOS/CONSTANTES ***********/
    /****************************************************************************************************************************************************************************************/

	private static final long serialVersionUID = 3951621082754628110L;

	
    /****************************************************************************************************************************************************************************************/
    /************************* ATRIBUTOS DE CLASSE **************************/
    /****************************************************************************************************************************************************************************************/
	private boolean success;
	/**
	 * Error messages, reached through getErros and setErros. It stays null until a caller sets it.
	 */
	private String[] errors;
	/**
	 * Per-field validation failures. Like errors, it may be null when nothing was reported.
	 */
	private ValidationErrors[] validationErrors;


    /****************************************************************************************************************************************************************************************/
    /********************************************** ESPECIAIS ***************************************************/
    /****************************************************************************************************************************************************************************************/

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * Returns the same array reference that was stored, so a caller that changes its elements
	 * changes this object's state.
	 */
	public String[] getErros() {
		return errors;
	}

	public void setErros(String[] erros) {
		this.errors = erros;
	}

	public ValidationErrors[] getValidationErrors() {
		return validationErrors;
	}

	public void setValidationErrors(ValidationErrors[] validationErrors) {
		this.validationErrors = validationErrors;
	}

}
