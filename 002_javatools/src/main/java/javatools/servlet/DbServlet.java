package javatools.servlet;

import java.io.IOException;

import javatools.db.DbException;
import javatools.db.DbManager;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implements Servlets with a DB-Manager.
 */
public class DbServlet extends CommonServlet {
	/** Implements the doGet method, operates with a DBManager */
	public void doGetDb(HttpServletRequest servReq, HttpServletResponse servRes)
		throws ServletException, DbException, IOException { }


	/** Implements the doPost method, operates with a DBManager */
	public void doPostDb(HttpServletRequest servReq, HttpServletResponse servRes)
		throws ServletException, DbException, IOException { }

	/** Delegates the request to doGetDb. The transaction is closed subsequently. */
	public void doGet(HttpServletRequest servReq, HttpServletResponse servRes)
		throws ServletException, IOException {
		try {
			doGetDb(servReq, servRes);
			// The commit runs only when doGetDb returns normally; an exception from doGetDb or
			// from the commit leads to rollback.
			DbManager.singleton().commitClose();
		} catch (Exception e) {
			try {
				// A failing rollback is only logged, so the original exception is the one
				// rethrown.
				DbManager.singleton().rollbackClose();
			} catch (Exception e2) {
				System.err.println(e2);
			}

			// Wrapping lets the checked DbException leave through doGet's signature.
			throw new ServletException(e.toString(), e);
		}
	}

	/** Delegates the request to doPostDb. The transaction is closed subsequently. */
	public void doPost(HttpServletRequest servReq, HttpServletResponse servRes)
		throws ServletException, IOException {
		try {
			doPostDb(servReq, servRes);
			// Same commit and rollback order as doGet.
			DbManager.singleton().commitClose();
		} catch (Exception e) {
			try {
				DbManager.singleton().rollbackClose();
			} catch (Exception e2) {
				System.err.println(e2);
			}

			throw new ServletException(e.toString(), e);
		}
	}
}
