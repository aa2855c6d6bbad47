package edu.elnotra.cmpe.ftsa.prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.elnotra.cmpe.ftsa.chart.PlotData;
import edu.elnotra.cmpe.ftsa.util.MathUtils;

import java.awt.Frame;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * MLPPredictor (main) on the shipped datasets/raw.csv: the derived data it writes, the training
 * and test-day predictions it logs and its PlotData windows. Windows: run under xvfb-run.
 */
public class MLPPredictorRawCsvTest {

	private final PrintStream out = System.out;

	@After
	public void restore() {
		System.setOut(out);
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	@Test
	public void trainsOnRawCsvAndPlotsItsResults() throws Exception {
		// Construction alone reads raw.csv, trains, writes outputs and opens the plot windows.
		new MLPPredictor();
		System.setOut(out);

		// one derived row per day of raw.csv (128 days, newest first in the file), then the size
		List<String> data = Files.readAllLines(Paths.get("outputs", "data.txt"));
		// 128 day rows and then the "size:" line.
		assertEquals(129, data.size());
		assertEquals("size:128", data.get(128));
		// the second row: the return from 01/02/2003 to 01/03/2003 (oldest first after the read)
		List<String> raw = Files.readAllLines(Paths.get("datasets", "raw.csv"));
		double first = Double.parseDouble(raw.get(128).split(";")[0]), second = Double.parseDouble(raw.get(127).split(";")[0]);
		assertTrue(raw.get(128).endsWith("01/02/2003") && raw.get(127).endsWith("01/03/2003"));
		assertEquals((second - first) / first, Double.parseDouble(data.get(1).split("\t")[0]), 1e-12);

		List<String> log = Files.readAllLines(Paths.get("outputs", "log.txt"));
		int epochs = 0;
		String testError = null;
		for (String line : log) {
			// "train size" is a header line, so only the per-epoch "train " lines are counted.
			if (line.startsWith("train ") && !line.startsWith("train size"))
				epochs++;
			// 11 is the length of "test error:", so only the number is kept.
			if (line.startsWith("test error:"))
				testError = line.substring(11);
		}
		assertEquals(MLPPredictor.epoch, epochs);
		double e = Double.parseDouble(testError);
		assertTrue(testError, e >= 0 && !Double.isInfinite(e));

		// the 12 test days (a tenth of the 121 patterns), predicted and actual close: the
		// predictions rise and fall with the actual closes; from row 1 on each actual close is
		// marked against the day before
		int d = log.indexOf("derived") + 2;
		// The table rows start two lines after the "derived" line. Column 1 is the prediction and
		// column 3 the actual close.
		double[] p = new double[12], a = new double[12];
		for (int i = 0; i < 12; i++) {
			String[] c = log.get(d + i).split("\\s+");
			p[i] = Double.parseDouble(c[1]);
			a[i] = Double.parseDouble(c[3]);
			assertEquals(log.get(d + i), i > 0 && a[i] <= a[i - 1] ? "-" : "+", c[4]);
		}
		// Exactly 12 rows: the next line already starts the "train" part.
		assertEquals("train", log.get(d + 12));
		// A spread above 0.01 rules out a flat prediction that only the correlation test might let
		// through.
		assertTrue(MathUtils.getMax(p) - MathUtils.getMin(p) > 0.01);
		assertTrue(MathUtils.corr(p, a) > 0.5);

		// close, volatility, log return, the two error curves, train and test comparisons
		int windows = 0;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof PlotData && frames[i].isShowing())
				windows++;
		// The seven windows named above, counted only while showing.
		assertEquals(7, windows);
	}
}
