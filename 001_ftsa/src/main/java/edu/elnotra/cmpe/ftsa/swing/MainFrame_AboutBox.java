/*
 * Shows a modeless dialog owned by the given frame, with one line of text above an OK button. The
 * dialog listens to its own button and disposes itself when that button is pressed.
 */
package edu.elnotra.cmpe.ftsa.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The About box of the main window; the caller places, packs and shows it.
 */
public class MainFrame_AboutBox extends JDialog implements ActionListener {

	JButton button1 = new JButton("OK");

	public MainFrame_AboutBox(Frame parent) {
		super(parent, "About");
		JLabel label1 = new JLabel("Financial Time Series Prediction Using Artificial Neural Networks");
		label1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel buttons = new JPanel();
		buttons.add(button1);
		button1.addActionListener(this);
		getContentPane().add(label1, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setResizable(false);
	}

	public void actionPerformed(ActionEvent e) {
		// The dialog is its own listener, so it checks the event source; only button1 closes it.
		if (e.getSource() == button1) {
			dispose();
		}
	}
}
