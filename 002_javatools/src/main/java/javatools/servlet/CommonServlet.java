package javatools.servlet;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Simple extension for common handling of Java Servlets.
 */
public class CommonServlet extends HttpServlet {
	/** Forwards to URL */
	public void forward(HttpServletRequest req, HttpServletResponse res, String url)
		throws ServletException, IOException {
		// The servlet context resolves the url, so it must start with "/" and is relative to the
		// context root.
		getServletConfig().getServletContext().getRequestDispatcher(url).forward(req, res);
	}

	/** Redirects to URL by an HTML refresh page instead of a Forward */
	public void forward(HttpServletRequest req, HttpServletResponse res, String url, Map args)
		throws IOException {
		// With null args the url stays unchanged; otherwise "?" comes first and "&" after it.
		if (args != null) {
			Iterator i = args.entrySet().iterator();
			boolean first = true;

			while (i.hasNext()) {
				Map.Entry e = (Map.Entry) i.next();
				String name = (String) e.getKey();
				String value = (String) e.getValue();

				if (first) {
					url += "?";
					first = false;
				} else {
					url += "&";
				}

				// Both name and value are encoded with the platform default charset.
				url += URLEncoder.encode(name) + "=" + URLEncoder.encode(value);
			}
		}

		// A refresh delay of 0 makes the browser load the url at once, so the browser sees and
		// requests it itself.
		res.getWriter().println("<HTML><BODY><META HTTP-EQUIV=Refresh CONTENT=\"0;URL=" + url + "\">");
		res.getWriter().println("</BODY></HTML>");
	}

	/** Forwards to URL with all parameters of the request */
	public void forwardAll(HttpServletRequest req, HttpServletResponse res, String url)
		throws IOException {
		forward(req, res, url, getParameters(req));
	}

	/** Returns all parameters of a request */
	public static Map getParameters(HttpServletRequest req) throws IOException {
		// A HashMap, so the original parameter order is not kept.
		Map m = new HashMap();
		Enumeration parameterNames = req.getParameterNames();

		while (parameterNames.hasMoreElements()) {
			String name = (String) parameterNames.nextElement();
			// getParameter returns only the first value, so further values of a repeated parameter
			// are lost.
			String value = req.getParameter(name);
			m.put(name, value);
		}
		return (m);
	}

	/** Returns the parameter part of the request URL */
	public static String getParameterUrl(HttpServletRequest req) throws IOException {
		// A null except keeps every parameter.
		return (getParameterUrl(req, null));
	}

	/** Returns the parameterURL, except for 'except'*/
	public static String getParameterUrl(Map args, String except) throws IOException {
		String rtn = "";
		Iterator it = args.keySet().iterator();
		int i = 0;

		while (it.hasNext()) {
			String name = (String) it.next();

			// If except is the only key, the result is "" without "?".
			if (except != null && except.equals(name)) {
				continue;
			}

			String value = (String) args.get(name);

			if (i == 0) {
				rtn += "?";
			} else {
				rtn += "&";
			}

			// Only the value is encoded here; the name is used as it stands.
			rtn += (name + "=" + URLEncoder.encode(value));
			i++;
		}

		return (rtn);
	}

	/** Returns the parameter part of the request URL, except for 'except'*/
	public static String getParameterUrl(HttpServletRequest req, String except) throws IOException {
		Map args = getParameters(req);
		return (getParameterUrl(args, except));
	}
}
