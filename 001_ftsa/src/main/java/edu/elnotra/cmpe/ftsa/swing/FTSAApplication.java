package edu.elnotra.cmpe.ftsa.swing;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Starts the application: shows the main window centred on the screen.
 */
public class FTSAApplication {

	public static void main(String[] args) {
		MainFrame frame = new MainFrame();
		frame.validate();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		// Centres the frame. For example, a 1024-pixel-wide screen and an 800-pixel frame give x =
		// 112. A frame larger than the screen gets a negative offset.
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setVisible(true);
	}
}
