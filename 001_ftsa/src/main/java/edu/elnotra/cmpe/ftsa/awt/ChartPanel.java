/*
 * Lays out two empty child panels side by side at fixed pixel bounds inside a null-layout panel,
 * and only prints any exception raised during that setup.
 */
package edu.elnotra.cmpe.ftsa.awt;

import java.awt.Rectangle;

import javax.swing.JPanel;

public class ChartPanel extends JPanel
{
  JPanel chart = new JPanel();

  JPanel metrics = new JPanel();

  public ChartPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

  }

  void jbInit() throws Exception
  {
    this.setLayout(null);
    chart.setBounds(new Rectangle(8, 10, 347, 274));
    metrics.setBounds(new Rectangle(361, 11, 114, 273));
    this.add(chart, null);
    this.add(metrics, null);
  }
}
