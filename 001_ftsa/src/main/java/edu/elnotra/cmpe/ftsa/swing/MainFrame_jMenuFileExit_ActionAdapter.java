/*
 * Passes each action event unchanged to jMenuFileExit_actionPerformed on the MainFrame given at
 * construction.
 */
package edu.elnotra.cmpe.ftsa.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMenuFileExit_ActionAdapter implements ActionListener {
	MainFrame adaptee;
	MainFrame_jMenuFileExit_ActionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jMenuFileExit_actionPerformed(e);
	}
}
