/*
 * Relays Enter presses in MainFrame's column-separator field to its package-private
 * delimiter_actionPerformed handler.
 */
package edu.elnotra.cmpe.ftsa.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_delimiter_actionAdapter implements ActionListener {
	MainFrame adaptee;
	MainFrame_delimiter_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.delimiter_actionPerformed(e);
	}
}
