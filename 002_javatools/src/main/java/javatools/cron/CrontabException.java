/*
 * Base exception for the cron package; each constructor passes its message and cause straight to
 * CommonException.
 */
package javatools.cron;

import javatools.util.CommonException;

public class CrontabException extends CommonException {
  public CrontabException(String mesg) {
    super(mesg);
  }
  public CrontabException(String mesg, Throwable exception) {
    super(mesg, exception);
  }
  public CrontabException(Throwable exception) {
    super(exception);
  }
}
