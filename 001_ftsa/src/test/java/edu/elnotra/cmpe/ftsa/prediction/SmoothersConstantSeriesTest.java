/*
 * Writes a temporary index file of 40 weekday rows that all carry the same price columns. It then
 * uses reflection to point MoEDataSetReader's private static xu100File at that file and runs all
 * three smoothers. The curves are read back out of the JFreeChart in the Smoother Results window.
 * Each point on or before the last written day must be 10000 within 1, and each smoother curve
 * must start on the sixth kept day. restore puts back the shipped path so that later tests read
 * the real file.
 */
package edu.elnotra.cmpe.ftsa.prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.elnotra.cmpe.ftsa.neural.reader.MoEDataSetReader;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The three smoothers of Smoothers on an index file of one constant close (written here in the
 * cmpe544 xu100.csv format): each curve of its chart is that constant. Windows: run under
 * xvfb-run.
 */
public class SmoothersConstantSeriesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final PrintStream out = System.out;
	/**
	 * Both stay null if the test fails before the reflection step, in which case restore leaves
	 * the reader alone.
	 */
	private Field xu100File;
	private Object shipped;

	@After
	public void restore() throws Exception {
		System.setOut(out);
		if (xu100File != null)
			xu100File.set(null, shipped);
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	@Test
	public void everySmootherOfAConstantSeriesIsThatConstant() throws Exception {
		File f = tmp.newFile("xu100.csv");
		FileWriter w = new FileWriter(f);
		Calendar day = new GregorianCalendar(2001, Calendar.OCTOBER, 1);
		long last = 0, sixthKept = 0;
		// The calendar advances one day every pass, but i counts only weekdays, so exactly 40 rows
		// are written.
		for (int i = 0; i < 40; day.add(Calendar.DATE, 1))
			if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				// %1$ reuses the calendar argument for year, month and day. Only the last two
				// columns change from row to row.
				w.write(String.format("XU100;%1$tY%1$tm%1$td;10050;9950;10000;%2$d;%3$d%n", day, 400000000000000L + i, 300000000 + i));
				last = day.getTimeInMillis();
				// Row index 7 is the eighth written row. Since 38 of the 40 rows are kept,
				// starting after the default date, it is the sixth kept day.
				if (i == 2 + 5)
					sixthKept = last;
				i++;
			}
		w.close();
		xu100File = MoEDataSetReader.class.getDeclaredField("xu100File");
		xu100File.setAccessible(true);
		shipped = xu100File.get(null);
		// A null receiver is passed because the field is static.
		xu100File.set(null, f.getPath());

		// all three, on the days after the default 02/10/2001
		new Smoothers(3).learn();
		System.setOut(out);

		// the curves of the "Smoother Results" window on the days of the file (forecasts follow)
		JFreeChart chart = null;
		// If no such window is showing, chart stays null and the next line fails.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i].isShowing() && "Smoother Results".equals(frames[i].getTitle()))
				chart = ((ChartPanel) ((JFrame) frames[i]).getContentPane().getComponent(0)).getChart();
		List<XYPlot> plots = new ArrayList<XYPlot>();
		// The chart may hold several subplots sharing one date axis, or a single XY plot; both are
		// flattened into one list.
		if (chart.getPlot() instanceof CombinedDomainXYPlot)
			plots.addAll(((CombinedDomainXYPlot) chart.getPlot()).getSubplots());
		else
			plots.add(chart.getXYPlot());
		List<String> curves = new ArrayList<String>();
		for (XYPlot plot : plots)
			for (int d = 0; d < plot.getDatasetCount(); d++)
				for (int c = 0; plot.getDataset(d) != null && c < plot.getDataset(d).getSeriesCount(); c++) {
					XYDataset data = plot.getDataset(d);
					curves.add(data.getSeriesKey(c).toString());
					int days = 0;
					for (int i = 0; i < data.getItemCount(c); i++)
						if (data.getXValue(c, i) <= last) {
							assertEquals(10000, data.getYValue(c, i), 1);
							days++;
						}
					// 38 days kept; a smoother loses its first 5 values and starts on the 6th of them
					boolean smoother = !"Original Close Series".equals(data.getSeriesKey(c));
					// 38 kept days minus the 5 values each smoother loses gives 33.
					assertEquals(smoother ? 33 : 38, days);
					if (smoother)
						assertEquals(sixthKept, data.getXValue(c, 0), 0);
				}
		assertTrue(curves.toString(), curves.containsAll(Arrays.asList("Running Mean Smoother",
				"Running Line Smoother", "Kernel Smoother")));
	}
}
