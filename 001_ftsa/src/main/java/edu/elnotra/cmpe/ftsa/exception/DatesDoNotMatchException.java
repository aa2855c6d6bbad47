/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package edu.elnotra.cmpe.ftsa.exception;

public class DatesDoNotMatchException extends Exception {

	private static final long serialVersionUID = 2387341483516215504L;

	public DatesDoNotMatchException(String message) {
		super(message);
	}
}
