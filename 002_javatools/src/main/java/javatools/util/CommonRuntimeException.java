package javatools.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

/** Nest Exception ala JDBC and JNDI.
 * When you create an exception you can specify the Exception that created it.
 *
 * When this Exception is converted into a string, the string for the nested
 * Exception is also displayed.
 */

public class CommonRuntimeException extends RuntimeException {
    /**
     * Kept in a field of its own rather than passed as the standard cause, so getCause() does not
     * return it.
     */
    Throwable nextException;

    /* Create an exception */
    public CommonRuntimeException(String mesg) {
	super(mesg);
    }

    /* Create an exception given which exception created it */
    public CommonRuntimeException(String mesg, Throwable exception) {
	super(mesg);
	nextException = exception;
    }

    /* Create an exception given which exception created it */
    public CommonRuntimeException(Throwable exception) {
	nextException = exception;
    }

    /** Return next exception in queue */
    public Throwable getNextException() {
	return nextException;
    }

    /** Return string form of exceptions */
    public String toString() {
	String rtn;

	// Print exceptions this created
	rtn = super.toString();

	// No separator is added, so the nested text follows this message directly.
	if (nextException != null) {
	    // Also print exceptions that caused this exception
	    rtn = rtn + nextException.toString();
	}
	return rtn;
    }

    /** Return string for stack trace */
    public String getStackTraceString() {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();

	// Each trace goes through its own PrintStream on the same buffer; the nested trace is written
	// after this one.
	super.printStackTrace(new PrintStream(baos));
	if (nextException != null) {
	    nextException.printStackTrace(new PrintStream(baos));
	}
	// Bytes are decoded with the platform default charset.
	return baos.toString();
    }

    /** Print stack trace on writer */
    public void printStackTrace(PrintWriter s) {
	super.printStackTrace(s);
	// Each overload prints this trace and then the nested one to the same target, so the chain
	// appears once and in order.
	if (nextException != null) {
	    nextException.printStackTrace(s);
	}
    }

    /** Print stack trace */
    public void printStackTrace() {
	super.printStackTrace();
	if (nextException != null) {
	    nextException.printStackTrace();
	}
    }

    /** Print stack trace on stream */
    public void printStackTrace(PrintStream s) {
	super.printStackTrace(s);
	if (nextException != null) {
	    nextException.printStackTrace(s);
	}
    }
}
