/*
 * Starts OverLaidChartGenerator through its main with a temporary sigma file, finds the frame it
 * opens by its title, and reads the XYPlot behind that frame's plotter panel. A readable
 * date-and-number file adds one dataset in front of four others. A file with a non-numeric value
 * is left out, so only four remain. Every frame is disposed after the test and once in the middle,
 * so each search sees only the newest window.
 */
package edu.elnotra.cmpe.ftsa.chart;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * OverLaidChartGenerator started from its main with a file argument; it also reads the four shipped
 * logout/ sigma files. Opens windows: run under xvfb-run.
 */
public class OverLaidChartGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeWindows() {
		// Disposing every frame means shown() cannot pick up a window left over from an earlier
		// run.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	/**
	 * Returns the first showing frame titled "Karsilastirma", or null if none is open.
	 */
	private static ChartFrame shown() {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i].isShowing() && "Karsilastirma".equals(frames[i].getTitle()))
				return (ChartFrame) frames[i];
		return null;
	}

	@Test
	public void overlaysTheGivenFileOnTheSigmaFilesAndLeavesOutAnUnreadableFile() throws Exception {
		File sigma = tmp.newFile("sigma.txt");
		Files.write(sigma.toPath(), Arrays.asList("02-Jun-2003\t0.021", "03-Jun-2003\t0.024", "04-Jun-2003\t0.019"));
		OverLaidChartGenerator.main(new String[] { sigma.getPath() });

		XYPlot plot = ((org.jfree.chart.ChartPanel) shown().plotter).getChart().getXYPlot();
		// Five datasets: the given file first, then the four sigma files.
		assertEquals(5, plot.getDatasetCount());
		XYDataset first = plot.getDataset(0);
		assertEquals(sigma.getPath(), first.getSeriesKey(0));
		assertEquals(3, first.getItemCount(0));
		// Item 1 is the second row, 03-Jun-2003, whose value is 0.024.
		assertEquals(0.024, first.getYValue(0, 1), 0);
		// The first window is closed here so the second search finds the frame of the second run.
		closeWindows();

		// one line that is not "date<TAB>number" drops that file; the sigma files are still drawn
		Files.write(sigma.toPath(), Arrays.asList("02-Jun-2003\t0.021", "03-Jun-2003\tn/a"));
		OverLaidChartGenerator.main(new String[] { sigma.getPath() });
		plot = ((org.jfree.chart.ChartPanel) shown().plotter).getChart().getXYPlot();
		// The rewritten file is dropped, so the first dataset is now the first sigma file.
		assertEquals(4, plot.getDatasetCount());
		assertEquals("logout/1_sigma_02-03.txt", plot.getDataset(0).getSeriesKey(0));
	}
}
