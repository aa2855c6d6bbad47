/*
 * A dialog that writes metric names and their values as lines of text. The values arrive through
 * the five-argument constructor and are drawn by paint. Both constructors call jbInit and pack in
 * that order, and the layout holds only an empty panel, so all visible text comes from paint.
 */
package edu.elnotra.cmpe.ftsa.action;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 *
 * <p>Title: MetricsDialog</p>
 *
 * <p>Description: it is made for metrics of nn i.e. performance characteristics.</p>
 */
public class MetricsDialog extends JDialog {

  JPanel panel1 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  private double[] values = null;
  private String[] names = null;

  public MetricsDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public MetricsDialog(Frame frame, String title, boolean modal, double[] values, String[] names) {
    super(frame, title, modal);
    this.values = values;
    this.names = names;
    try {
      jbInit();
      pack();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Draws row i at y = 10 + 15·i, so the third name sits at y = 40. values must have at least as
   * many entries as names.
   */
  public void paint(Graphics g) {
    int x = 10;
    int y = 10;
    // Dialogs built without values, such as those from the three-argument constructor or main,
    // draw nothing.
    if (names == null || values == null) return;
    for (int i = 0; i < names.length; i++)
      g.drawString(names[i] + "\t" + values[i], x, y + i * 15);
  }

  public MetricsDialog() {
    // Passes a null owner frame with an empty title, creating a modeless dialog.
    this(null, "", false);
  }

  public static void main(String[] args) {
    Frame fr = new Frame();
    // This demo dialog is modal and has no values, so setVisible blocks while showing an empty
    // dialog.
    MetricsDialog md = new MetricsDialog(fr, "title", true);
    md.setVisible(true);
  }

  private void jbInit() throws Exception {
    panel1.setLayout(flowLayout1);
    getContentPane().setLayout(borderLayout2);
    getContentPane().add(panel1, BorderLayout.CENTER);
  }
}
