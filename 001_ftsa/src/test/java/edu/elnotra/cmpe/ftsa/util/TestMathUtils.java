package edu.elnotra.cmpe.ftsa.util;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * MathUtilsTest Unit Test.
 *
 */
public class TestMathUtils extends TestCase {

	private MathUtils mathUtils = null;

	
	private double[] ret = null;

	/**
	 * Set up
	 */
	protected void setUp() throws Exception {
		super.setUp();

		// One hundred uniform values in [0, 1) are drawn fresh for each test, so results differ
		// between runs and the tests below only check for non-null output.
		ret = new double[100];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = Math.random();
		}

		this.mathUtils = new MathUtils();
	}

	/**
	 * Tear down
	 */
	protected void tearDown() throws Exception {
		this.mathUtils = null;
		super.tearDown();
	}

	public void testVAR() {

		// The decreasing (RiskMetrics) volatility is turned into standard deviations by an
		// elementwise square root before the risk calculation.
		double std_deviations[] = mathUtils.sqrt(mathUtils.volatility(ret, MathUtils.VOLATILITY_DECREASING));
		double quantile = 0.01;

		double actualReturn[] = mathUtils.VAR(std_deviations, quantile);

		Assert.assertNotNull(actualReturn);
	}

	/**
	 * Test method for 'edu.elnotra.cmpe.ftsa.util.MathUtils.normsinv(double)'
	 */
	public void testNormsinv() {
		double confidence = 0.01;
		double expectedReturn = -2.33;

		double actualReturn = mathUtils.normsinv(confidence);

		// With a tolerance of Double.MIN_VALUE this assertion requires an exact match with -2.33.
		Assert.assertEquals("return value", expectedReturn, actualReturn, Double.MIN_VALUE);
	}

	/**
	 * Test method for
	 * 'edu.elnotra.cmpe.ftsa.util.MathUtils.norminv(double, double, double)'
	 */
	public void testNorminv() {
		double mean = 0.0;
		double var = 1.0;
		double quantile = 0.01;

		// The 1% quantile of the standard normal distribution is -2.3263; the approximation is
		// within 4.5e-4 of it.
		double expectedReturn = -2.3263;

		double actualReturn = mathUtils.norminv(mean, var, quantile);

		Assert.assertEquals("return value", expectedReturn, actualReturn, 5e-4);
		// mean 1 and variance 4 scale it
		Assert.assertEquals(1 + 2 * expectedReturn, mathUtils.norminv(1, 4, quantile), 1e-3);
	}

	/**
	 * Test method for 'edu.elnotra.cmpe.ftsa.util.MathUtils.sqrt(double[])'
	 */
	public void testSqrt() {
		double[] expectedReturn = { 5, 7, 17 };
		double[] returns = { 25, 49, 289 };

		double[] actualReturn = mathUtils.sqrt(returns);

		// These squares and roots are exact in double arithmetic, so the tiny tolerance is usable
		// here.
		Assert.assertEquals(expectedReturn[0], actualReturn[0], Double.MIN_VALUE);
		Assert.assertEquals(expectedReturn[1], actualReturn[1], Double.MIN_VALUE);
		Assert.assertEquals(expectedReturn[2], actualReturn[2], Double.MIN_VALUE);
	}

	/**
	 * Test method for 'edu.elnotra.cmpe.ftsa.util.MathUtils.sqr(double[])'
	 */
	public void testSqr() {
		double[] returns = { 5, 7, 17 };
		double[] expectedReturn = { 25, 49, 289 };

		double[] actualReturn = mathUtils.sqr(returns);

		Assert.assertEquals(expectedReturn[0], actualReturn[0], Double.MIN_VALUE);
		Assert.assertEquals(expectedReturn[1], actualReturn[1], Double.MIN_VALUE);
		Assert.assertEquals(expectedReturn[2], actualReturn[2], Double.MIN_VALUE);
	}

	public void testKurtosis() {
		// mean 4, deviations -3 -2 -1 0 6: m4 = 1394/5 = 278.8, variance 50/4 = 12.5
		Assert.assertEquals(278.8 / (12.5 * 12.5) - 3, MathUtils.kurtosis(new double[] { 1, 2, 3, 4, 10 }), 1e-12);
	}

	public void testGaussian() {
		// mean 2, variance 1: the standard normal density at 0 and at 1
		double[] data = { 1, 2, 3 };
		Assert.assertEquals(1 / Math.sqrt(2 * Math.PI), MathUtils.gaussian(data, 2), 1e-12);
		Assert.assertEquals(Math.exp(-0.5) / Math.sqrt(2 * Math.PI), MathUtils.gaussian(data, 3), 1e-12);
	}

	public void testValueAtRisk() {
		double[] stddev = mathUtils.sqrt(this.mathUtils.volatility(ret, MathUtils.VOLATILITY_DECREASING));
		double quantile = 0.01;

		double actualReturn[] = mathUtils.valueAtRisk(stddev, quantile);

		Assert.assertNotNull(actualReturn);
	}
}
