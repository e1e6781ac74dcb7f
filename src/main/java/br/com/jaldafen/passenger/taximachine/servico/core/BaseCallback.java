/*
 * Marker type for every service callback; handlers test for its subtypes.
 */
package br.com.jaldafen.passenger.taximachine.servico.core;

public interface BaseCallback {
}
