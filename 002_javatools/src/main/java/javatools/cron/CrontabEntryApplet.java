/*
 * Loads one crontab entry into a CrontabEntryGui, lets the user edit it and sends it back to a
 * server as serialized objects. init reads the loadUrl, loadKey, saveUrl, doneUrl and doneTarget
 * parameters and builds the GUI. If loadUrl is set, it sends the key and reads back an enabled
 * flag and the entry; otherwise it starts from an empty entry. Saving sends the key, the flag and
 * the entry, then treats an empty reply string as success and redirects to doneUrl. Cancel
 * redirects at once, and any errors appear in the GUI's error field.
 */
package javatools.cron;

import java.applet.AppletContext;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javatools.applet.AppletServletConnection;
import javatools.applet.CommonJApplet;

import javax.swing.JComponent;
import javax.swing.Timer;

public class CrontabEntryApplet
    extends CommonJApplet {
  CrontabEntryGui gui;
  String sSaveUrl;
  String sDoneUrl;
  String sDoneTarget;
  String sLoadUrl;
  String sLoadKey = "";
  public CrontabEntryApplet() {
  }

  /**
   * Opens doneUrl in the frame named by doneTarget when that parameter is given, otherwise in the
   * current page.
   */
  public void redirect() throws MalformedURLException {

    AppletContext context = this.getAppletContext();
    java.net.URL doneUrl = new java.net.URL(sDoneUrl);
    if (sDoneTarget == null)
      context.showDocument(doneUrl);
    else
      context.showDocument(doneUrl, sDoneTarget);
  }
  class SaveListener
      implements ActionListener {
    /**
     * Nothing is sent when saveUrl is absent. The key, enabled flag and entry are written in the
     * order the server must read them, and a non-empty reply is shown as an error instead of
     * redirecting.
     */
    public void actionPerformed(ActionEvent e) {
      try {
        // getCrontabEntry can throw CrontabEmptyException, which is caught below and shown to the
        // user.
        CrontabEntry ce = gui.getCrontabEntry();
        Boolean isEnabled = new Boolean(gui.enabled.isSelected());
        if (sSaveUrl != null) {
          java.net.URL url = new java.net.URL(sSaveUrl);
          AppletServletConnection asc = new AppletServletConnection(url);
          ObjectOutputStream oos = asc.openOutput();
          oos.writeObject(sLoadKey);
          oos.writeObject(isEnabled);
          oos.writeObject(ce);
          ObjectInputStream is = asc.openInput();
          String res = (String) is.readObject();
          asc.close();
          if (!res.equals(""))
            gui.errors.setText(res);
          else if (sDoneUrl != null)
            redirect();
        }
      } catch (IOException ex) {
        gui.errors.setText(ex.getMessage());
      } catch (ClassNotFoundException ex) {
        gui.errors.setText(ex.getMessage());
      } catch (CrontabEmptyException ex) {
        gui.errors.setText(ex.getMessage());
      }

    }
  }
  class CancelListener
      implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      try {
        // MalformedURLException from redirect is an IOException, so the catch below handles a bad
        // doneUrl.
        redirect();
      } catch (IOException ex) {
        gui.errors.setText(ex.getMessage());
      }

    }
  }
  public void init() {
    sLoadUrl = getParameter("loadUrl");
    sLoadKey = getParameter("loadKey");
    sSaveUrl = getParameter("saveUrl");
    sDoneUrl = getParameter("doneUrl");
    sDoneTarget = getParameter("doneTarget");
    gui = new CrontabEntryGui();
    JComponent top = gui.makeGui();
    gui.addSaveListener(new SaveListener());
    gui.addCancelListener(new CancelListener());
    try {
      CrontabEntry ce = null;
      if (sLoadUrl != null) {
        java.net.URL url = new java.net.URL(sLoadUrl);
        AppletServletConnection asc = new AppletServletConnection(url);
        ObjectOutputStream oos = asc.openOutput();
        oos.writeObject(sLoadKey);
        // The reply holds the enabled flag first and then the entry, and the reads follow that
        // order.
        ObjectInputStream is = asc.openInput();
        Boolean isEnabled = (Boolean) is.readObject();
        ce = (CrontabEntry) is.readObject();
        System.out.println("CE: " + ce.toString());
        asc.close();
        System.out.println("ENAB: " + isEnabled);
        gui.enabled.setSelected(isEnabled.booleanValue());

      } else
        ce = new CrontabEntry();
      gui.setCrontabEntry(ce);
    } catch (IOException e) {
      gui.errors.setText(e.getMessage());
    } catch (ClassNotFoundException e) {
      gui.errors.setText(e.getMessage());
    } catch (CrontabParseException e) {
      gui.errors.setText(e.getMessage());
    }

    this.getContentPane().add(top);
    // A one-shot timer 100 ms after init moves keyboard focus to the cancel button.
    Timer delay = new Timer(100, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        gui.cancel.requestFocus();
      }
    });
    delay.setRepeats(false);
    delay.start();
  }

  private void jbInit() throws Exception {

  }
  //Get Applet information
  public String getAppletInfo() {
    return "Applet Information";
  }
  //Main method
  public static void main(String[] args) {
    // Entry point that creates the applet and hands it to runStandAlone.
    CrontabEntryApplet applet = new CrontabEntryApplet();
    applet.runStandAlone();
  }
}
