/*
 * Serves an HTML page that embeds the crontab entry applet, passing load and save URLs for the
 * sibling servlets in the same directory, a fixed load key and a done URL as applet parameters.
 */
package javatools.cron;

import java.io.IOException;
import java.io.Writer;

import javatools.applet.AppletHtml;
import javatools.servlet.CommonServlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet for serving up the Crontab Entry GUI applet.
 */
public class CrontabEntryServlet extends CommonServlet {
  private static final String CONTENT_TYPE = "text/html";

  protected void doGet(HttpServletRequest req,HttpServletResponse resp) throws IOException, ServletException {
    resp.setContentType(CONTENT_TYPE);
    Writer w = resp.getWriter();

    // For example, a servlet path of /cron/entry is trimmed to /cron/, so the load URL ends in
    // /cron/javatools.cron.CrontabEntryLoadServlet.
    String path = req.getServletPath();
    // strip back to the enclosing directory of the servlet path
    while (path.charAt(path.length()-1) != '/') {
	path = path.substring(0, path.length()-1);
    }
    String server = "http://" + req.getServerName() + ":" + req.getServerPort();
    String loadUrl = server + path + "javatools.cron.CrontabEntryLoadServlet";
    String saveUrl = server + path + "javatools.cron.CrontabEntrySaveServlet";
    String doneUrl = "http://www.google.com/";

    AppletHtml ah = new AppletHtml();
    ah.setWidth(800);ah.setHeight(300);
    ah.setJavaClass("javatools.cron.CrontabEntryApplet.class");
    String codeBase ="/classes/";
    // Applet classes are loaded from /classes/ on the same host and port as this request.
    ah.setCodeBase(server + codeBase);
    ah.addParameter("loadUrl",loadUrl);
    ah.addParameter("loadKey","foo");
    ah.addParameter("saveUrl",saveUrl);
    ah.addParameter("doneUrl",doneUrl);
    
    w.write("<html><body>");
    w.write(ah.toString());
    w.write("</body></html>");
  }
}
