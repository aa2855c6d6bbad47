/*
 * Passes each action event unchanged to jMenuHelpAbout_actionPerformed on the MainFrame given at
 * construction.
 */
package edu.elnotra.cmpe.ftsa.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMenuHelpAbout_ActionAdapter implements ActionListener {
	MainFrame adaptee;
	MainFrame_jMenuHelpAbout_ActionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jMenuHelpAbout_actionPerformed(e);
	}
}
