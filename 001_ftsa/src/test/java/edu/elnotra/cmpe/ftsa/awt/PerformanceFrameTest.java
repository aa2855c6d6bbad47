package edu.elnotra.cmpe.ftsa.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.Test;

/** Needs a display: run under xvfb-run. */
public class PerformanceFrameTest {

	@Test
	public void showsTheMetricsAsRowsAndClosingDisposesOnlyThatWindow() {
		String[][] metrics = { { "MSE", "0.012" }, { "MAE", "0.087" }, { "Direction", "0.61" } };
		PerformanceFrame first = new PerformanceFrame("Train Metrics", metrics);
		PerformanceFrame second = new PerformanceFrame("Test Metrics", metrics);

		JTable table = (JTable) ((JScrollPane) first.getContentPane().getComponent(0)).getViewport().getView();
		assertEquals(3, table.getRowCount());
		assertEquals("Direction", table.getValueAt(2, 0));
		assertEquals("0.61", table.getValueAt(2, 1));
		assertEquals("Train Metrics", first.getTitle());

		first.dispatchEvent(new WindowEvent(first, WindowEvent.WINDOW_CLOSING));
		assertFalse(first.isDisplayable());
		assertTrue(second.isShowing());
		second.dispose();
	}
}
