/*
 * Runs the web editor's three servlets in an embedded Jetty on a loopback port and checks them
 * over HTTP. The page servlet writes an applet tag whose codebase and parameter URLs are built
 * from the server's own address. The load and save servlets exchange serialized objects through
 * AppletServletConnection: load answers the key foo with an enabled flag and a CrontabEntry, and
 * save takes key, flag and entry, answers a string and prints what it got to standard output.
 */
package javatools.cron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import javatools.applet.AppletServletConnection;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web editor's servlets in Jetty on a loopback port, mapped in one
 * directory as src/main/webapp/WEB-INF/web.xml maps them.
 */
public class CrontabEntryServletsTest {
  static Server server;
  static String serverUrl;

  @BeforeClass
  public static void startJetty() throws Exception {
    server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    // Port 0 lets the system pick a free port; getLocalPort after start gives the one used.
    connector.setPort(0);
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(CrontabEntryServlet.class, "/servlet/javatools.cron.CrontabEntryServlet");
    context.addServlet(CrontabEntryLoadServlet.class, "/servlet/javatools.cron.CrontabEntryLoadServlet");
    context.addServlet(CrontabEntrySaveServlet.class, "/servlet/javatools.cron.CrontabEntrySaveServlet");
    server.setHandler(context);
    server.start();
    // Built only after start, since the port is known only then; the expected page repeats it.
    serverUrl = "http://127.0.0.1:" + connector.getLocalPort();
  }

  @AfterClass
  public static void stopJetty() throws Exception {
    server.stop();
  }

  @Test
  public void pageHoldsTheAppletWithTheUrlsOfItsDirectory() throws Exception {
    HttpURLConnection con = (HttpURLConnection) new URL(serverUrl + "/servlet/javatools.cron.CrontabEntryServlet").openConnection();
    String page = new String(con.getInputStream().readAllBytes(), "UTF-8");
    // Strips any charset parameter so only the media type is compared.
    assertEquals("text/html", con.getContentType().replaceAll(";.*", ""));
    assertEquals("<html><body>"
        + "<applet code=\"javatools.cron.CrontabEntryApplet.class\" codebase=\"" + serverUrl + "/classes/\" width=\"800\" height=\"300\">"
        + "<param name=\"loadUrl\" value=\"" + serverUrl + "/servlet/javatools.cron.CrontabEntryLoadServlet\">"
        + "<param name=\"loadKey\" value=\"foo\">"
        + "<param name=\"saveUrl\" value=\"" + serverUrl + "/servlet/javatools.cron.CrontabEntrySaveServlet\">"
        + "<param name=\"doneUrl\" value=\"http://www.google.com/\">"
        + "</applet></body></html>", page);
  }

  @Test
  public void loadThenSaveAnEditedEntry() throws Exception {
    AppletServletConnection asc = new AppletServletConnection(new URL(serverUrl + "/servlet/javatools.cron.CrontabEntryLoadServlet"));
    asc.openOutput().writeObject("foo");
    ObjectInputStream is = asc.openInput();
    // The load answer is read in the order it is written: the enabled flag, then the entry.
    Boolean isEnabled = (Boolean) is.readObject();
    CrontabEntry ce = (CrontabEntry) is.readObject();
    asc.close();
    assertFalse(isEnabled.booleanValue());
    assertEquals("*/2 */3 1 JAN", ce.getMinutesString() + " " + ce.getHoursString() + " "
        + ce.getDatesString() + " " + ce.getMonthsString());

    // Edits the loaded entry so the printed line shows the change reached the save servlet.
    ce.setMinutes("5,35");
    asc = new AppletServletConnection(new URL(serverUrl + "/servlet/javatools.cron.CrontabEntrySaveServlet"));
    ObjectOutputStream oos = asc.openOutput();
    // The save request is written as key, enabled flag, entry.
    oos.writeObject("foo");
    oos.writeObject(Boolean.TRUE);
    oos.writeObject(ce);
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // Standard output is captured while saving because the servlet prints what it saved there; the
    // finally restores it even if reading the answer throws.
    System.setOut(new PrintStream(printed, true));
    String res;
    try {
      res = (String) asc.openInput().readObject();
      asc.close();
    } finally {
      System.setOut(stdout);
    }
    // The save servlet answers with an empty string.
    assertEquals("", res);
    // the Load servlet prints LOADED after its answer, so that line may land here too
    assertTrue(printed.toString(), Arrays.asList(printed.toString().split("\\R")).contains("foo:true:" + ce.toString()));
  }
}
