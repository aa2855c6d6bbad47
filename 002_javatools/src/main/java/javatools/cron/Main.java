/*
 * Command-line entry that parses the crontab file named by the first argument in Unix style and
 * starts a Cron on its schedule.
 */
package javatools.cron;

import java.io.IOException;

public class Main {
  public static void main(String[] args) throws CrontabException, IOException {
    if(args.length < 1) {
      System.err.println("usage: " + Main.class.getName() + " crontab-file-name");
    } else {
      Crontab crontab = new Crontab(args[0], CrontabEntry.UNIX_STYLE);
      Cron cron = new Cron(crontab.getSchedule());
      cron.start();
    }
  }
}
