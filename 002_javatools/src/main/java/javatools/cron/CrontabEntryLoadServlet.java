/*
 * Answers an object-stream request by reading a String key, building a CrontabSpec with load, and
 * writing back the enabled flag as a Boolean followed by the CrontabEntry. The client must read
 * them in that order. load ignores the key and always returns the same disabled entry.
 */
package javatools.cron;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javatools.servlet.ServletAppletConnection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet for handling Crontab Entry Load.
 */
public class CrontabEntryLoadServlet extends HttpServlet {

  /**
   * If reading the key throws ClassNotFoundException, the error is only printed and no reply is
   * written.
   */
  public void service(HttpServletRequest request, HttpServletResponse response)
       throws IOException, ServletException
  {
    ServletAppletConnection sac = new ServletAppletConnection(request,response);
    ObjectInputStream ois = sac.openInput();
    try {
      String key = (String)ois.readObject();
      CrontabSpec ce = load(key);
      ObjectOutputStream os = sac.openOutput();
      System.out.println("CE: " + ce.toString());
      os.writeObject(new Boolean(ce.isEnabled));
      os.writeObject(ce.crontabEntry);
      sac.close();
      System.out.println("LOADED");
    } catch (java.lang.ClassNotFoundException e) {
      System.out.println("ERROR: " + e.toString());
    }
  }

  public class CrontabSpec {
    public CrontabEntry crontabEntry;
    public boolean isEnabled;
  }

  /**
   * Fills fixed field values; a parse or empty exception is swallowed, leaving the remaining
   * fields unset.
   */
  public CrontabSpec load(String key) {
    CrontabSpec rtn = new CrontabSpec();
    rtn.isEnabled = false;
    rtn.crontabEntry = new CrontabEntry();
    try {
      rtn.crontabEntry.setMilliSeconds("0");
      rtn.crontabEntry.setSeconds("0");
      rtn.crontabEntry.setMinutes("*/2");
      rtn.crontabEntry.setHours("*/3");
      rtn.crontabEntry.setDates("1");
      rtn.crontabEntry.setMonths("1");
      rtn.crontabEntry.setYears("2005");
    } catch (CrontabParseException ex) {
    } catch (CrontabEmptyException ex) {
    }
    return rtn;
  }

}
