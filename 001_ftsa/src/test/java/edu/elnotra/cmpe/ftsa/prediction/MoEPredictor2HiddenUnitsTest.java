package edu.elnotra.cmpe.ftsa.prediction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.elnotra.cmpe.ftsa.neural.models.Perceptron;
import edu.elnotra.cmpe.ftsa.util.MathUtils;
import edu.elnotra.cmpe.ftsa.util.PerformanceMetrics;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/**
 * MoEPredictor2 on the shipped ISE-100 series, with few epochs: the mixture of experts grows one
 * hidden unit a pass until the validation error stops falling, and keeps the size with the lowest
 * validation error. Windows: run under xvfb-run.
 */
public class MoEPredictor2HiddenUnitsTest {

	private final PrintStream out = System.out;

	@After
	public void restore() {
		System.setOut(out);
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	@Test
	public void growsHiddenUnitsWhileValidationErrorFallsAndKeepsTheBest() throws Exception {
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		MoEPredictor2 p = new MoEPredictor2(1);
		p.setEpoch(2);
		p.learn();
		System.setOut(out);

		// Groups are units, validation error, tr error and lazycnt. Each pass is stored as {units,
		// validation, lazycnt, tr}.
		Matcher m = Pattern.compile("hidden units:(\\d+) validation set error:\t(\\S+) tr error:\t(\\S+) lazycnt: (\\d+)")
				.matcher(console.toString());
		List<double[]> passes = new ArrayList<double[]>();
		while (m.find())
			passes.add(new double[] { Integer.parseInt(m.group(1)), Double.parseDouble(m.group(2)),
					Integer.parseInt(m.group(4)), Double.parseDouble(m.group(3)) });
		assertTrue(passes.size() > 1);
		int best = 0, rises = 0, falls = 0;
		// Starting at 1, the first pass counts as a fall whenever its error is below 1.
		double before = 1;
		for (int i = 0; i < passes.size(); i++) {
			// one more hidden unit per pass, from 3
			assertEquals(3 + i, passes.get(i)[0], 0);
			// lazycnt must equal the number of rises counted before this pass.
			assertEquals(rises, passes.get(i)[2], 0);
			double error = passes.get(i)[1];
			if (error < passes.get(best)[1])
				best = i;
			// the search stops on a rise above 0.3 or after six rises, or on a fall below 0.001
			// after four falls; and only then
			boolean stop;
			// An unchanged error counts as a rise.
			if (error >= before) {
				stop = error - before > 0.3 || rises > 5;
				if (!stop)
					rises++;
			} else {
				stop = before - error < 0.001 && falls > 3;
				if (!stop)
					falls++;
			}
			// stop must be true on the last pass and false on every earlier one.
			assertEquals(i == passes.size() - 1, stop);
			before = error;
		}
		// A line holding only the unit count names the size that was kept.
		Matcher chosen = Pattern.compile("^hidden units:(\\d+)$", Pattern.MULTILINE).matcher(console.toString());
		assertTrue(chosen.find());
		assertEquals(3 + best, Integer.parseInt(chosen.group(1)));

		// its price file: one line per pattern of the 196 shipped days (142 train, 35 validation,
		// 19 test); the train and validation lines and the error chart are the kept network's
		List<String> prices = Files.readAllLines(Paths.get("moe_nnprices.txt"));
		assertEquals(2 + 196, prices.size());
		// Residuals are scaled by 2 / range to match the [-1, 1] scale of the errors. Example:
		// range 4000 and residual 100 give r = 0.05, which adds 0.00125.
		double range = MathUtils.getMax(p.outputCol) - MathUtils.getMin(p.outputCol);
		double[] error = new double[2];
		for (int i = 0; i < 142 + 35; i++) {
			double r = 2 * Double.parseDouble(prices.get(2 + i).split("\t")[3]) / range;
			error[i < 142 ? 0 : 1] += r * r / 2;
		}
		assertEquals(passes.get(best)[3], error[0] / 142, 1e-9);
		assertEquals(passes.get(best)[1], error[1] / 35, 1e-9);
		assertEquals(passes.get(best)[1], p.validationError[1], 1e-12);

		// each direction table of its log: from row 1 on, a row whose two marks agree is a hit,
		// and the percentage is of those judged rows
		List<String> log = Files.readAllLines(Paths.get("cmpe544", "log_MoE_3TR_1_LR_1.0E-4_LDR_0.95_MR_0.01.txt"));
		int tables = 0;
		for (int i = 0; i < log.size(); i++) {
			if (!log.get(i).startsWith("00 "))
				continue;
			int rows = 0, hits = 0;
			// i first steps past the "00 " header. Rows run until the "Num of" line.
			for (i++; !log.get(i).startsWith("Num of"); i++, rows++) {
				String[] c = log.get(i).split("\\s+");
				// Row 0 has no day before it and is not judged. Columns 2 and 4 hold the two
				// marks.
				if (rows > 0 && c[2].equals(c[4]))
					hits++;
			}
			assertEquals("Num of Correct Predictions: " + hits, log.get(i));
			// Integer division truncates: 10 hits in 18 judged rows give 55.
			assertEquals("Num of Correct Predictions: (%)" + hits * 100 / (rows - 1), log.get(i + 1));
			tables++;
		}
		assertEquals(3, tables);

		// the price table's validation MAPE: mean |(a - q) / a| over the validation days' actual
		// closes a and predictions q in the price file, each scaled to [-1, 1]
		double[] a = new double[35], q = new double[35];
		for (int i = 0; i < 35; i++) {
			String[] c = prices.get(2 + 142 + i).split("\t");
			a[i] = Double.parseDouble(c[1]);
			q[i] = Double.parseDouble(c[2]);
		}
		double mape = new PerformanceMetrics().mape(MathUtils.normalize2(a), MathUtils.normalize2(q));
		int row = 0;
		while (!log.get(row).startsWith("mean absolute prediction error\t"))
			row++;
		// Column 2 is the Validation column.
		assertEquals(mape, Double.parseDouble(log.get(row).split("\t")[2]), 5e-4 + 1e-9 * mape);
	}

	/**
	 * Counts only showing windows with exactly this title.
	 */
	private static int shown(String title) {
		int n = 0;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i].isShowing() && title.equals(frames[i].getTitle()))
				n++;
		return n;
	}

	@Test
	public void eachPassKeepsItsOwnTrainingErrorAndForecastsMoveOnlyTheCloseLags() throws Exception {
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		MoEPredictor2 p = new MoEPredictor2(1);
		// at learning rate 0 a network keeps its weights after the first pattern, so each trained
		// network's second epoch error is its error on the train set (two runs: two networks or
		// more)
		p.setEpoch(2);
		p.setLearningRate(0);
		p.setTotalruns(2);
		p.learn();
		System.setOut(out);
		Matcher tr = Pattern.compile("tr error:\\t(\\S+)").matcher(console.toString());
		Matcher epoch = Pattern.compile("^train epoch 1: (\\S+)$", Pattern.MULTILINE).matcher(
				new String(Files.readAllBytes(Paths.get("cmpe544", "log_MoE_3TR_1_LR_1.0E-4_LDR_0.95_MR_0.01.txt"))));
		int passes = 0;
		// The n-th "tr error" pairs with the n-th "train epoch 1" line of the log.
		for (; tr.find(); passes++) {
			assertTrue(epoch.find());
			assertEquals(Double.parseDouble(tr.group(1)), Double.parseDouble(epoch.group(1)), 1e-12);
		}
		assertTrue(passes > 1);

		// each forecast step: the close lags (close0 the newest) take the prediction and move one
		// back, every other input keeps its value
		final List<double[]> inputs = new ArrayList<double[]>();
		// Records every input and returns a fixed 0.25. train is empty, so each step's prediction
		// is known.
		Perceptron recorder = new Perceptron() {
			public double[] activate(double[] in) {
				inputs.add(in);
				return new double[] { 0.25 };
			}

			public void train(double[] in, double[] out) {
			}
		};
		Vector data = p.s2dataset.getDataset().getData();
		// Three steps from the last pattern; each calls activate once.
		p.testNewPredictions(recorder, (edu.elnotra.cmpe.ftsa.neural.data.Pattern) data.lastElement(), 3);
		List keys = Collections.list(p.s2dataset.getIn().keys());
		String close = (String) p.s2dataset.getOut().keys().nextElement();
		assertEquals(3, inputs.size());
		for (int s = 1; s < 3; s++) {
			double[] expected = inputs.get(s - 1).clone();
			for (int j = 0; j < 3; j++)
				expected[keys.indexOf(close + j)] = j == 0 ? 0.25 : inputs.get(s - 1)[keys.indexOf(close + (j - 1))];
			// The delta is 0: the moved values must be copied exactly.
			assertArrayEquals(expected, inputs.get(s), 0);
		}

		// one epoch: the error chart is drawn from the single error of each set
		int charts = shown("Errors Plotted");
		p.setEpoch(1);
		// One value per set with epoch 1, the single-point case of the chart.
		p.plotError(new double[] { 0.2 }, new double[] { 0.3 }, new double[] { 0.4 });
		assertEquals(charts + 1, shown("Errors Plotted"));
	}
}
