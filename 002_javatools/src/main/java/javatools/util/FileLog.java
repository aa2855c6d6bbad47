package javatools.util;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Process-wide log. Each entry is one line "timestamp LEVEL tag: message".
 * It is appended to the file named by the system property javatools.log,
 * or written to standard error when the property is not set.
 * Logging never throws.
 */

public class FileLog {
    private static FileLog instance;

    private PrintStream out;

    private FileLog() {
	String fileName = System.getProperty("javatools.log");
	// Standard error is also the fallback when the file cannot be opened.
	out = System.err;
	if (fileName != null) {
	    try {
		// true for append keeps earlier entries; autoflush writes each line at once.
		out = new PrintStream(new FileOutputStream(fileName, true), true);
	    } catch (Exception e) {
		System.err.println("FileLog: cannot open " + fileName + ", logging to stderr: " + e);
	    }
	}
    }

    /** Return the process-wide log */
    public static synchronized FileLog singleton() {
	// synchronized so that only one FileLog, and so one file stream, is made.
	if (instance == null) {
	    instance = new FileLog();
	}
	return instance;
    }

    public void debug(String tag, String mesg) {
	log("DEBUG", tag, mesg);
    }

    public void error(String tag, String mesg) {
	log("ERROR", tag, mesg);
    }

    /**
     * synchronized so lines from different threads never interleave.
     */
    private synchronized void log(String level, String tag, String mesg) {
	try {
	    // A SimpleDateFormat keeps state, so each call makes its own.
	    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	    out.println(time + " " + level + " " + tag + ": " + mesg);
	} catch (Exception e) {
	    // a log that fails must not stop its caller
	}
    }
}
