/*
 * Builds MainFrame and checks its menu bar, the three tab titles in order, the nine network types
 * in the networkType list in order, the three validation choices and the starting text of five
 * fields. The frame is disposed in finally, so a failed assertion does not leave a window open.
 */
package edu.elnotra.cmpe.ftsa.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class MainFrameTest {

	@Test
	public void mainFrameHasItsTabsNetworksAndStartingValues() {
		MainFrame frame = new MainFrame();
		try {
			assertNotNull("the menu bar is built", frame.getJMenuBar());
			assertEquals(3, frame.jTabbedPane1.getTabCount());
			assertEquals("Manual", frame.jTabbedPane1.getTitleAt(0));
			assertEquals("Automatic", frame.jTabbedPane1.getTitleAt(1));
			assertEquals("Data", frame.jTabbedPane1.getTitleAt(2));
			String[] types = {"Single_Layer_Perceptron", "Multi_Layer_Perceptron", "Elman_RNN_H", "Jordan_RNN_O",
					"Mixture_RNN_HO", "Elman_RNN", "Radial_Basis_Functions", "Mixture_of_Experts", "GARCH"};
			// The count is checked first, so a missing or extra entry fails before the per-index
			// comparison.
			assertEquals(types.length, frame.networkType.getItemCount());
			for (int i = 0; i < types.length; i++) {
				assertEquals(types[i], frame.networkType.getItemAt(i));
			}
			assertEquals(3, frame.validationType.getItemCount());
			assertEquals("5", frame._ws.getText());
			assertEquals("7", frame._hu.getText());
			assertEquals("200", frame._epoch.getText());
			assertEquals("0.9", frame._lr.getText());
			assertEquals("0.1", frame._mr.getText());
		} finally {
			frame.dispose();
		}
	}
}
