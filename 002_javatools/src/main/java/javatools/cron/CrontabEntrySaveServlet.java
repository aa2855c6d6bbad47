/*
 * Reads a String key, a Boolean enabled flag and a CrontabEntry, in that order, from the request
 * stream, hands them to save, and writes the returned String back as the reply.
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
 * A servlet for handling Crontab Entry Save.
 */
public class CrontabEntrySaveServlet extends HttpServlet {

  public void service(HttpServletRequest request, HttpServletResponse response)
       throws IOException, ServletException
  {
    ServletAppletConnection sac = new ServletAppletConnection(request,response);
    ObjectInputStream ois = sac.openInput();
    try {
      // The read order must match the order in which the client writes the three objects, or the
      // casts fail.
      String key = (String)ois.readObject();
      Boolean isEnabled = (Boolean)ois.readObject();
      CrontabEntry ce = (CrontabEntry)ois.readObject();
      String res = save(key, isEnabled.booleanValue(), ce);
      ObjectOutputStream os = sac.openOutput();
      os.writeObject(res);
      sac.close();
    } catch (java.lang.ClassNotFoundException e) {
      System.out.println("ERROR: " + e.toString());
    }
  }

  /**
   * Only prints the values and returns an empty string as the reply.
   */
  public String save(String key, boolean isEnabled, CrontabEntry crontabEntry) {
    System.out.println(key + ":" + isEnabled + ":" + crontabEntry.toString());
    return  "";
  }
}
