package javatools.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javatools.util.FileLog;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * A JApplet that can also run stand-alone in a frame of its own,
 * where no browser hosts it: its parameters are then read from the
 * system properties (java -DloadUrl=... ), and showDocument opens the
 * desktop browser where there is one, or else only logs the URL.
 */
public class CommonJApplet extends JApplet {

	/** Runs the applet in a frame: init, start, show; exits on close */
	public void runStandAlone() {
		// The stub is set before init, so parameters read in init come from the system properties.
		setStub(new StandAloneStub());
		init();
		start();
		JFrame frame=new JFrame(getClass().getName());
		frame.getContentPane().add(this, BorderLayout.CENTER);
		frame.setSize(800, 300);
		// Closing the frame ends the whole JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	class StandAloneStub implements AppletStub, AppletContext {
		public boolean isActive() {
			return(true);
		}

		public URL getDocumentBase() {
			try {
				// The document base is the working directory; null if it cannot form a URL.
				return(new File(".").getAbsoluteFile().toURI().toURL());
			} catch (MalformedURLException e) {
				return(null);
			}
		}

		public URL getCodeBase() {
			return(CommonJApplet.this.getClass().getProtectionDomain().getCodeSource().getLocation());
		}

		public String getParameter(String name) {
			return(System.getProperty(name));
		}

		public AppletContext getAppletContext() {
			// The stub serves as its own applet context.
			return(this);
		}

		/**
		 * Ignored: the frame keeps its own size.
		 */
		public void appletResize(int width, int height) {
		}

		public AudioClip getAudioClip(URL url) {
			return(null);
		}

		public Image getImage(URL url) {
			return(null);
		}

		public Applet getApplet(String name) {
			return(null);
		}

		public Enumeration getApplets() {
			return(Collections.emptyEnumeration());
		}

		public void showDocument(URL url) {
			showDocument(url, null);
		}

		public void showDocument(URL url, String target) {
			try {
				// Browses only where the desktop supports it; otherwise falls through to the log
				// line.
				if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
					Desktop.getDesktop().browse(url.toURI());
					return;
				}
			} catch (Exception e) {
				// After a failure the URL is also logged below.
				FileLog.singleton().error("CommonJApplet", "cannot browse " + url + ": " + e);
			}
			FileLog.singleton().debug("CommonJApplet", "showDocument " + url + (target == null ? "" : " target " + target));
		}

		public void showStatus(String status) {
			FileLog.singleton().debug("CommonJApplet", status);
		}

		public void setStream(String key, InputStream stream) {
		}

		public InputStream getStream(String key) {
			return(null);
		}

		public Iterator getStreamKeys() {
			return(Collections.emptyIterator());
		}
	}
}
