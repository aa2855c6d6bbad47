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

public class CommonException extends Exception {
    /**
     * Kept in a field of its own rather than passed as the standard cause, so getCause() does not
     * return it.
     */
    Throwable nextException;

    /* Create an exception */
    public CommonException(String mesg) {
	super(mesg);
    }

    /* Create an exception given which exception created it */
    public CommonException(String mesg, Throwable exception) {
	super(mesg);
	nextException = exception;
    }

    /* Create an exception given which exception created it */
    public CommonException(Throwable exception) {
	// With no message of its own, super.toString() gives only the class name.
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

	// A null nested exception adds nothing, so the output matches a plain exception.
	if (nextException != null) {
	    // Also print exceptions that caused this exception
	    rtn += " " + nextException.toString();
	}
	return rtn;
    }

    /** Return string for stack trace */
    public String getStackTraceString() {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	PrintStream ps = new PrintStream(baos);

	// One PrintStream for both traces keeps this trace first and the nested one after it in the
	// same buffer.
	super.printStackTrace(ps);
	if (nextException != null) {
	    nextException.printStackTrace(ps);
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
