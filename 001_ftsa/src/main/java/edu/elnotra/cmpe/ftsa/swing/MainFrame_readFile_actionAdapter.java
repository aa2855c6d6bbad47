/*
 * Relays clicks on MainFrame's "..." button to readFile_actionPerformed, which opens the file
 * chooser and stores the path.
 */
package edu.elnotra.cmpe.ftsa.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_readFile_actionAdapter implements ActionListener {
	MainFrame adaptee;
	MainFrame_readFile_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.readFile_actionPerformed(e);
	}
}
