package edu.elnotra.cmpe.ftsa.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The return and value-at-risk formulas of MathUtils, on values computed by hand.
 */
public class MathUtilsVaRTest {

	private static final double EPS = 1e-9;

	@Test
	public void returnsArePercentagesOverTheLag() {
		double[] price = { 100, 110, 99 };
		assertArrayEquals(new double[] { 10, -10 },
				MathUtils.price2ret(price, MathUtils.PERIODIC_RETURN), EPS);
		assertArrayEquals(new double[] { 100 * Math.log(0.99) },
				MathUtils.price2ret(price, 2, MathUtils.CONTINUOUSLY_COMPOUNDING_RETURN), EPS);
	}

	@Test
	public void valueAtRiskIsTheNormalQuantileTimesSigma() {
		double[] sigma = { 0.01, 0.02 };
		assertArrayEquals(new double[] { 0.0233, 0.0466 }, MathUtils.VAR(sigma, 0.01), EPS);
		assertArrayEquals(new double[] { 0.0164, 0.0328 }, MathUtils.valueAtRisk(sigma, 0.05), EPS);
		// the upper tail gives the gain side, with the opposite sign
		assertArrayEquals(new double[] { -0.0233, -0.0466 }, MathUtils.VAR(sigma, 0.99), EPS);
		// a quantile outside the table is taken as 1 %
		assertEquals(-2.33, MathUtils.normsinv(0.025), 0);
	}
}
