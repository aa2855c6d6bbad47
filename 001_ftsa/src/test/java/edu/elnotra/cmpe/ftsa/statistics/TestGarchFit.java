package edu.elnotra.cmpe.ftsa.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.elnotra.cmpe.ftsa.Mains;
import edu.elnotra.cmpe.ftsa.statistics.garch.Garch;
import edu.elnotra.cmpe.ftsa.test.TestGarch;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The GARCH(1,1) search on a simulated GARCH(1,1) series (constant 2e-5, alpha .1, beta .85).
 */
public class TestGarchFit {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static double[] simulate(int n) {
		Random rand = new Random(7);
		double[] e = new double[n];
		double h = 0.0004;
		for (int t = 0; t < e.length; t++) {
			e[t] = Math.sqrt(h) * rand.nextGaussian();
			h = 0.00002 + 0.1 * e[t] * e[t] + 0.85 * h;
		}
		return e;
	}

	private static double value(String out, String label) {
		Matcher m = Pattern.compile("(?m)^" + label + ":\\t(\\S+)$").matcher(out);
		assertTrue(label + " in\n" + out, m.find());
		return Double.parseDouble(m.group(1));
	}

	@Test
	public void garchMainFitsTheResidualColumnOfNnreturns() throws Exception {
		double[] e = simulate(300);
		List<String> lines = new ArrayList<String>();
		lines.add("date,truereturns,nnreturns,residuals");
		lines.add(",,,");
		for (int t = 0; t < e.length; t++)
			lines.add("02-Jan-2002," + (e[t] + 0.001) + ",0.001," + e[t]);
		Files.write(tmp.getRoot().toPath().resolve("nnreturns.csv"), lines);

		String out = Mains.run(tmp.getRoot(), TestGarch.class);
		Matcher restarts = Pattern.compile("(?m)^LLF:\\t(\\S+)$").matcher(out);
		double best = Double.NEGATIVE_INFINITY;
		int n = 0;
		// a restart drawn with alpha + beta >= 1 gives NaN and is passed over
		for (; restarts.find(); n++)
			if (!restarts.group(1).equals("NaN"))
				best = Math.max(best, Double.parseDouble(restarts.group(1)));
		assertEquals(out, 6, n);
		assertEquals(best, value(out, "max LLF"), 0);
		// the printed best parameters give that likelihood on the residual column
		Garch garch = new Garch(e, 1, 1);
		garch.setW(value(out, "CONSTANT"));
		garch.setAlpha(new double[] { value(out, "ARCH - ALPHA") });
		garch.setBeta(new double[] { value(out, "GARCH - BETA") });
		assertEquals(best, garch.calculateTotalLogLikelihood(), 1e-9);
	}

	@Test
	public void fitRaisesTheLikelihoodAndKeepsTheParametersInRange() {
		double[] e = simulate(500);
		Garch garch = new Garch(e, 1, 1);
		// a start inside the ranges the search draws from (constant < 1.1e-4, alpha < .0251, beta >= .75)
		garch.setW(0.00005);
		garch.setAlpha(new double[] { 0.01 });
		garch.setBeta(new double[] { 0.8 });
		double start = garch.calculateTotalLogLikelihood();

		garch.optimize();
		double fitted = garch.calculateTotalLogLikelihood();
		double w = garch.getW(), alpha = garch.getAlpha()[0], beta = garch.getBeta()[0];
		String fit = "LLF " + start + " -> " + fitted + ", w " + w + ", alpha " + alpha + ", beta " + beta;
		assertTrue(fit, fitted > start);
		assertTrue(fit, w > 0 && alpha >= 0 && beta >= 0 && alpha + beta < 1);
	}
}
