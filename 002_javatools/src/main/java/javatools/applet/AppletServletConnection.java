package javatools.applet;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Exchanges serialized objects between an applet and a servlet.
 * The applet half of javatools.servlet.ServletAppletConnection.
 */
public class AppletServletConnection {
	URL url;
	HttpURLConnection con;
	ByteArrayOutputStream baos;
	ObjectOutputStream os;
	ObjectInputStream is;

	/** Constructs an AppletServletConnection to the servlet at url */
	public AppletServletConnection(URL url) {
		this.url=url;
	}

	/** Opens an output that is buffered until openInput() posts it */
	public ObjectOutputStream openOutput() throws IOException {
		baos=new ByteArrayOutputStream();
		os=new ObjectOutputStream(baos);
		return(os);
	}

	/** Posts the buffered output to the servlet and opens an input from its response; it reads only the classes the servlets answer */
	public ObjectInputStream openInput() throws IOException {
		// Without openOutput, the POST carries an empty body.
		byte[] bytes=new byte[0];
		if (os!=null) {
			// ObjectOutputStream buffers its data, so without flush toByteArray can miss the last
			// bytes.
			os.flush();
			bytes=baos.toByteArray();
		}

		con=(HttpURLConnection) url.openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestProperty("Content-Type", "application/octet-stream");
		// The whole body is known, so its length is sent up front and the body is not buffered
		// again.
		con.setFixedLengthStreamingMode(bytes.length);
		OutputStream out=con.getOutputStream();
		out.write(bytes);
		out.close();

		is=new ObjectInputStream(new BufferedInputStream(con.getInputStream()));
		// Only String, Boolean and CrontabEntry are accepted and "!*" rejects every other class; a
		// new response type must be added to this pattern.
		is.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;java.lang.Boolean;javatools.cron.CrontabEntry;!*"));
		return(is);
	}

	/** Closes the input and the connection */
	public void close() throws IOException {
		if (is!=null)
			is.close();
		// The connection is disconnected even when no input was opened.
		if (con!=null)
			con.disconnect();
	}
}
