/*
 * Relays clicks on MainFrame's Title Row checkbox to its package-private titleRow_actionPerformed
 * handler for each toggle.
 */
package edu.elnotra.cmpe.ftsa.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_titleRow_actionAdapter implements ActionListener{
	MainFrame adaptee;
	MainFrame_titleRow_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.titleRow_actionPerformed(e);
	}
}
