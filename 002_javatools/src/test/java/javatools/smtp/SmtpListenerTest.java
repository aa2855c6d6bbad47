/*
 * Runs an SmtpListener on a free port with a processor that accepts recipients only at
 * example.org, throws an SmtpException for down.org, and records each delivered message in the
 * shared received list. A single session then checks the reply codes, the undoubling of a leading
 * dot in the body, and that a MAIL without an address closes the connection. Finally it checks
 * that shutdown ends the listener thread.
 */
package javatools.smtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SmtpListenerTest {

	/**
	 * Written by the listener's processor threads and read by the test, so every access is
	 * synchronized on it.
	 */
	static final List<String> received = new ArrayList<String>();

	/** Accepts mail for example.org; down.org fails for a while */
	static class Listener extends SmtpListener {
		Listener(int port) throws IOException {
			super(port, "example.org");
		}

		public SmtpProcessor newProcessor(Socket con, ThreadGroup group) {
			return new SmtpProcessor(con, group) {
				// Returning null accepts the recipient and returning a text refuses it. The
				// session expects 550 for a refusal and 451 for the thrown exception.
				public String cannotAccept(AcceptRequest request) throws SmtpException {
					String host = request.getRecipient().getEmailAddress().getHost();
					if (host.equals("down.org")) {
						throw new SmtpException("store down");
					}
					return host.equals("example.org") ? null : "no such domain";
				}

				public void process(EmailPath sender, EmailPath recipient, byte[] data) {
					synchronized (received) {
						received.add(sender + ">" + recipient + ">" + new String(data));
					}
				}
			};
		}
	}

	BufferedReader in;
	PrintWriter out;

	/**
	 * Sends one command with CRLF and flushes, because PrintWriter buffers. It returns only the
	 * three-digit reply code.
	 */
	String say(String line) throws IOException {
		out.print(line + "\r\n");
		out.flush();
		return in.readLine().substring(0, 3);
	}

	@Test
	public void sessionGetsTheReplyCodesAndTheMail() throws Exception {
		int port;
		// Binding port 0 and closing the socket at once yields a port number that is free for the
		// listener.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Listener listener = new Listener(port);
		listener.start();
		Socket socket = null;
		// The listener starts on its own thread, so connecting is retried every 50 ms, up to 101
		// tries or about 5 s, before the error is rethrown.
		for (int i = 0; socket == null; i++) {
			try {
				socket = new Socket("127.0.0.1", port);
			} catch (ConnectException e) {
				if (i == 100) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
		// With a read timeout, a missing reply fails the test instead of hanging it.
		socket.setSoTimeout(10000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		out = new PrintWriter(socket.getOutputStream());

		assertEquals("220 example.org SMTP Robot Ready", in.readLine());
		assertEquals("250", say("HELO client"));
		assertEquals("502", say("EHLO client"));
		assertEquals("250", say("MAIL FROM:<a@b.org>"));
		assertEquals("550", say("RCPT TO:<x@other.org>"));
		assertEquals("451", say("RCPT TO:<y@down.org>"));
		// A bare postmaster address has no host, and the session expects it to be refused with
		// 550.
		assertEquals("550", say("RCPT TO:<postmaster>"));
		assertEquals("250", say("RCPT TO:<c@example.org>"));
		assertEquals("354", say("DATA"));
		// The body line "..dot" has its leading dot doubled, as SMTP requires; the stored message
		// is expected to hold ".dot".
		out.print("Subject: hi\r\n\r\n..dot\r\nbody\r\n");
		assertEquals("250", say("."));
		assertEquals("221", say("QUIT"));
		socket.close();
		synchronized (received) {
			// Each entry reads sender>recipient>data. The data keeps the CRLF after "body" but not
			// the terminating "." line.
			assertEquals("[a@b.org>c@example.org>Subject: hi\r\n\r\n.dot\r\nbody\r\n]", received.toString());
		}

		// a MAIL without its address ends the session with the connection closed
		socket = new Socket("127.0.0.1", port);
		socket.setSoTimeout(10000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		out = new PrintWriter(socket.getOutputStream());
		assertEquals("220 example.org SMTP Robot Ready", in.readLine());
		out.print("MAIL\r\n");
		out.flush();
		// readLine returns null once the server has closed the connection.
		assertNull(in.readLine());
		socket.close();

		listener.shutdown();
		listener.join(5000);
		assertFalse("listener ends on shutdown", listener.isAlive());
	}
}
