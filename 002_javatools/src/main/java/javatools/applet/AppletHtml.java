package javatools.applet;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the HTML applet element that starts an applet in a page,
 * with its parameters in the order they were added.
 */
public class AppletHtml {
	int width;
	int height;
	String javaClass;
	String codeBase;
	/**
	 * Holds {name, value} pairs in the order they were added.
	 */
	List params=new ArrayList();

	public void setWidth(int width) {
		this.width=width;
	}

	public void setHeight(int height) {
		this.height=height;
	}

	/** Sets the code attribute, e.g. "pkg.MyApplet.class" */
	public void setJavaClass(String javaClass) {
		this.javaClass=javaClass;
	}

	public void setCodeBase(String codeBase) {
		this.codeBase=codeBase;
	}

	public void addParameter(String name, String value) {
		params.add(new String[] {name, value});
	}

	/** Returns the applet element, attribute values HTML-escaped */
	public String toString() {
		StringBuffer sb=new StringBuffer();
		// A null class gives code="", as escape turns null into an empty string.
		sb.append("<applet code=\"").append(escape(javaClass)).append("\"");
		if (codeBase!=null)
			sb.append(" codebase=\"").append(escape(codeBase)).append("\"");
		// Plain ints need no escaping; unset sizes are 0.
		sb.append(" width=\"").append(width).append("\" height=\"").append(height).append("\">");
		for (int i=0; i<params.size(); i++) {
			String[] param=(String[]) params.get(i);
			sb.append("<param name=\"").append(escape(param[0]));
			sb.append("\" value=\"").append(escape(param[1])).append("\">");
		}
		sb.append("</applet>");
		return(sb.toString());
	}

	/**
	 * Works one character at a time, so an existing "&amp;" is escaped again rather than kept.
	 */
	static String escape(String s) {
		if (s==null)
			return("");
		StringBuffer sb=new StringBuffer();
		for (int i=0; i<s.length(); i++) {
			char c=s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			// The single quote is escaped too, so the values also fit single-quoted attributes.
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return(sb.toString());
	}
}
