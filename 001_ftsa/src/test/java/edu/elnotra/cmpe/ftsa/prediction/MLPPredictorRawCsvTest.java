package edu.elnotra.cmpe.ftsa.prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.elnotra.cmpe.ftsa.chart.PlotData;

import java.awt.Frame;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * MLPPredictor (main) on the shipped datasets/raw.csv, with few epochs: the derived data it
 * writes, the training it logs and its PlotData windows. Windows: run under xvfb-run.
 */
public class MLPPredictorRawCsvTest {

	private final PrintStream out = System.out;
	private final int epoch = MLPPredictor.epoch;

	@After
	public void restore() {
		System.setOut(out);
		MLPPredictor.epoch = epoch;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	@Test
	public void trainsOnRawCsvAndPlotsItsResults() throws Exception {
		MLPPredictor.epoch = 3;
		new MLPPredictor();
		System.setOut(out);

		// one derived row per day of raw.csv (128 days, newest first in the file), then the size
		List<String> data = Files.readAllLines(Paths.get("outputs", "data.txt"));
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
			if (line.startsWith("train ") && !line.startsWith("train size"))
				epochs++;
			if (line.startsWith("test error:"))
				testError = line.substring(11);
		}
		assertEquals(3, epochs);
		double e = Double.parseDouble(testError);
		assertTrue(testError, e >= 0 && !Double.isInfinite(e));

		// close, volatility, log return, the two error curves, train and test comparisons
		int windows = 0;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof PlotData && frames[i].isShowing())
				windows++;
		assertEquals(7, windows);
	}
}
