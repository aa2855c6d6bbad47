package edu.elnotra.cmpe.ftsa.statistics;

import static org.junit.Assert.assertTrue;

import edu.elnotra.cmpe.ftsa.statistics.garch.Garch;

import java.util.Random;

import org.junit.Test;

/**
 * The GARCH(1,1) search on a simulated GARCH(1,1) series (constant 2e-5, alpha .1, beta .85).
 */
public class TestGarchFit {

	@Test
	public void fitRaisesTheLikelihoodAndKeepsTheParametersInRange() {
		Random rand = new Random(7);
		double[] e = new double[500];
		double h = 0.0004;
		for (int t = 0; t < e.length; t++) {
			e[t] = Math.sqrt(h) * rand.nextGaussian();
			h = 0.00002 + 0.1 * e[t] * e[t] + 0.85 * h;
		}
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
