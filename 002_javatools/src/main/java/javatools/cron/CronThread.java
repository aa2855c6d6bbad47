package javatools.cron;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javatools.util.FileLog;

/**
 * Runs one firing of a crontab entry: calls the class's
 * public static void main(String[]) with the entry's arguments.
 */

public class CronThread extends Thread {
    private String className;
    private String[] args;

    public CronThread(ThreadGroup group, String className, String[] args) {
	super(group, "Cron " + className);
	this.className = className;
	// A null argument list becomes an empty array, so main never gets null.
	this.args = (args == null) ? new String[0] : args;
    }

    public void run() {
	try {
	    // getMethod finds only public methods, and the null receiver below needs main to be
	    // static.
	    Method main = Class.forName(className).getMethod("main", String[].class);
	    // The cast passes the array as the one argument instead of spreading it as varargs.
	    main.invoke(null, (Object) args);
	} catch (InvocationTargetException e) {
	    // Logs the exception thrown by main itself, not its reflective wrapper.
	    FileLog.singleton().error("CronThread", className + ": " + e.getCause());
	} catch (Throwable e) {
	    // Missing classes, missing main and errors are logged too, so the thread ends without
	    // throwing.
	    FileLog.singleton().error("CronThread", className + ": " + e);
	}
    }
}
