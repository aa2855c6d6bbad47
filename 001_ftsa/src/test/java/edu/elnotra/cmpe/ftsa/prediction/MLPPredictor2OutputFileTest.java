package edu.elnotra.cmpe.ftsa.prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.elnotra.cmpe.ftsa.util.MathUtils;
import edu.elnotra.cmpe.ftsa.util.PerformanceMetrics;

import java.awt.Frame;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/**
 * MLPPredictor2 (main) on the shipped ISE-100 series (datasets/1.1/xu100), with few epochs: the
 * price and return files it writes and the metrics tables of its log. Windows: run under
 * xvfb-run.
 */
public class MLPPredictor2OutputFileTest {

	/**
	 * Captured before the predictor runs, so restore and the test can put System.out back after
	 * the run replaces it.
	 */
	private final PrintStream out = System.out;
	/**
	 * epoch is static, so the 3 set below would reach every later test in the same JVM unless
	 * restore puts this value back.
	 */
	private final int epoch = MLPPredictor2.epoch;

	@After
	public void restore() {
		System.setOut(out);
		MLPPredictor2.epoch = epoch;
		// Disposes every window the run opened, so windows do not pile up from one test to the
		// next.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	@Test
	public void writesOneLinePerPatternWithResidualActualMinusPredicted() throws Exception {
		// Few epochs keep the run short. The checks need only finite predictions, not a
		// well-trained network.
		MLPPredictor2.epoch = 3;
		new MLPPredictor2();
		System.setOut(out);

		// the 196 shipped days lie between 01-JAN-1998 and 26-APR-2002: one pattern each
		SimpleDateFormat day = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		String[] files = { "mlp_nnprices.txt", "mlp_nnreturns.txt" };
		for (int f = 0; f < files.length; f++) {
			List<String> lines = Files.readAllLines(Paths.get(files[f]));
			assertEquals("NN Returns from 01-JAN-1998 to 26-APR-2002", lines.get(0));
			assertEquals("date\ttruereturns\tnnreturns\tresiduals", lines.get(1));
			// Two header lines, then one line per shipped day.
			assertEquals(2 + 196, lines.size());
			Date last = null;
			for (int i = 2; i < lines.size(); i++) {
				String[] c = lines.get(i).split("\t");
				Date d = day.parse(c[0]);
				// Dates must rise strictly from line to line, so a repeated or out-of-order day
				// fails.
				assertTrue(last == null || d.after(last));
				last = d;
				double actual = Double.parseDouble(c[1]), predicted = Double.parseDouble(c[2]);
				assertTrue(lines.get(i), !Double.isNaN(predicted) && !Double.isInfinite(predicted));
				// The relative part follows the size of the value; the 1e-12 covers an actual
				// value of 0.
				assertEquals(actual - predicted, Double.parseDouble(c[3]), 1e-9 * Math.abs(actual) + 1e-12);
			}
		}
		// the first price is the shipped close of 02-Apr-2001
		assertEquals("10250.0", Files.readAllLines(Paths.get(files[0])).get(2).split("\t")[1]);

		// metrics tables for prices, then for returns
		String log = new String(Files.readAllBytes(Paths.get("outputs", "log.txt")));
		// split drops trailing empty strings, so the count is right only while the log goes on
		// after the last header.
		assertEquals(2, log.split("Performance Criteria\tTrain\tValidation\tTest").length - 1);

		// the 19 test days' closes: from row 1 on each actual close is marked against the day before
		List<String> lines = Files.readAllLines(Paths.get("outputs", "log.txt"));
		int d = lines.indexOf("00 \t\tpredicted\t\tactual") + 1;
		for (int i = 0; i < 19; i++) {
			String[] c = lines.get(d + i).split("\\s+");
			// Column 3 is the actual close and column 4 its mark. Row 0 has no day before it and
			// is always "+", and an unchanged close counts as "-".
			boolean down = i > 0 && Double.parseDouble(c[3]) <= Double.parseDouble(lines.get(d + i - 1).split("\\s+")[3]);
			assertEquals(lines.get(d + i), down ? "-" : "+", c[4]);
		}

		// the price table's test MAPE: mean |(a - q) / a| over the test days' actual closes a and
		// predictions q in the price file, each scaled to [-1, 1]
		List<String> prices = Files.readAllLines(Paths.get(files[0]));
		double[] a = new double[19], q = new double[19];
		for (int i = 0; i < 19; i++) {
			String[] c = prices.get(prices.size() - 19 + i).split("\t");
			a[i] = Double.parseDouble(c[1]);
			q[i] = Double.parseDouble(c[2]);
		}
		double mape = new PerformanceMetrics().mape(MathUtils.normalize2(a), MathUtils.normalize2(q));
		d = 0;
		while (!lines.get(d).startsWith("mean absolute prediction error\t"))
			d++;
		// Column 3 is the Test column of the table header. The 5e-4 allows for the rounding of the
		// printed value.
		assertEquals(mape, Double.parseDouble(lines.get(d).split("\t")[3]), 5e-4 + 1e-9 * mape);
	}
}
