/*
 * Runs the forecasting jobs end to end and checks them through the windows they leave open. Each
 * showing frame is found by its title, its ChartPanel or JTable is found by a depth-first search
 * of its components, and each plotted series is compared with values recomputed from the data
 * files. The jobs may change System.out, so each test puts the console back. After each test every
 * frame is disposed, so the next lookup by title finds only that test's windows.
 */
package edu.elnotra.cmpe.ftsa.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.Test;

import edu.elnotra.cmpe.ftsa.io.FTSAFileReader;
import edu.elnotra.cmpe.ftsa.util.PerformanceMetrics;

/**
 * ISEForecast and TestMisc on the shipped sample data (readdata/), as their mains start them, and
 * TestAction's single test on sigma files made for it.
 * Opens windows: run under xvfb-run.
 */
public class VaRComparisonJobsTest {

	/**
	 * Captured when the test object is built, before any job runs, so it can be restored later.
	 */
	private final PrintStream console = System.out;

	@After
	public void restore() {
		System.setOut(console);
		// Disposing all frames matters because window() returns the first showing frame whose
		// title matches.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	/**
	 * Returns the first showing frame with exactly this title, or null. Hidden or disposed frames
	 * with the same title are passed over.
	 */
	private static Frame window(String title) {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i].isShowing() && title.equals(frames[i].getTitle()))
				return frames[i];
		return null;
	}

	/**
	 * Depth-first search that tests each child before it descends into that child, and returns
	 * null when nothing matches. A match found deep inside a child is searched for twice, once to
	 * test it and once to return it.
	 */
	private static Component find(Container c, Class type) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (type.isInstance(child))
				return child;
			if (child instanceof Container && find((Container) child, type) != null)
				return find((Container) child, type);
		}
		return null;
	}

	/** The values of the named series in the chart window with this title. */
	private static double[] series(String window, String name) {
		// A missing window or panel makes find or the cast throw, which fails the test.
		XYPlot plot = ((ChartPanel) find(window(window), ChartPanel.class)).getChart().getXYPlot();
		// Every dataset of the plot is searched because the jobs overlay several of them; the
		// first series whose key equals the name wins.
		for (int d = 0; d < plot.getDatasetCount(); d++) {
			XYDataset ds = plot.getDataset(d);
			for (int s = 0; s < ds.getSeriesCount(); s++)
				if (name.equals(ds.getSeriesKey(s))) {
					double[] y = new double[ds.getItemCount(s)];
					for (int i = 0; i < y.length; i++)
						y[i] = ds.getYValue(s, i);
					return y;
				}
		}
		return null;
	}

	/** The dates (x) and values (y) of the named series in any chart window, or in its subplots. */
	private static double[][] anySeries(String name) {
		// Collects the plots of every showing chart window and splits a combined plot into its
		// subplots, so a series on any panel can be found.
		List<XYPlot> plots = new ArrayList<XYPlot>();
		Frame[] frames = Frame.getFrames();
		for (int f = 0; f < frames.length; f++) {
			ChartPanel panel = frames[f].isShowing() ? (ChartPanel) find(frames[f], ChartPanel.class) : null;
			if (panel != null && panel.getChart().getPlot() instanceof CombinedDomainXYPlot)
				plots.addAll(((CombinedDomainXYPlot) panel.getChart().getPlot()).getSubplots());
			else if (panel != null && panel.getChart().getPlot() instanceof XYPlot)
				plots.add(panel.getChart().getXYPlot());
		}
		for (XYPlot plot : plots) {
			for (int d = 0; d < plot.getDatasetCount(); d++) {
				XYDataset ds = plot.getDataset(d);
				// A plot can have empty dataset slots, hence the null check.
				for (int s = 0; ds != null && s < ds.getSeriesCount(); s++)
					if (name.equals(ds.getSeriesKey(s))) {
						// Row 0 holds the x values (dates in milliseconds) and row 1 the y values,
						// one column per item.
						double[][] xy = new double[2][ds.getItemCount(s)];
						for (int i = 0; i < xy[0].length; i++) {
							xy[0][i] = ds.getXValue(s, i);
							xy[1][i] = ds.getYValue(s, i);
						}
						return xy;
					}
			}
		}
		return null;
	}

	/** The given column of a data file, after its header lines. */
	private static double[] column(String file, String delimiter, int skip, int col) throws Exception {
		// Each line after the first skip lines gives one value; for example, skip 2 on a 10-line
		// file gives 8 values. A short or blank line makes the parse fail.
		List<String> lines = Files.readAllLines(new File(file).toPath());
		double[] v = new double[lines.size() - skip];
		for (int i = 0; i < v.length; i++)
			v[i] = Double.parseDouble(lines.get(skip + i).split(delimiter)[col]);
		return v;
	}

	/**
	 * A metrics window must hold a table with one row for each metric that PerformanceMetrics
	 * reports.
	 */
	private static void assertMetricsWindow(String title) {
		JTable table = (JTable) find(window(title), JTable.class);
		assertNotNull(title, table);
		assertEquals(title, new PerformanceMetrics().getNumMetrics(), table.getRowCount());
	}

	@Test
	public void iseForecastComparesNetworkRiskMetricsAndGarchVolatility() throws Exception {
		// The constructor runs the whole job and leaves its windows open.
		new ISEForecast();
		System.setOut(console);

		String comparison = "Value at Risk (VaR) Comparison";
		// RiskMetrics: the root of v(t) = 0.9 v(t-1) + 0.1 r(t)^2, v(0) = 0; its VaR 2.33 times that
		double[] r = column("readdata/thesis/tuprs_f.csv", ",", 2, 4);
		double[] shown = series("Volatility", "Risk Metrics"), shownVaR = series(comparison, "Risk Metrics - Returns");
		assertEquals(r.length, shown.length);
		// v starts at 0 and the checks begin at index 1, so shown[0] is not compared. For example,
		// with r(1) = 0.02, v = 0.1 * 0.0004 = 0.00004 and the shown value is about 0.0063246.
		double v = 0;
		for (int i = 1; i < r.length; i++) {
			v = 0.9 * v + 0.1 * r[i] * r[i];
			assertEquals(Math.sqrt(v), shown[i], 1e-12);
			assertEquals(2.33 * Math.sqrt(v), shownVaR[i], 1e-12);
		}
		// a MATLAB sigma file comes back unchanged through its square and root; its VaR 2.33 times that
		double[] garch = column("readdata/thesis/garch_ise100_matlab.txt", "\t", 0, 1);
		double[] garchShown = series("Volatility", "Residual GARCH Std Dev"), garchVaR = series(comparison, "Residual GARCH VaR");
		for (int i = 0; i < garch.length; i++) {
			assertEquals(garch[i], garchShown[i], 1e-12);
			assertEquals(2.33 * garch[i], garchVaR[i], 1e-12);
		}
		// the network's: the root of the variance it predicted (the newest residual file); its VaR 2.33 times that
		File[] res = new File("logout").listFiles((dir, n) -> n.startsWith("p_residuals_") && n.endsWith("_ANN_Mixture_RNN_HO.txt"));
		Arrays.sort(res, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		// Column 3, after two header lines, holds the predicted variance.
		double[] predicted = column(res[0].getPath(), "\t", 2, 3);
		double[] nn = series("Volatility", "NN Variance Predicted Std Dev"), nnVaR = series(comparison, "NN Predicted Std Dev");
		assertEquals(predicted.length, nn.length);
		for (int i = 0; i < nn.length; i++) {
			assertEquals(Math.sqrt(predicted[i]), nn[i], 1e-12);
			assertEquals(2.33 * nn[i], nnVaR[i], 1e-12);
		}
		// the network's forecast past its last day: 2.33 times the root of each forecast variance, on its days
		double[][] future = anySeries("Future Prediction"), futureVaR = anySeries("NN Predicted Returns VaR");
		assertEquals(future[0].length, futureVaR[0].length);
		for (int i = 0; i < future[0].length; i++) {
			// Both series must lie on exactly the same dates, so the tolerance is 0.
			assertEquals(future[0][i], futureVaR[0][i], 0);
			assertEquals(2.33 * Math.sqrt(future[1][i]), futureVaR[1][i], 1e-12);
		}

		String[] models = { "Residual GARCH", "Residual GJR EGARCH", "NN + GARCH", "NN + EGARCH", "NN" };
		for (int i = 0; i < models.length; i++)
			assertMetricsWindow(models[i] + " Metrics");
		XYPlot var = ((ChartPanel) find(window("Value at Risk (VaR) Comparison"), ChartPanel.class)).getChart().getXYPlot();
		// The VaR chart overlays seven datasets.
		assertEquals(7, var.getDatasetCount());
	}

	@Test
	public void testActionSingleTestDrawsStandardDeviationsAndTheirVaR() throws Exception {
		// the RiskMetrics sigma of the price file, and the six (E)GARCH sigma files singletest
		// reads, made here on the same days with sigma 0.01 + i / 10000
		ValueAtRisk prices = new ValueAtRisk(new FTSAFileReader("readdata/18062003/imkb100.csv", 4, 4, 1, 2,
				"dd.MM.yyyy", ",", 1, 1, "05.01.2001", "16.06.2003"));
		double[] std = prices.getRiskMetricsStdDev();
		Date[] days = prices.getDates();
		StringBuilder sigmas = new StringBuilder();
		// One line per day, in dd-MMM-yyyy form, with sigma 0.01 + i / 10000; for example, day 0
		// holds 0.01 and day 50 holds 0.015.
		for (int i = 0; i < days.length; i++)
			sigmas.append(new SimpleDateFormat("dd-MMM-yyyy").format(days[i])).append('\t').append(0.01 + i / 10000d).append('\n');
		String[] names = { "sigma_", "n_egarch_sigma_" }, kinds = { "residuals", "predicted", "desired" };
		List<File> made = new ArrayList<File>();
		for (int n = 0; n < names.length; n++)
			for (int k = 0; k < kinds.length; k++) {
				// Two prefixes times three kinds give six files, written into the shipped data
				// folder under the fixed suffix singletest reads.
				made.add(new File("readdata/18062003/" + names[n] + kinds[k] + "_17.07.2003-10.50.txt"));
				Files.write(made.get(made.size() - 1).toPath(), sigmas.toString().getBytes());
			}
		try {
			// singletest is private, so it is called by reflection on a new TestAction.
			Method singletest = TestAction.class.getDeclaredMethod("singletest");
			singletest.setAccessible(true);
			singletest.invoke(new TestAction());
		} finally {
			// The made files are deleted and the console is restored even when singletest throws.
			for (File f : made)
				f.delete();
			System.setOut(console);
		}

		String variances = "Variances", comparison = "Value At Risk Comparison";
		double[] rm = series(variances, "Risk Metrics - Returns"), rmVaR = series(comparison, "Risk Metrics - Returns");
		assertEquals(std.length, rm.length);
		for (int i = 0; i < std.length; i++) {
			assertEquals(std[i], rm[i], 1e-12);
			assertEquals(2.33 * std[i], rmVaR[i], 1e-12);
		}
		String[] shown = { "NN Returns Predicted Std Dev", "GARCH Std Dev", "EGARCH Std Dev" };
		String[] shownVaR = { "NN Predicted Returns VaR", "GARCH VaR", "EGARCH VaR" };
		for (int s = 0; s < shown.length; s++) {
			double[] sigma = series(variances, shown[s]), var = series(comparison, shownVaR[s]);
			assertEquals(days.length, sigma.length);
			for (int i = 0; i < days.length; i++) {
				// Each of the three sigma series must match the made file day by day, and its VaR
				// must be 2.33 times that value.
				assertEquals(shown[s], 0.01 + i / 10000d, sigma[i], 1e-12);
				assertEquals(shownVaR[s], 2.33 * (0.01 + i / 10000d), var[i], 1e-12);
			}
		}
	}

	@Test
	public void testMiscOverlaysSimulatedAndActualEgarchReturns() throws Exception {
		// System.out is not restored here; the @After method does that.
		new TestMisc();

		// Column 1 of the tab-separated file, which has no header, must appear unchanged as the
		// Return series.
		double[] ret = column("readdata/18062003/1990.egarch.ret.txt", "\t", 0, 1);
		double[] shown = series("EGARCH", "Return");
		assertEquals(ret.length, shown.length);
		for (int i = 0; i < ret.length; i++)
			assertEquals(ret[i], shown[i], 1e-12);
		assertNotNull(series("EGARCH", "EGARCH Simulate 98"));
		// These titles contain two spaces before Metrics and must match exactly.
		assertMetricsWindow("Egarch 90-02 - Simulate - Ret  Metrics");
		assertMetricsWindow("Egarch 98-02 - Simulate - Ret  Metrics");
	}
}
