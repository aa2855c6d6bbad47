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
		// A fixed seed makes the series and every fit on it the same on each run.
		Random rand = new Random(7);
		double[] e = new double[n];
		// Starts at the stationary variance: 0.00002 / (1 - 0.1 - 0.85) = 0.0004.
		double h = 0.0004;
		for (int t = 0; t < e.length; t++) {
			e[t] = Math.sqrt(h) * rand.nextGaussian();
			h = 0.00002 + 0.1 * e[t] * e[t] + 0.85 * h;
		}
		return e;
	}

	private static double value(String out, String label) {
		// label goes into the pattern as it stands, so its characters are read as regex syntax.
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
		// Six restarts, counted including the NaN ones.
		assertEquals(out, 6, n);
		// The reported maximum must be exactly the best restart that is not NaN.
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
		// Strictly higher: the fit must move away from the start.
		assertTrue(fit, fitted > start);
		assertTrue(fit, w > 0 && alpha >= 0 && beta >= 0 && alpha + beta < 1);
	}

	/** Sum over t of the Gaussian log density of e[t] with variance h[t]. */
	private static double gaussianLogLikelihood(double[] e, double[] h) {
		double sum = 0;
		for (int t = 0; t < e.length; t++)
			sum += -0.5 * Math.log(2 * Math.PI * h[t]) - e[t] * e[t] / (2 * h[t]);
		return sum;
	}

	/**
	 * Three residuals worked out by hand: h[0] is w / (1 - sum alpha - sum beta), and a lag before
	 * the first residual takes h[0] for both the squared residual and the variance.
	 */
	@Test
	public void likelihoodOfATinySeriesIsTheGaussianOneWorkedOutByHand() {
		double[] e = { 0.01, -0.02, 0.015 };
		Garch garch = new Garch(e, 1, 1);
		garch.setW(0.00001);
		garch.setAlpha(new double[] { 0.1 });
		garch.setBeta(new double[] { 0.8 });
		// h0 = 0.00001 / (1 - 0.1 - 0.8) = 0.0001. h1 = 0.00001 + 0.1 * 0.0001 + 0.8 * 0.0001 =
		// 0.0001. h2 = 0.00001 + 0.1 * 0.0004 + 0.8 * 0.0001 = 0.00013.
		double[] h = { 0.0001, 0.0001, 0.00013 };
		double expected = gaussianLogLikelihood(e, h);
		assertEquals(expected, garch.calculateTotalLogLikelihood(), 1e-9);
		double sum = 0;
		for (int t = 0; t < e.length; t++)
			sum += garch.calcLogLikelihood(t, h[t], e[t]);
		assertEquals(expected, sum, 1e-9);

		// GARCH(2,2): h[1] = w + .1 e0^2 + .05 h0 + .6 h0 + .2 h0, h[2] = w + .1 e1^2 + .05 e0^2 + .6 h1 + .2 h0
		garch = new Garch(e, 2, 2);
		garch.setW(0.00001);
		garch.setAlpha(new double[] { 0.1, 0.05 });
		garch.setBeta(new double[] { 0.6, 0.2 });
		// h0 = 0.00001 / 0.05 = 0.0002, and the sums in the comment above give 0.00019 and
		// 0.000209.
		assertEquals(gaussianLogLikelihood(e, new double[] { 0.0002, 0.00019, 0.000209 }), garch.calculateTotalLogLikelihood(), 1e-9);
	}

	@Test
	public void fitOfAHigherOrderModelKeepsEveryLag() {
		Garch garch = new Garch(simulate(300), 2, 2);
		garch.optimize();
		// Both lags of each kind must survive the fit.
		assertEquals(2, garch.getAlpha().length);
		assertEquals(2, garch.getBeta().length);
	}

	/** Returns in percent, whose likelihood is below zero. */
	@Test
	public void searchOnANegativeLikelihoodEndsNoLowerThanItStarts() {
		double[] e = simulate(500);
		// Scaled by 100, the variances reach order 1 and the log densities fall below zero.
		for (int t = 0; t < e.length; t++)
			e[t] *= 100;
		Garch garch = new Garch(e, 1, 1);
		garch.setW(0.2);
		garch.setAlpha(new double[] { 0.01 });
		garch.setBeta(new double[] { 0.8 });
		double start = garch.calculateTotalLogLikelihood();
		assertTrue(start < 0);
		// 1 walks alpha, 2 beta
		garch.optimizeVar(1);
		double afterAlpha = garch.calculateTotalLogLikelihood();
		assertTrue(start + " -> " + afterAlpha, afterAlpha > start);
		garch.optimizeVar(2);
		// No lower is enough here: the beta step may leave the likelihood where alpha put it.
		assertTrue(garch.calculateTotalLogLikelihood() >= afterAlpha);
	}
}
