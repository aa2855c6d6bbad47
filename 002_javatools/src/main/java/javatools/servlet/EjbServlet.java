package javatools.servlet;

import java.io.IOException;
import java.rmi.RemoteException;

import javatools.db.DbException;
import javatools.ejb.EjbHomeManager;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base class for EJB-view servlets.
 */
public class EjbServlet extends CommonServlet {
	/** Implements the doGet method, operates with a EjbHomeManager */
	public void doGetDb(HttpServletRequest servReq, HttpServletResponse servRes)
		throws ServletException, RemoveException, FinderException, CreateException, RemoteException,
			DbException, IOException { }


	/** Implements the doPost method, operates with a EjbHomeManager */
	public void doPostDb(HttpServletRequest servReq, HttpServletResponse servRes)
		throws ServletException, RemoveException, FinderException, CreateException, RemoteException,
			DbException, IOException { }

	/** Delegates the request to doGetDb. The transaction is closed subsequently. */
	public void doGet(HttpServletRequest servReq, HttpServletResponse servRes)
		throws ServletException, IOException {
		try {
			doGetDb(servReq, servRes);
			// The commit on the EjbHomeManager from threadInstance() happens only after doGetDb
			// returns normally.
			EjbHomeManager.threadInstance().commitClose();
		} catch (Exception e) {
			try {
				// Any exception, including one from the commit, ends here; a failing rollback is
				// only logged.
				EjbHomeManager.threadInstance().rollbackClose();
			} catch (Exception e2) {
				System.err.println(e2);
			}

			// Wrapping lets the checked EJB and DB exceptions leave through doGet's signature.
			throw new ServletException(e.toString(), e);
		}
	}

	/** Delegates the request to doPostDb. The transaction is closed subsequently. */
	public void doPost(HttpServletRequest servReq, HttpServletResponse servRes)
		throws ServletException, IOException {
		try {
			doPostDb(servReq, servRes);
			// Same commit and rollback order as doGet.
			EjbHomeManager.threadInstance().commitClose();
		} catch (Exception e) {
			try {
				EjbHomeManager.threadInstance().rollbackClose();
			} catch (Exception e2) {
				System.err.println(e2);
			}

			throw new ServletException(e.toString(), e);
		}
	}
}
