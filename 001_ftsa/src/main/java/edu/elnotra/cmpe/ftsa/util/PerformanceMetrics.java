package edu.elnotra.cmpe.ftsa.util;

import edu.elnotra.cmpe.ftsa.neural.data.DataSet;

public class PerformanceMetrics {

	private static final long serialVersionUID = 5089881083168599760L;

	private double[] data;

	private double[] predicted;

	private double value;

	private String[] metrics = {
			/* 0 */"hit rate",
			/* 1 */"positive hit rate",
			/* 2 */"negative hit rate",
			/* 3 */"directional hit rate" +
			",H0 = Hr / Hn, > 1 for real predictive power",
			/* 4 */"Hit Rate - E-Increase Benchmark" +
			", Hrc = Hr/Hc < 1 means worse than E-Increase, increasing trend.",
			/* 5 */"Hit Rate - Naive Return Predictor Benchmark",
			/* 6 */"mean square error",
			/* 7 */"mean absolute error",
			/* 8 */"root mean square error",
			/* 9 */"mean absolute prediction error",
			/* 10 */"correlation",
			/* 11 */"theil coefficient benchmark, Tc > 1 means this is worse than the naive predictor.",
			/* 12 */"theil coefficient for returns benchmark,Tr > 1 means this is worse than the naive returns predictor.",
			/* 13 */"mean component in theil ",
			/* 14 */"standard deviation in theil ",
			/* 15 */"covariance in theil ",
	
			/* 16 */"net profit (%)",
			/* 17 */"buy and hold(%)",
			/* 18 */"mean profit per trade per day(%)",
			
			/* 19 */"R2",
			/* 20 */"R2 Adjusted",
	
	};

	private String[] stats = {
			/* 0 */"size",
			/* 1 */"mean",
			/* 2 */"variance",
			/* 3 */"standard deviation",
			/* 4 */"skewness",
			/* 5 */"kurtosis",
			/* 6 */"minimum",
			/* 7 */"maximum",
			// TODO: fix jarque-bera test
			/* 8 */"[Jarque-Bera (J-B)] - [p value]"
	};

	public String[] getMetricNames() {
		return metrics;
	}

	public String[] getStatNames() {
		return stats;
	}

	public int getNumStats() {
		return stats.length;
	}

	public double[] getStats(DataSet dataset) {
		double[] ret = new double[stats.length];
		double[] data = new double[dataset.getSize()];
		for (int i = 0; i < data.length; ++i) {
			data[i] = dataset.getPattern(i).getOutput()[0];
		}
		ret[0] = dataset.getSize();
		ret[1] = MathUtils.mean(data);
		ret[2] = MathUtils.var(data);
		ret[3] = MathUtils.stddev(data);
		ret[4] = MathUtils.skewness(data);
		ret[5] = MathUtils.kurtosis(data);
		ret[6] = MathUtils.min(data);
		ret[7] = MathUtils.max(data);
		ret[8] = 0d;
		// TODO: jarque-bera test
		return ret;
	}

	public int getNumMetrics() {
		return metrics.length;
	}

	public double[] getMetricsForReturns(double[] desired1, double[] predicted1) {

		double[] res = new double[getNumMetrics()];

		// Prices become lag-1 returns first, so both arrays handed to getMetrics come from
		// price2ret.
		double[] desired = MathUtils.price2ret(desired1, MathUtils.PERIODIC_RETURN);
		double[] predicted = MathUtils.price2ret(predicted1, MathUtils.PERIODIC_RETURN);

		return getMetrics(predicted, desired);

	}

	public double[] getMetrics(double[] predicted, double[] desired) {

		// Indices 16 to 18 are filled from the raw inputs before normalization, so profit figures
		// use unscaled values; every later index uses the normalized arrays.
		double[] res = new double[getNumMetrics()];

		res[16] = netprofit(desired, predicted, 1);
		res[17] = buyAndHold(0, desired.length - 1, desired, predicted, 1);
		res[18] = meanProfitPerTradingDay(desired, predicted, 1);

		// Both arrays are normalized in place of the locals with the same Normalizer call, so
		// errors and hit rates compare series on one scale.
		Normalizer normalizer = new Normalizer();
		predicted = normalizer.normalize(predicted, 1);
		desired = normalizer.normalize(desired, 1);

		res[0] = hitrate(desired, predicted);
		res[1] = hitratepositive(desired, predicted);
		res[2] = hitratenegative(desired, predicted);

		res[3] = hitrateDirectionalPrediction(desired, predicted);

		res[4] = hitrateForE_Increase(desired, predicted);
		res[5] = hitrateForNaiveReturnPredictor(desired);

		res[6] = mse(desired, predicted);
		res[7] = mae(desired, predicted);
		res[8] = rmse(desired, predicted);
		res[9] = mape(desired, predicted);
		res[10] = corr(desired, predicted);

		res[11] = theilcoefficient(desired, predicted, 1);

		res[12] = theilcoefficientforreturns(desired, predicted, 1);
		res[13] = theilBiasProportion(desired, predicted);
		res[14] = theilVarianceProportion(desired, predicted);
		res[15] = theilCovarianceProportion(desired, predicted);

		res[19] = r2(desired, predicted);
		// Five is passed as the count of independent variables; with n equal to 5 the denominator
		// n - 5 is zero.
		res[20] = r2Adjusted(desired, predicted, 5);

		return res;

	}

	/**
	 * R^2 - multiple coef of determination
	 * 
	 * @param data
	 * @param predicted
	 * @return
	 */
	public double r2(double[] data, double[] predicted) {

		double mean = MathUtils.mean(data);
		double rss = 0;
		double ess = 0;
		double tss = 0;

		for (int i = 0; i < data.length; i++) {
			// The name ess holds the residual sum; rss is accumulated but never enters the result.
			ess += Math.pow(predicted[i] - data[i], 2);
			rss += Math.pow(predicted[i] - mean, 2);
			tss += Math.pow((data[i] - mean), 2);
		}

		// When every data value equals the mean, tss is zero and the result is not finite.
		return 1 - (ess / tss);
	}

	/**
	 * R^2 Adjusted , degreeOfFreedom: degrees of freedom (number of independent variables)
	 * 
	 * @param data
	 * @param predicted
	 * @param degreeOfFreedom
	 * @return
	 */
	public double r2Adjusted(double[] data, double[] predicted, int degreeOfFreedom) {

		int n = data.length;

		return 1 - ((double) (n - 1) / (n - degreeOfFreedom))
				* (1 - r2(data, predicted));
	}

	public double meanProfitPerTradingDay(double[] close, double[] predicted,
			int lag) {
		double sum = 0;
		for (int i = lag; i < predicted.length; i++) {
			double sign1 = predicted[i] - close[i - lag];
			double sign = 0;
			if (sign1 > 0) {
				sign = 1;
			} else if (sign1 < 0) {
				sign = -1;
			}
			// The position sign comes from predicted[i] against the actual value lag steps back,
			// and the gain is the actual close's move over those lag steps.
			sum += (sign * (close[i] - close[i - lag])) / close[i - lag];
		}

		// Dividing by predicted.length - lag averages over the traded days; with lag 1 and 11
		// values, the sum over 10 days is scaled by 100 / 10.
		return (100d / lag) * sum / (predicted.length - lag);
	}

	/**
	 * This is computed as the percentage profit (or loss) that the buy and hold
	 * investor gains, relative to the percentage profit (or loss) gained by the
	 * investor using the active trading system.
	 * 
	 * Interpretation: This is a relative measurement of the economic performance
	 * of a trading system.
	 * 
	 * @param data
	 * @param predicted
	 * @param lag
	 * @return
	 */
	public double buyAndHold(int buyIndex, int sellIndex, double[] data,
			double[] predicted, int lag) {
		// The percentage change between the two given indices; getMetrics passes the first and
		// the last day.
		double pb = 100 * (data[sellIndex] - data[buyIndex]) / data[buyIndex];
		// A net profit of zero gives an infinite or NaN ratio.
		return pb / netprofit(data, predicted, lag);
	}

	/**
	 * It is the summation over all days t (a most lag days - lag days) of the
	 * investments return in day t + i, r(t+lag) where r(t+lag) = P(t+lag) -
	 * P(t) / P(t),
	 * 
	 * R(t) = lagged rate of return between day t - lag and day t.
	 * 
	 * The model chooses whether to buy (+1) or to sell (-1) according to the
	 * formula below depending on the sign of the prediction on period t ahead.
	 * 
	 * --------------------------------- TP(lag) = lag * S(t) * r(t for loop(i=0 ->
	 * n-i)) --------------------------------
	 * 
	 * S(t) = sign(P(t) - R(t - lag))
	 * 
	 * P(t) = prediction for day t. R(t-lag) = r(t+...+lag) + 1
	 * 
	 * @param data
	 * @param predicted
	 * @param lag
	 * @return
	 */
	public double netprofit(double[] data, double[] predicted, int lag) {

		double sum = 0;
		for (int i = lag; i < predicted.length; i++) {
			// A zero actual value lag steps back makes this term infinite or NaN.
			double dif = (data[i] - data[i - lag]) / data[i - lag];
			double signx = predicted[i] - data[i - lag];
			double sign = 0;
			if (signx > 0) {
				sign = 1;
			} else if (signx < 0) {
				sign = -1;
			}
			sum += dif * sign;
		}

		// Returned as a percentage: a summed signed return of 0.05 gives 5.
		return 100 * sum;
	}

	public double hitrate(double[] returns, double[] predicted) {
		// Both counters start at one, so empty input yields 1 and the ratio is pulled toward 1;
		// for 3 hits out of 4 nonzero products the result is 4 / 5 = 0.8.
		int mulPositive = 1;
		int mulNotZero = 1;
		for (int i = 0; i < predicted.length; i++) {
			if (returns[i] * predicted[i] > 0) {
				mulPositive += 1;
			}
			// Pairs where either value is exactly zero count in neither numerator nor denominator
			// apart from the starting one.
			if (returns[i] * predicted[i] != 0) {
				mulNotZero += 1;
			}
		}

		return mulPositive * 1d / mulNotZero;
	}

	/**
	 * the ratio H1 = Hrp / Hp is the ratio of good predictions of a price
	 * increase to the total number of price increase predictions methods.
	 * 
	 * 
	 * @param returns
	 * @param predicted
	 * @return
	 */
	public double hitratepositive(double[] returns, double[] predicted) {

		int mulPositive = 1;
		int mulNotZero = 1;
		for (int i = 0; i < returns.length; i++) {
			if (returns[i] > 0 && predicted[i] > 0) {
				mulPositive += 1;
			}
			// The denominator counts predicted rises.
			if (predicted[i] > 0) {
				mulNotZero += 1;
			}
		}

		return mulPositive * 1d / mulNotZero;
	}

	/**
	 * the ratio H2 = Hrn / Hn is the ratio of the good predictions of a price
	 * decrease by the total number of the price decrease predictions.
	 * 
	 * @param returns
	 * @param predicted
	 * @return
	 */
	public double hitratenegative(double[] returns, double[] predicted) {

		int mulNegative = 1;
		int mulNotZero = 1;
		for (int i = 0; i < returns.length; i++) {
			if (returns[i] < 0 && predicted[i] < 0) {
				mulNegative += 1;
			}
			// The denominator counts predicted falls.
			if (predicted[i] < 0) {
				mulNotZero += 1;
			}
		}

		return mulNegative * 1d / mulNotZero;
	}

	public double corr(double[] data, double[] predicted) {
		double corr = 0d;
		double s1 = 0d;
		double s2 = 0d;
		double s3 = 0d;

		double meanr = MathUtils.mean(data);
		double meanp = MathUtils.mean(predicted);

		for (int i = 0; i < data.length; i++) {
			double d1 = data[i] - meanr;
			double d2 = predicted[i] - meanp;
			s1 += d1 * d2;
			s2 += d1 * d1;
			s3 += d2 * d2;
		}
		// Either series being constant makes a square root zero and the result NaN.
		corr = s1 / (Math.sqrt(s2) * Math.sqrt(s3));
		return corr;
	}

	public double mae(double[] data, double[] predicted) {
		double mae = 0d;
		double sum = 0d;
		for (int i = 0; i < data.length; i++) {
			double dif = (data[i] - predicted[i]);
			sum += Math.abs(dif);
		}
		mae = sum / data.length;

		return mae;
	}

	public double mape(double[] data, double[] predicted) {
		double mape = 0d;
		double sum = 0d;
		for (int i = 0; i < data.length; i++) {
			// An actual value of zero divides by zero here.
			double dif = ((data[i] - predicted[i]) / data[i]);
			sum += Math.abs(dif);
		}
		mape = sum / data.length;

		return mape;
	}

	public double mse(double[] data, double[] predicted) {
		double mse = 0d;
		double sum = 0d;
		for (int i = 0; i < data.length; i++) {
			double dif = (data[i] - predicted[i]);
			sum += dif * dif;
		}
		mse = sum / data.length;

		return mse;
	}

	/**
	 * Mean Square Percentage Error
	 * 
	 * @param data
	 * @param predicted
	 * @return
	 */
	public double mspe(double[] data, double[] predicted) {
		double mspe = 0d;
		double sum = 0d;
		for (int i = 0; i < data.length; i++) {
			double dif = ((predicted[i] - data[i]) / data[i]);
			sum += dif * dif;
		}
		mspe = sum / data.length;

		return mspe;
	}

	/**
	 * This overload measures a series against itself shifted by lag; lag 0 gives the mean square
	 * of the raw values.
	 */
	public double mse(double[] data, int lag) {
		double mse = 0d;
		double sum = 0d;
		for (int i = lag; i < data.length; i++) {
			double dif = (data[i] - data[i - lag]);
			if (lag == 0) {
				dif = (data[i]);
			}
			sum += dif * dif;
		}
		// The divisor is the full length even though only length - lag terms are summed.
		mse = sum / data.length;

		return mse;
	}

	public double rmse(double[] data, double[] predicted) {
		return Math.sqrt(mse(data, predicted));
	}

	public double rmspe(double[] data, double[] predicted) {
		return Math.sqrt(mspe(data, predicted));
	}

	public double rmse(double[] data, int lag) {
		return Math.sqrt(mse(data, lag));
	}

	/**
	 * Hit Rate (H2). Naive Return Predictor - ro-
	 * 
	 * @param returns
	 * @return
	 */
	public double hitrateForNaiveReturnPredictor(double[] returns) {
		// Unlike hitrate these counters start at zero, so a series with no nonzero adjacent
		// product divides 0 by 0 and returns NaN.
		int mulPositive = 0;
		int mulNotZero = 0;
		// Each return is compared with the previous one, so the first element has no pair.
		for (int i = 1; i < returns.length; i++) {
			if (returns[i] * returns[i - 1] > 0) {
				mulPositive += 1;
			}
			if (returns[i] * returns[i - 1] != 0) {
				mulNotZero += 1;
			}
		}

		return mulPositive * 1d / mulNotZero;
	}

	public double hitrateDirectionalPrediction(double[] returns,
			double[] predicted) {

		double h1 = hitrate(returns, predicted);
		double h2 = hitrateForNaiveReturnPredictor(returns);

		// Uses the naive predictor on actual returns as the baseline; a result above 1 means
		// hitrate beats it.
		return h1 * 1d / h2;
	}

	/**
	 * the naive Ec1 predictor simply predicts an increase in the process. (upward
	 * directional prediction)
	 * 
	 * 
	 * @param returns
	 * @param predicted
	 * @return
	 */
	public double hitrateForE_Increase(double[] returns, double[] predicted) {

		int mulPositive = 0;
		int mulNotZero = 0;
		for (int i = 0; i < returns.length; i++) {
			if (returns[i] > 0) {
				mulPositive += 1;
			}
			if (returns[i] != 0) {
				mulNotZero += 1;
			}
		}

		// Counts actual rises among nonzero returns; with no rises hc is zero and the division
		// below is infinite.
		double hc = mulPositive * 1d / mulNotZero;

		return hitrate(returns, predicted) / hc;
	}

	/**
	 * theil coefficiant for returns
	 * 
	 * @param returns
	 * @param predicted
	 * @param lag
	 * @return
	 */
	public double theilcoefficientforreturns(double[] returns,
			double[] predicted, int lag) {
		double tc = 0d;
		// The denominator is the error of the naive predictor, which repeats the value lag steps
		// back.
		tc = rmse(returns, predicted) / rmse(returns, lag);

		return tc;
	}

	public double tr(double[] returns, double[] predicted, int lag) {
		return theilcoefficientforreturns(returns, predicted, lag);
	}

	/**
	 * theil coefficient for values
	 * 
	 * @param data
	 * @param predicted
	 * @param lag
	 * @return
	 */
	public double theilcoefficient(double[] data, double[] predicted, int lag) {
		double tc = 0d;
		tc = rmse(data, predicted) / rmse(data, lag);

		return tc;
	}

	public double tc(double[] data, double[] predicted, int lag) {
		return theilcoefficient(data, predicted, lag);
	}

	public double theilBiasProportion(double[] actual, double[] predicted) {
		double smean = MathUtils.mean(predicted);
		double amean = MathUtils.mean(actual);
		double dif = smean - amean;
		// The three Theil proportions all divide by the same mean square error; a perfect
		// prediction makes each NaN or infinite.
		return (dif * dif) / mse(actual, predicted);
	}

	public double theilVarianceProportion(double[] actual, double[] predicted) {
		double p = MathUtils.stddev(predicted);
		double a = MathUtils.stddev(actual);
		double dif = (p - a);
		return (dif * dif) / mse(actual, predicted);
	}

	public double theilCovarianceProportion(double[] actual, double[] predicted) {
		double corr = MathUtils.corr(actual, predicted);
		double p = MathUtils.stddev(predicted);
		double a = MathUtils.stddev(actual);

		// This uses MathUtils.corr rather than the corr method of this class.
		return (2 * (1 - corr) * (p * a)) / mse(actual, predicted);
	}

}
