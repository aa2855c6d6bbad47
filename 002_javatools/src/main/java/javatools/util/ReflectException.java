package javatools.util;

/** Thrown when Reflect cannot read or write a property; the nested exception tells why */

public class ReflectException extends CommonException {
    public ReflectException(String mesg) {
	super(mesg);
    }

    /**
     * Reflect.invoke passes the invoked method's own exception here.
     */
    public ReflectException(String mesg, Throwable exception) {
	super(mesg, exception);
    }

    public ReflectException(Throwable exception) {
	super(exception);
    }
}
