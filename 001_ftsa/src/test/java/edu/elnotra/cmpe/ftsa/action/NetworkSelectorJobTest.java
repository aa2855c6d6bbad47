package edu.elnotra.cmpe.ftsa.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.elnotra.cmpe.ftsa.neural.data.Pattern;
import edu.elnotra.cmpe.ftsa.neural.models.Perceptron;

import java.awt.Frame;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The volatility forecaster started through its 15-argument constructor, as TestAction and
 * ISEForecast start it. Opens windows: run under xvfb-run.
 */
public class NetworkSelectorJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The forecaster redirects System.out, so every run is followed by setting this stream back.
	 */
	private final PrintStream console = System.out;

	@After
	public void restore() {
		System.setOut(console);
		// Disposes every window the forecaster opened, so windows from one network type don't
		// carry into the next.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	@Test
	public void residualFileHoldsTrainValidationAndTestBlocksForEveryNetworkType() throws Exception {
		int rows = 40, windowSize = 5;
		SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat residualDay = new SimpleDateFormat("MM/dd/yyyy");
		Calendar cal = new GregorianCalendar(2003, Calendar.MARCH, 3);
		List<String> lines = new ArrayList<String>();
		List<String> dates = new ArrayList<String>();
		double[] v = new double[rows]; // the first selected column's v(t) = 0.9 v(t-1) + 0.1 x(t)^2
		lines.add("Date,High,Low,Close");
		for (int i = 0; i < rows; i++, cal.add(Calendar.DATE, 1)) {
			// A sine with upward drift. Day 0 has close 1000, high 1006 and low 994.
			double close = 1000 + 50 * Math.sin(0.7 * i) + 3 * i;
			if (i > 0)
				v[i] = 0.9 * v[i - 1] + 0.1 * (close + 6) * (close + 6);
			lines.add(day.format(cal.getTime()) + "," + (close + 6) + "," + (close - 6) + "," + close);
			dates.add(residualDay.format(cal.getTime()));
		}
		File csv = tmp.newFile("prices.csv");
		Files.write(csv.toPath(), lines);

		// Network types are numbered from 1, so ANN_TYPES[type - 1] names the one running.
		for (int type = 1; type <= NetworkSelector.ANN_TYPES.length; type++) {
			NetworkSelector ns = new NetworkSelector(type, 2, csv.getPath(), windowSize,
					"01.03.2003", "01.06.2003", "dd.MM.yyyy", ",", 1, 3, 0, 1, 4, 0.001, 0.7);
			System.setOut(console);

			List<String> res = Files.readAllLines(new File(ns.getResidual()).toPath());
			String name = NetworkSelector.ANN_TYPES[type - 1];
			// one header, then one line per pattern: train, validation and test in date order,
			// desired being the day's v(t)
			assertEquals(name, "train", res.get(0));
			// 40 rows with a window of 5 give 35 patterns; the two remaining lines are headers.
			assertEquals(name, rows - windowSize, res.size() - 2);
			for (int i = 2; i < res.size(); i++) {
				String[] f = res.get(i).split("\t");
				// Line i holds pattern i - 2, whose target is row windowSize + i - 2. The first
				// pattern is therefore dated the sixth day.
				assertEquals(name, dates.get(windowSize + i - 2), f[0]);
				double desired = Double.parseDouble(f[1]), predicted = Double.parseDouble(f[3]);
				// Relative tolerance, since v grows to about 10^5.
				assertEquals(name, v[windowSize + i - 2], desired, 1e-9 * desired);
				// Field 4 is the residual, desired minus predicted.
				assertEquals(name, desired - predicted, Double.parseDouble(f[4]), 1e-9 * Math.abs(desired));
			}
			restore();
		}

		// one epoch: the error chart is drawn from its single error of each set
		NetworkSelector ns = new NetworkSelector(1, 1, csv.getPath(), windowSize, "01.03.2003", "01.06.2003",
				"dd.MM.yyyy", ",", 1, 3, 0, 1, 4, 0.001, 0.7);
		System.setOut(console);
		List<String> shown = new ArrayList<String>();
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i].isShowing())
				shown.add(frames[i].getTitle());
		assertTrue(shown.toString(), shown.contains("Errors Plotted"));

		// a forecast step on three columns: the oldest day's three values leave, the three
		// predicted outputs (the first with its noise) come in
		final List<double[]> inputs = new ArrayList<double[]>();
		// Records every input it is given and always predicts 0.7, 0.8, 0.9.
		Perceptron recorder = new Perceptron() {
			public double[] activate(double[] in) {
				inputs.add(in);
				return new double[] { 0.7, 0.8, 0.9 };
			}

			public void train(double[] in, double[] out) {
			}
		};
		Pattern last = new Pattern();
		last.setInput(new double[] { 0.1, 0.2, 0.3, 0.4, 0.5, 0.6 });
		last.setOutput(new double[3]);
		double[] forecast = ns.testNewPredictions(recorder, last, 2);
		// The second activation sees the window moved on by one day of three values.
		assertArrayEquals(new double[] { 0.4, 0.5, 0.6, forecast[0], 0.8, 0.9 }, inputs.get(1), 0);
	}
}
