package edu.elnotra.cmpe.ftsa.joone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the Joone experiment as main does, on a file of the test's own, for fewer cycles.
 */
public class TestTimeSeriesTest {

	/**
	 * At least 20 cycles, so the validation errors at cycles 10 and 20 exist. The assertions below
	 * read indices 9 and 19.
	 */
	private static final int CYCLES = 20;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Static, because the constructor runs the whole job before a subclass's fields are set
	private static String path;

	private static double[][] plotted;

	/** Reads and writes in path, runs CYCLES cycles and keeps the errors instead of plotting them. */
	static class Job extends TimeSeriesTest {

		public void init() {
			desiredFile = path + "garan.csv";
			outFile = path + "output.txt";
			errFile = path + "error.txt";
			try {
				// epochs is declared in TimeSeriesTest, not in Job, so it is reached by
				// reflection. It must be set before super.init() runs the job.
				Field epochs = TimeSeriesTest.class.getDeclaredField("epochs");
				epochs.setAccessible(true);
				epochs.setInt(this, CYCLES);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			super.init();
		}

		public void plotError(double[][] error) {
			plotted = error;
		}
	}

	@Test
	public void trainsValidatesAndWritesOutputAndErrors() throws Exception {
		// The job appends file names straight onto path, so path must end in a separator.
		path = folder.getRoot().getPath() + "/";
		// 251 rows of: a row number, the target, 38 inputs in [0, 1]; the target is the mean of
		// the first two inputs
		PrintWriter out = new PrintWriter(path + "garan.csv");
		for (int r = 1; r <= 251; r++) {
			double[] x = new double[38];
			for (int k = 0; k < x.length; k++)
				x[k] = (Math.sin(0.3 * r + 0.7 * k) + 1) / 2;
			out.print(r + ";" + (x[0] + x[1]) / 2);
			for (double v : x)
				out.print(";" + v);
			out.println();
		}
		out.close();

		PrintStream err = System.err;
		ByteArrayOutputStream warnings = new ByteArrayOutputStream();
		// Any warning lands in the captured stream. System.err is put back in finally even when
		// the job throws.
		System.setErr(new PrintStream(warnings, true));
		try {
			new Job();
		} finally {
			System.setErr(err);
		}

		// the 38 selected columns fill the input layer: no pattern is padded or cut
		assertEquals("", warnings.toString());
		// Row 0 holds the training error of each cycle, and the last must be below the first.
		assertTrue(plotted[0][CYCLES - 1] < plotted[0][0]);
		// validated every tenth cycle
		assertTrue(plotted[1][9] > 0 && plotted[1][19] > 0);
		// The output file takes 100 lines per cycle: 2000 for 20 cycles.
		assertEquals(CYCLES * 100, Files.readAllLines(new File(path + "output.txt").toPath()).size());
		assertEquals(CYCLES, Files.readAllLines(new File(path + "error.txt").toPath()).size());
	}
}
