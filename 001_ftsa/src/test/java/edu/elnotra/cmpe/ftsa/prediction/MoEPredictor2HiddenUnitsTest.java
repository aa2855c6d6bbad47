package edu.elnotra.cmpe.ftsa.prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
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

		Matcher m = Pattern.compile("hidden units:(\\d+) validation set error:\t(\\S+) tr error:\t\\S+ lazycnt: (\\d+)")
				.matcher(console.toString());
		List<double[]> passes = new ArrayList<double[]>();
		while (m.find())
			passes.add(new double[] { Integer.parseInt(m.group(1)), Double.parseDouble(m.group(2)),
					Integer.parseInt(m.group(3)) });
		assertTrue(passes.size() > 1);
		int best = 0, rises = 0, falls = 0;
		double before = 1;
		for (int i = 0; i < passes.size(); i++) {
			// one more hidden unit per pass, from 3
			assertEquals(3 + i, passes.get(i)[0], 0);
			assertEquals(rises, passes.get(i)[2], 0);
			double error = passes.get(i)[1];
			if (error < passes.get(best)[1])
				best = i;
			// the search stops on a rise above 0.3 or after six rises, or on a fall below 0.001
			// after four falls; and only then
			boolean stop;
			if (error >= before) {
				stop = error - before > 0.3 || rises > 5;
				if (!stop)
					rises++;
			} else {
				stop = before - error < 0.001 && falls > 3;
				if (!stop)
					falls++;
			}
			assertEquals(i == passes.size() - 1, stop);
			before = error;
		}
		Matcher chosen = Pattern.compile("^hidden units:(\\d+)$", Pattern.MULTILINE).matcher(console.toString());
		assertTrue(chosen.find());
		assertEquals(3 + best, Integer.parseInt(chosen.group(1)));

		// its price file: one line per pattern of the 196 shipped days
		assertEquals(2 + 196, Files.readAllLines(Paths.get("moe_nnprices.txt")).size());
	}
}
