package javatools.db;

import javatools.util.CommonException;

/** Thrown when the database layer cannot do its work; wraps the SQLException or other cause. */

public class DbException extends CommonException {
    public DbException(String mesg) {
	super(mesg);
    }

    public DbException(String mesg, Throwable exception) {
	super(mesg, exception);
    }

    public DbException(Throwable exception) {
	super(exception);
    }
}
