package javatools.cron;

/**
 * Declares a CrontabException subclass whose constructors hand a message, a cause or both to the
 * superclass.
 */
public class CrontabEmptyException
    extends CrontabException {

      public CrontabEmptyException(String mesg) {
        super(mesg);
      }
      public CrontabEmptyException(String mesg, Throwable exception) {
        super(mesg, exception);
      }
      public CrontabEmptyException(Throwable exception) {
        super(exception);
      }
    }
