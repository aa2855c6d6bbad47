package edu.elnotra.cmpe.ftsa.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The metric formulas the metrics windows of NetworkSelector, ISEForecast, TestMisc and
 * TestAction show, on values computed by hand.
 */
public class PerformanceMetricsTest {

	private static final double EPS = 1e-9;

	/**
	 * JUnit makes a new test object for each method, so no state is shared between tests.
	 */
	private PerformanceMetrics pm = new PerformanceMetrics();

	@Test
	public void errorMeasures() {
		double[] d = { 1, 2, 4 };
		double[] p = { 2, 2, 2 };
		// errors -1, 0, 2
		assertEquals(5d / 3, pm.mse(d, p), EPS);
		assertEquals(1d, pm.mae(d, p), EPS);
		assertEquals(Math.sqrt(5d / 3), pm.rmse(d, p), EPS);
		// |-1/1| + 0 + |2/4|, over 3
		assertEquals(0.5, pm.mape(d, p), EPS);
		// against the naive predictor (yesterday's value): the naive predictor itself scores 1
		double[] naive = { 1, 1, 2 };
		assertEquals(1d, pm.theilcoefficient(d, naive, 1), EPS);
		assertEquals(1d, pm.theilcoefficientforreturns(d, naive, 1), EPS);
		// deviations (-1,0,1) and (-7/3,-1/3,8/3): 5 / (sqrt(2) * sqrt(114/9))
		assertEquals(15 / Math.sqrt(228), pm.corr(new double[] { 1, 2, 3 }, new double[] { 2, 4, 7 }), EPS);
	}

	@Test
	public void hitRatesCountFromOne() {
		double[] r = { 1, -1, 2, 0 };
		double[] p = { 2, 1, 3, -1 };
		// products 2, -1, 6, 0: (1 + 2 hits) / (1 + 3 non-zero)
		assertEquals(0.75, pm.hitrate(r, p), EPS);
		// rises predicted at 0, 1 and 2, two of them right: (1 + 2) / (1 + 3)
		assertEquals(0.75, pm.hitratepositive(r, p), EPS);
		// the one fall predicted at 3 is no fall: (1 + 0) / (1 + 1)
		assertEquals(0.5, pm.hitratenegative(r, p), EPS);
		// 2 rises among 3 non-zero returns: 0.75 / (2/3)
		assertEquals(1.125, pm.hitrateForE_Increase(r, p), EPS);
		// neighbours (1,-1) (-1,2) (2,3): one same sign of three, counters from zero
		assertEquals(1d / 3, pm.hitrateForNaiveReturnPredictor(new double[] { 1, -1, 2, 3 }), EPS);
	}

	@Test
	public void tradingProfit() {
		double[] close = { 100, 110, 99 };
		double[] pred = { 100, 105, 100 };
		// day 1: buy (105 > 100), the close gains 10%; day 2: sell (100 < 110), the close loses 10%
		assertEquals(20, pm.netprofit(close, pred, 1), EPS);
		// buy and hold from day 0 to day 2 loses 1%, against the 20% of the trading
		assertEquals(-1d / 20, pm.buyAndHold(0, 2, close, pred, 1), EPS);
		// 20% over the 2 traded days
		assertEquals(10, pm.meanProfitPerTradingDay(close, pred, 1), EPS);
	}

	@Test
	public void determination() {
		// The mean is 3.5, and 2 * (2.5² + 1.5² + 0.5²) = 17.5.
		double[] d = { 1, 2, 3, 4, 5, 6 };
		double[] p = { 1, 2, 3, 4, 5, 7 };
		// residual sum 1, total sum of squares 17.5
		assertEquals(1 - 1 / 17.5, pm.r2(d, p), EPS);
		// 1 - (n-1)/(n-k) * (1 - R2) with n 6, k 5
		assertEquals(1 - 5 / 17.5, pm.r2Adjusted(d, p, 5), EPS);
	}

	@Test
	public void metricsProfitOnRawValuesErrorsOnScaledValues() {
		double[] desired = { 100, 110, 99 };
		double[] predicted = { 100, 105, 100 };
		// as the metrics windows call it: the model's output first, then the desired values
		double[] res = pm.getMetrics(predicted, desired);

		// One value per name, so the indices below follow the order of getMetricNames.
		assertEquals(pm.getMetricNames().length, res.length);
		// net profit, buy and hold over the whole period, profit per day, as in tradingProfit
		assertEquals(20, res[16], EPS);
		assertEquals(-1d / 20, res[17], EPS);
		assertEquals(10, res[18], EPS);
		// each series min-max scaled to [-1,1]: desired -9/11, 1, -1 and predicted -1, 1, -1
		assertEquals((2d / 11) * (2d / 11) / 3, res[6], EPS);
		assertEquals((2d / 11) / 3, res[7], EPS);
		// Theil against the naive predictor of the desired values, whose steps are 20/11 and -2
		assertEquals(Math.sqrt((2d / 11) * (2d / 11) / (400d / 121 + 4)), res[11], EPS);
	}
}
