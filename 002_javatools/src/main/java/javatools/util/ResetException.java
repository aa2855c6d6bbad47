/*
 * Exception for a Resetable that cannot reset, carrying a message, a nested cause or both.
 */
package javatools.util;

/** Thrown when a Resetable cannot reset */

public class ResetException extends CommonException {
    public ResetException(String mesg) {
	super(mesg);
    }

    public ResetException(String mesg, Throwable exception) {
	super(mesg, exception);
    }

    public ResetException(Throwable exception) {
	super(exception);
    }
}
