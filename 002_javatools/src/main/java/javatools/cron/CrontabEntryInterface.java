/*
 * Contract pairing a next-event lookup from a long start value with an execute action.
 */
package javatools.cron;

public interface CrontabEntryInterface {
  public long nextEvent(long start);
  public void execute();
}
