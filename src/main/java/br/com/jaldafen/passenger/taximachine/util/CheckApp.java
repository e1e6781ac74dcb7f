package br.com.jaldafen.passenger.taximachine.util;

/**
 * Process-wide flag held in a static field, so it starts as false again whenever the process
 * restarts.
 */
public class CheckApp {

	private static boolean isRunning = false;

	/**
	 * @return the isRunning
	 */
	public static boolean isRunning() {
		return isRunning;
	}

	/**
	 * @param isRunning the isRunning to set
	 */
	public static void setRunning(boolean isRunning) {
		CheckApp.isRunning = isRunning;
	}
	
	
}
