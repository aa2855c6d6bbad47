/*
 * Runs as a background thread that turns a list of crontab entries into timed events and executes
 * each event once it is due. Each loop pass reads the current config once and fills its schedule
 * with events up to futureScheduleInterval ahead using scheduleEvents. runEvents then executes the
 * due events, removes them and returns the earliest pending time, which sets how long the thread
 * waits. setCrontab and shutdown swap the config or clear keepGoing, then wake the waiting thread
 * through the shared ThreadSleeper.
 */
package javatools.cron;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javatools.thread.Server;
import javatools.thread.ThreadSleeper;
import javatools.util.FileLog;

public class Cron extends Thread implements Server {
  public static final int SMALLEST_INTERVAL=1;
  CronConfig currentConfig;
  /**
   * 5*60*1000 = 300000 ms, so events are planned up to five minutes past the current time on each
   * pass.
   */
  long futureScheduleInterval=5*60*1000L;
  ThreadSleeper threadSleeper=new ThreadSleeper();
  boolean keepGoing;
  public Cron(Collection crontabEntries) {
    super("Cron");
    this.currentConfig=new CronConfig(makeCronEntries(crontabEntries));
  }
  public Cron() {
    super("Cron");
    this.currentConfig=new CronConfig(makeCronEntries(new LinkedList()));
  }
  public void setCrontab(Collection crontabEntries) {
    // Replaces the whole config together with its pending schedule, and notifyOfWork cuts the
    // current wait short so the new entries are scheduled at once.
    currentConfig=new CronConfig(makeCronEntries(crontabEntries)); 
    threadSleeper.notifyOfWork();
  }


  public void setFutureScheduleInterval(long time) {
    futureScheduleInterval=time;
  }
  public long getFutureScheduleInterval() {
    return futureScheduleInterval;
  } 
  public String toString() {
    String rtn="";
    Iterator it=currentConfig.cronEntries.iterator();
    while(it.hasNext()){
      rtn+=it.next().toString()+"\n";
    }
    return rtn;
  }
  public void shutdown() {
    keepGoing=false;
    threadSleeper.notifyOfWork();
  }

  public void run() {
    keepGoing=true;
    while(keepGoing) {
      long now=System.currentTimeMillis();
      // Copied into a local so that one pass works on a single config even if setCrontab swaps it
      // in the meantime.
      CronConfig conf=currentConfig;
      scheduleEvents(conf, now);
      long nextEventTime=runEvents(conf, now);
      // A result of -1 means nothing is pending, so the thread waits with Long.MAX_VALUE until
      // setCrontab or shutdown wakes it.
      long sleepTime=nextEventTime<0 ? Long.MAX_VALUE : nextEventTime-now;
      FileLog.singleton().debug("Cron", "Sleeping: "+(sleepTime/1000)+"."+(sleepTime%1000));
      threadSleeper.waitForWork(sleepTime);
    }
  }
  /**
   * Any Throwable from an entry is caught and logged so the other due events still run. Example:
   * events at now-10, now+500 and now+200 run the first and return now+200; with no future event
   * the result stays -1.
   */
  public long runEvents(CronConfig conf, long now) {
    long rtn=-1L;
    Iterator it=conf.schedule.iterator();
    Collection done=new ArrayList();
    while(it.hasNext()){

      CronEvent ce=(CronEvent)it.next();
      if(ce.getTime()<=now){
        ce.cronEntry.numberScheduled--;
        done.add(ce);
        try {ce.cronEntry.crontabEntry.execute(); } catch (Throwable e) {
          FileLog.singleton().error("Cron", "Event Failed: "+e.toString());
            }
      } else {
        if((rtn==-1) || (ce.getTime()<rtn)){
          rtn=ce.getTime();
        }

      }
    }
    // Due events are collected and removed after the loop rather than from the list while the
    // iterator is walking it.
    conf.schedule.removeAll(done);
    return rtn;
  }

  public void logTime(long time) {
    Calendar tmp=Calendar.getInstance();
    tmp.setTime(new Date(time));
    FileLog.singleton().debug("Cron", "scheduling "+tmp.getTime()+" "+tmp.get(tmp.MILLISECOND));
  }
  public void scheduleEvent(CronConfig conf, long time, CronEntry entry) {
      //unusually long time is a sentinel for no event execution
      if(time!=Long.MAX_VALUE) {
        conf.schedule.add(new CronEvent(time, entry));
        // Storing one millisecond past the event makes the next nextEvent lookup start after this
        // time instead of at it.
        entry.lastScheduled=time+SMALLEST_INTERVAL;
        entry.numberScheduled++;
        logTime(time);
      }
  }

  /**
   * The inner loop stops at the first time at or beyond now+futureScheduleInterval. That time is
   * still scheduled if the entry has no pending events or its lastScheduled is within a
   * millisecond of now, which keeps a next event queued. scheduleEvent skips Long.MAX_VALUE.
   */
  public void scheduleEvents(CronConfig conf, long now) {
    long scheduleUntil=now+futureScheduleInterval;
    Iterator it=conf.cronEntries.iterator();
    while(it.hasNext()) {
      CronEntry entry=(CronEntry)it.next();
      long nextEventTime=-1L;
      while((nextEventTime=entry.crontabEntry.nextEvent(entry.lastScheduled))<scheduleUntil){
        scheduleEvent(conf, nextEventTime, entry);
      }
      if(entry.numberScheduled==0 || entry.lastScheduled<=now+SMALLEST_INTERVAL) {
        scheduleEvent(conf, nextEventTime, entry);
      }
    }
  }
  /**
   * Every entry starts with lastScheduled equal to the moment of this call, so its events are
   * looked up from then on.
   */
  protected List makeCronEntries(Collection crontabEntries) {
    List rtn=new ArrayList();
    Iterator it=crontabEntries.iterator();
    long now=System.currentTimeMillis();
    while(it.hasNext()){
      CrontabEntryInterface cte=(CrontabEntryInterface)it.next();
      rtn.add(new CronEntry(cte, now));
    }
    return rtn;
  }
  public class CronEvent {
    CronEvent(long time, CronEntry cronEntry) {
      this.time=time;
      this.cronEntry=cronEntry;
    }
    CronEntry getEntry() {
      return cronEntry;
    }
    long getTime() {
      return time;
    }
    private long time;
    private CronEntry cronEntry;
  }
  class CronConfig {
    CronConfig(List cronEntries) {
      this.cronEntries=cronEntries;
    }
    List cronEntries;
    List schedule=new LinkedList();
  }
  /**
   * Tracks one crontab entry's progress: lastScheduled is where the next lookup starts, and
   * numberScheduled counts its events still in the schedule.
   */
  class CronEntry {
    CronEntry(CrontabEntryInterface crontabEntry, long now) {
      this.crontabEntry=crontabEntry;
      this.lastScheduled=now;
    }
    public String toString(){
      return crontabEntry.toString()+" last: "+new Date(lastScheduled)+" numSched: "+numberScheduled;
    }
    private CrontabEntryInterface crontabEntry;
    private long lastScheduled;
    private int numberScheduled=0;
  }

}
