/*
 * Serializable record of push registration state, stored inside ConfiguracaoObj through
 * getRegistroServidor. GCMConfiguration fills it in: the GCM flag and registration id change at
 * once on register or unregister, while the server flag and attempt time reflect the background
 * HTTP request. All fields are plain values with no validation.
 */
package br.com.jaldafen.passenger.taximachine.obj;

import java.io.Serializable;
import java.util.Date;

public class RegistroServidorObj implements Serializable
{
	/****************** **************************************************************************************************************************************************************************************/
    /*********** ATRIBUTOS/CONSTANTES ***********/
    /****************************************************************************************************************************************************************************************/

	private static final long serialVersionUID = 5364439555481864375L;

	
    /****************************************************************************************************************************************************************************************/
    /************************* ATRIBUTOS DE CLASSE **************************/
    /****************************************************************************************************************************************************************************************/
	private boolean GCMRegistroServidorOk;
	/**
	 * Result of the last server request: true only when a 200 was received within the retry limit.
	 */
	private boolean registroServidorOk;
	/**
	 * Time of the last attempt. On registration it is set before the request starts; on
	 * unregistration, after it ends.
	 */
	private Date ultimaTentativa;
	/**
	 * GCM registration id. It becomes an empty string after unregistering and is null if never
	 * set.
	 */
	private String registrationID;

	 /****************************************************************************************************************************************************************************************/
    /********************************************** ESPECIAIS ***************************************************/
    /****************************************************************************************************************************************************************************************/
	
	public boolean isGCMRegistroServidorOk() {
		// Set to true on registration and to false on unregistration, before any server request is
		// made.
		return GCMRegistroServidorOk;
	}
	public void setGCMRegistroServidorOk(boolean gCMRegistroServidorOk) {
		GCMRegistroServidorOk = gCMRegistroServidorOk;
	}
	public boolean isRegistroServidorOk() {
		return registroServidorOk;
	}
	public void setRegistroServidorOk(boolean registroServidorOk) {
		this.registroServidorOk = registroServidorOk;
	}
	public Date getUltimaTentativa() {
		return ultimaTentativa;
	}
	public void setUltimaTentativa(Date ultimaTentativa) {
		this.ultimaTentativa = ultimaTentativa;
	}
	public String getRegistrationID() {
		return registrationID;
	}
	public void setRegistrationID(String registrationID) {
		this.registrationID = registrationID;
	}
	
	
}
