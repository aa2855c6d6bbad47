/*
 * Shows one component in its own window: both constructors store it and call init, which adds,
 * packs and displays it; a null component leaves the frame empty and hidden.
 */
package edu.elnotra.cmpe.ftsa.chart;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JFrame;

public class ChartFrame extends JFrame {
   Component plotter = null;

   public ChartFrame(Component plot,String title) {
		plotter = plot;
		this.setTitle(title);
	    init();
   }

   public ChartFrame(Component plot) {
		plotter = plot;
		init();
   }


    public void paint(Graphics g) {
		if (plotter != null)
		plotter.repaint();
    }

   public void init() {
	 if (plotter == null) return;
	 getContentPane().add(plotter);
	 pack();
      setVisible(true);
   }
   
   public static void main(String[] args) {
      new ChartFrame(null,"empty");
   }
}
