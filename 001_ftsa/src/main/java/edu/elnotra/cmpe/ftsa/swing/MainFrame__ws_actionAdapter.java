/*
 * Relays Enter presses in MainFrame's window-size field to its package-private _ws_actionPerformed
 * handler.
 */
package edu.elnotra.cmpe.ftsa.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame__ws_actionAdapter implements ActionListener{
	MainFrame adaptee;
	MainFrame__ws_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee._ws_actionPerformed(e);
	}
}
