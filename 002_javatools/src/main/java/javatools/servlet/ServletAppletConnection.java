package javatools.servlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Exchanges serialized objects between a servlet and an applet.
 */
public class ServletAppletConnection {
	HttpServletRequest req;
	HttpServletResponse res;
	ByteArrayOutputStream baos;
	ObjectOutputStream os;
	
	/** Constructs a ServletAppletConnection */
	public ServletAppletConnection(HttpServletRequest req, HttpServletResponse res) {
		this.req=req;
		this.res=res;
	}
	
	/** Opens an input from the ServletRequest; it reads only the classes the applets send */
	public ObjectInputStream openInput() throws IOException {
		ObjectInputStream rtn=new ObjectInputStream(req.getInputStream());
		// Only String, Boolean and CrontabEntry may be deserialized; "!*" rejects every other
		// class read from this stream.
		rtn.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;java.lang.Boolean;javatools.cron.CrontabEntry;!*"));
		return(rtn);
	}
	
	/** Opens an output that is buffered until close() */
	public ObjectOutputStream openOutput() throws IOException {
		baos=new ByteArrayOutputStream();
		// The output is kept in memory so that close() can set the exact Content-Length before
		// sending anything.
		os=new ObjectOutputStream(baos);
		return(os);
	}
	
	/** Writes the buffered output to the ServletResponse and completes it */
	public void close() throws IOException {
		// Needs openOutput() first; flush moves buffered object data into baos before toByteArray
		// reads it.
		os.flush();
		byte[] bytes=baos.toByteArray();
		
		res.setContentType("application/octet-stream");
		res.setContentLength(bytes.length);
		ServletOutputStream servletOut=res.getOutputStream();
		servletOut.write(bytes);
		servletOut.close();
	}	
}
