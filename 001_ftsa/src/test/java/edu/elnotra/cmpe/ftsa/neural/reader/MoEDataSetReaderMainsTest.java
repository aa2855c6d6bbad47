/*
 * Runs four mains on the shipped data with standard output redirected, then checks their console
 * text and the chart window. MoEDataSetReader2 and TestSeries2DataSet must both name the eight
 * series with their sizes. TestChart must print its two stock sizes and show a ChartPanel titled
 * Time Series Test, and TestFileReader must print five lines. The @After puts System.out back and
 * disposes every frame the mains opened.
 */
package edu.elnotra.cmpe.ftsa.neural.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.elnotra.cmpe.ftsa.chart.TestChart;
import edu.elnotra.cmpe.ftsa.test.TestFileReader;
import edu.elnotra.cmpe.ftsa.test.TestSeries2DataSet;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;

import org.jfree.chart.ChartPanel;
import org.junit.After;
import org.junit.Test;

/**
 * The small mains on the shipped data: the five ISE-100 files assembled into one series set
 * (MoEDataSetReader2, TestSeries2DataSet), TestChart's XU100 chart from cmpe544/projectdata,
 * and TestFileReader's window matrix. Windows: run under xvfb-run.
 */
public class MoEDataSetReaderMainsTest {

	/**
	 * The console as found, so that console and restore can put it back.
	 */
	private final PrintStream out = System.out;

	@After
	public void restore() {
		System.setOut(out);
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	private String console(Runnable main) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		main.run();
		System.setOut(out);
		return b.toString();
	}

	@Test
	public void mainsAssembleAndShowTheShippedData() {
		// These are the names with rows x columns as the mains print them; the volatility series
		// is one row shorter than the rest.
		String[] series = { "XU100-close[196x1]", "XU100-low[196x1]", "XU100-close-volatility[195x1]",
				"USDbuy[196x1]", "USDsell[196x1]", "M2series1[196x1]", "FAIZseries1[196x1]",
				"BANKAPARAPIYASASIbpp[196x1]" };
		String reader2 = console(() -> MoEDataSetReader2.main(new String[0]));
		String test2 = console(() -> TestSeries2DataSet.main(new String[0]));
		assertTrue(reader2, reader2.contains("Size of the array:15"));
		for (int i = 0; i < series.length; i++)
			assertTrue(series[i], reader2.contains(series[i]) && test2.contains(series[i]));
		// with window 0 there are no inputs, and the run stops there
		assertTrue(test2.contains("input size: 0"));

		// 347 days in xu100.csv, 302 after 02/11/2000
		String chart = console(() -> TestChart.main(new String[0]));
		// Carriage returns are stripped so the comparison holds whatever line ending println uses.
		assertEquals("stock:347\nstock:302\n", chart.replace("\r", ""));
		boolean shown = false;
		// The check passes if any showing JFrame holds a ChartPanel with that title as its first
		// content component.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i].isShowing() && frames[i] instanceof JFrame)
				shown |= ((JFrame) frames[i]).getContentPane().getComponent(0) instanceof ChartPanel
						&& "Time Series Test".equals(((ChartPanel) ((JFrame) frames[i]).getContentPane()
								.getComponent(0)).getChart().getTitle().getText());
		assertTrue(shown);

		assertEquals(5, console(() -> TestFileReader.main(new String[0])).trim().split("\n").length);
	}
}
