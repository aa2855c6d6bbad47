package edu.elnotra.cmpe.ftsa.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The return and value-at-risk formulas of MathUtils, on values computed by hand.
 */
public class MathUtilsVaRTest {

	/**
	 * The tolerance is tight, so the table quantiles must come out exactly.
	 */
	private static final double EPS = 1e-9;

	@Test
	public void returnsArePercentagesOverTheLag() {
		double[] price = { 100, 110, 99 };
		// (110 - 100) / 100 is 10% and (99 - 110) / 110 is -10%.
		assertArrayEquals(new double[] { 10, -10 },
				MathUtils.price2ret(price, MathUtils.PERIODIC_RETURN), EPS);
		// With a lag of 2 only one return is left: 99 against 100.
		assertArrayEquals(new double[] { 100 * Math.log(0.99) },
				MathUtils.price2ret(price, 2, MathUtils.CONTINUOUSLY_COMPOUNDING_RETURN), EPS);
		// the 3-day return 21% scaled by 100/3, not by 33
		assertArrayEquals(new double[] { 2100d / 3 }, MathUtils.trend(new double[] { 100, 110, 99, 121 }, 3), EPS);
	}

	@Test
	public void valueAtRiskIsTheNormalQuantileTimesSigma() {
		double[] sigma = { 0.01, 0.02 };
		// 2.33 * 0.01 and 1.64 * 0.01, with the sign flipped so a loss is positive.
		assertArrayEquals(new double[] { 0.0233, 0.0466 }, MathUtils.VAR(sigma, 0.01), EPS);
		assertArrayEquals(new double[] { 0.0164, 0.0328 }, MathUtils.valueAtRisk(sigma, 0.05), EPS);
		// the upper tail gives the gain side, with the opposite sign
		assertArrayEquals(new double[] { -0.0233, -0.0466 }, MathUtils.VAR(sigma, 0.99), EPS);
		// a quantile outside the table is computed: 2.5 % is -1.96
		assertArrayEquals(new double[] { 0.0196, 0.0392 }, MathUtils.VAR(sigma, 0.025), 1e-5);
	}
}
