/*
 * Starts an embedded Jetty server on a free loopback port with three servlets and drives them over
 * HTTP. RowServlet and ItemServlet add a row through the database layer or an Item bean, then
 * throw when a fail parameter is present. The tests expect the failing request to answer 500 and
 * leave no row, while successful ones remain. ClassServlet reads a serialized object through
 * ServletAppletConnection and answers its class name. The server and the base URL are static and
 * set up once for the whole class.
 */
package javatools.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javatools.db.DbInserter;
import javatools.db.DbManager;
import javatools.db.DbTable;
import javatools.ejb.EjbHomeManager;
import javatools.ejb.Item;
import javatools.ejb.TestDb;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each request's work is committed, or rolled back when the servlet throws. */
public class ServletTest {
    static Server server;
    static String base;

    /** Inserts the row named by the parameters, then fails when asked to. */
    public static class RowServlet extends DbServlet {
        public void doGetDb(HttpServletRequest req, HttpServletResponse res) throws javatools.db.DbException, ServletException {
            DbTable t = DbManager.singleton().getDatabase("ejb").getTable("ITEM");
            DbInserter ins = t.inserter();
            // Integer.valueOf throws NumberFormatException if the id is missing or not a number.
            ins.addColumn(t.getColumn("ID"), Integer.valueOf(req.getParameter("id")));
            ins.addColumn(t.getColumn("NAME"), req.getParameter("name"));
            ins.execute();
            // The throw comes after execute, so the insert has already run and the test expects it
            // to be undone.
            if(req.getParameter("fail") != null) throw new ServletException("fail");
        }
    }

    /** Creates an Item with the name, then fails when asked to. */
    public static class ItemServlet extends EjbServlet {
        public void doPostDb(HttpServletRequest req, HttpServletResponse res) throws ServletException, javax.ejb.CreateException, java.rmi.RemoteException {
            Item item = (Item) EjbHomeManager.threadInstance().getHome("Item", "ejb").create();
            item.setName(req.getParameter("name"));
            if(req.getParameter("fail") != null) throw new ServletException("fail");
        }
    }

    /** Answers the class of the object posted, read through ServletAppletConnection. */
    public static class ClassServlet extends HttpServlet {
        public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
            try {
                res.getWriter().print(new ServletAppletConnection(req, res).openInput().readObject().getClass().getName());
            } catch(ClassNotFoundException e) {
                // Wrapping the exception keeps doPost within the IOException it declares.
                throw new IOException(e);
            }
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("org.eclipse.jetty.LEVEL", "OFF");  // the failing requests are meant
        // Port 0 lets the operating system choose a free port; the actual port is read back when
        // the base URL is built.
        server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(RowServlet.class, "/row");
        context.addServlet(ItemServlet.class, "/item");
        context.addServlet(ClassServlet.class, "/class");
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    int request(String method, String path) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
        con.setRequestMethod(method);
        // getResponseCode sends the request and waits for the status; the body is never read.
        int rtn = con.getResponseCode();
        con.disconnect();
        return rtn;
    }

    /** Posts obj serialized; the answer's code and text. */
    String post(Object obj) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(base + "/class").openConnection();
        con.setDoOutput(true);
        try (ObjectOutputStream out = new ObjectOutputStream(con.getOutputStream())) {
            out.writeObject(obj);
        }
        // HttpURLConnection's getInputStream throws on an error status, so the body is read only
        // for 200, giving for example "200 javatools.cron.CrontabEntry" or just "500".
        String rtn = con.getResponseCode() + (con.getResponseCode() == 200 ? " " + new String(con.getInputStream().readAllBytes()) : "");
        con.disconnect();
        return rtn;
    }

    @Test
    public void appletConnectionReadsOnlyTheClassesTheAppletsSend() throws Exception {
        assertEquals("200 javatools.cron.CrontabEntry", post(new javatools.cron.CrontabEntry()));
        // A HashMap is expected to be refused, so the answer is 500 with no body.
        assertEquals("500", post(new java.util.HashMap()));
    }

    @Test
    public void dbServletCommitsOrRollsBack() throws Exception {
        TestDb.open();
        assertEquals(200, request("GET", "/row?id=1&name=kept"));
        assertEquals(500, request("GET", "/row?id=2&name=lost&fail=1"));
        // Only row 1 is left; row 2 from the failed request is gone.
        assertEquals("1:kept:null:null", TestDb.rows());
    }

    @Test
    public void ejbServletCommitsOrRollsBack() throws Exception {
        TestDb.open();
        assertEquals(200, request("POST", "/item?name=kept"));
        assertEquals(500, request("POST", "/item?name=lost&fail=1"));
        // A create after the failed one must still succeed. The ids are matched with \d+ because
        // the bean assigns them.
        assertEquals(200, request("POST", "/item?name=next"));
        String rows = TestDb.rows();
        assertTrue(rows, rows.matches("\\d+:kept:0:0 \\d+:next:0:0"));
    }
}
