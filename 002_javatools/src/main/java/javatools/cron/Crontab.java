/*
 * Reads crontab text line by line and builds a collection of CrontabEntry objects, one per line
 * that is neither blank nor starting with '#' after trimming. Both constructors parse straight
 * away, from a file name or a BufferedReader. Every entry is built through newCrontabEntry with
 * the shared "Cron" thread group, and subclasses can override that method.
 */
package javatools.cron;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Crontab {
ThreadGroup threadGroup=new ThreadGroup("Cron");
    private Collection schedule;
  public Crontab(String fileName, CrontabEntry.ParseSpec[] style) throws CrontabEmptyException, CrontabParseException, IOException {
    parseFromFile(fileName, style);
  }

  public Crontab(BufferedReader reader, CrontabEntry.ParseSpec[] style) throws
      CrontabEmptyException, CrontabParseException, IOException {
    parse(reader, style);
  }
  public Collection getSchedule() {
    return schedule;
  }
  public void parseFromFile(String fileName, CrontabEntry.ParseSpec[] style)
      throws IOException, FileNotFoundException, CrontabEmptyException, CrontabParseException {
    Reader fileReader = null;
    try {
      fileReader = new FileReader(fileName);
      BufferedReader input = new BufferedReader(fileReader);
      // The finally block closes the file even when parsing throws.
      parse(input, style);
    } finally {
      if (fileReader != null)
        fileReader.close();
    }
  }
  public void parse(BufferedReader reader, CrontabEntry.ParseSpec[] style)throws
      IOException, CrontabEmptyException, CrontabParseException {
    // Each call discards the previous schedule; if an entry fails to parse, the exception
    // propagates and the partly filled list stays as the schedule.
    schedule = new ArrayList();
    String line;
    while ((line = reader.readLine()) != null) {
      line = line.trim();
      if (!line.equals("") && (line.charAt(0) != '#'))
        schedule.add(newCrontabEntry(line, style));
    }
  }
  protected CrontabEntry newCrontabEntry(String line, CrontabEntry.ParseSpec[] style) throws
      CrontabEmptyException, CrontabParseException {
    return new CrontabEntry(threadGroup, line, style);
  }
  public String toString(){
    String rtn="";
    Iterator it=schedule.iterator();
    while(it.hasNext()){
      rtn+=it.next().toString()+"\n";
    }
    return rtn;
  }
}
