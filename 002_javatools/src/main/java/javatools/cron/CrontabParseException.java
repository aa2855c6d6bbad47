/*
 * Parse failure for cron fields, whose message the GUI shows in its error label.
 */
package javatools.cron;

public class CrontabParseException extends CrontabException {
  public CrontabParseException(String mesg) {
    super(mesg);
  }
  public CrontabParseException(String mesg, Throwable exception) {
    super(mesg, exception);
  }
  public CrontabParseException(Throwable exception) {
    super(exception);
  }
}
