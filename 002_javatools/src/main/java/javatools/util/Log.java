/*
 * Declares a logging contract with five severity codes, DEBUG 0 through SEVERE 4, whose values
 * double as indexes into names, so names[ERROR] is "ERROR".
 */
package javatools.util;

/**
 * Interface for logging
 */

public interface Log {
  /** Log entry type */
  public final static int DEBUG = 0, INFO = 1, WARNING = 2, ERROR = 3, SEVERE = 4;
  /** Log entry type names */
  public final static String[] names = {"DEBUG", "INFO", "WARNING", "ERROR", "SEVERE"};

  /**
   * Type is expected to be one of the constants above; the other five methods fix the type by
   * name.
   */
  public void log(int type, String mesg, String tag);
  public void debug(String mesg, String tag);
  public void info(String mesg, String tag);
  public void warning(String mesg, String tag);
  public void error(String mesg, String tag);
  public void severe(String mesg, String tag);
}
