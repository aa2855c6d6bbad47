/*
 * Loads a stock's windowed data set, splits it into training, validation and test parts, and
 * trains a network built by RBFNetwork in the mode given by activePerceptron. It then logs error
 * and trading metrics and draws charts of the results. learn drives the whole path: getDataSet
 * reads the stock, fillDataSets splits it, getPerceptron builds the network, and train runs each
 * epoch through trainEpoch and testPForError. After training, testP scores each split and
 * testNewPredictions rolls the model forward; the outputs are rescaled by the close price range,
 * turned into returns and plotted. The splits, their counts, the reader, the per-epoch error
 * arrays and the errorIndex cursor are shared instance state, so getDataSet must come before
 * fillDataSets, and fillDataSets before getPerceptron and training.
 */
package edu.elnotra.cmpe.ftsa.prediction;

import com.jrefinery.data.TimeSeriesCollection;

import edu.elnotra.cmpe.ftsa.chart.ChartFrame;
import edu.elnotra.cmpe.ftsa.chart.ChartGenerator;
import edu.elnotra.cmpe.ftsa.chart.ChartPlotter;
import edu.elnotra.cmpe.ftsa.chart.PatternChartFactory;
import edu.elnotra.cmpe.ftsa.chart.TimeSeriesDataSet;
import edu.elnotra.cmpe.ftsa.chart.XYDataSet2;
import edu.elnotra.cmpe.ftsa.data.DerivedDataItem;
import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.io.FTSADataSetDivisor;
import edu.elnotra.cmpe.ftsa.io.Stock2DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetDivisor;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetReader;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;
import edu.elnotra.cmpe.ftsa.neural.models.Perceptron;
import edu.elnotra.cmpe.ftsa.neural.models.rbf.RBFNetwork;
import edu.elnotra.cmpe.ftsa.neural.reader.MoEDataSetReader;
import edu.elnotra.cmpe.ftsa.statistics.kmeans.Block;
import edu.elnotra.cmpe.ftsa.util.FTSAConstants;
import edu.elnotra.cmpe.ftsa.util.FTSAUtils;
import edu.elnotra.cmpe.ftsa.util.MathUtils;
import edu.elnotra.cmpe.ftsa.util.PerformanceMetrics;
import edu.elnotra.cmpe.ftsa.util.logging.MyLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * 
 * Mixture of experts
 * 
 */
public class MoEPredictor {
	/**
	 * Number of train-and-evaluate passes learn makes, each with a fresh network from
	 * getPerceptron; it also appears in the log file name and the chart title.
	 */
	private int totalruns = 1;
	/**
	 * This rate and momentumRate below are written into the log file name by setLogOut; no method
	 * in this class passes them to the network.
	 */
	private double learningDecayRate = 0.99;
	private double momentumRate = 0.9;
	private static final int RNN = 3;
	private static final int MLP = 2;
	private static final int SLP = 1;
	public static String logFileName = "log_moe_cmpe544.txt";
	/**
	 * Number of training epochs; trainError and validationError are sized from it when the object
	 * is built, so change it through setEpoch, which reallocates both.
	 */
	private int epoch = 50; // default 50
	/**
	 * Passed to RBFNetwork together with ten times this value; train asks the network to decay its
	 * rate once per epoch.
	 */
	private double learningRate = 0.0001; // default 0.0001
	/**
	 * Picks the log file prefix (RBF_ when it equals RADIALBASISFUNCTION, MoE_ otherwise) and is
	 * passed to RBFNetwork as its mode.
	 */
	private int activePerceptron = RBFNetwork.MIXTUREOFEXPERTS;
	private int problemType = 1; // REG, CLASS
	/**
	 * Stays null when setLogOut cannot open the file; log(String) and logNoLine then drop their
	 * text and try to open it again.
	 */
	public PrintStream logOut = null;

	// diagram parameters
	long duration = 0;
	public boolean showTrain = true;

	public boolean showTest = true;

	public boolean showLearned = true;

	public boolean showCenters = true;

	public boolean showAxisValues = true;

	/**
	 * Together with a non-null errorTable, gates the error table copy in learn.
	 */
	public boolean showErrorPlot = true;
	private Vector errorTable = null;

	// data set parameters
	private Stock stock = null;
	/**
	 * Created by getDataSet; getDataSetReader and getPerceptron cast and use it, so getDataSet
	 * must run first.
	 */
	private MoEDataSetReader fdsr = null;
	/**
	 * The three splits are set by fillDataSets from the divisor.
	 */
	private DataSet trainDataSet;

	private DataSet validationDataSet;

	private DataSet testDataSet;

	/**
	 * Pattern counts recorded by fillDataSets; trainEpoch divides its error by trainDataCount.
	 */
	private int testDataCount = 0;

	private int validationDataCount = 0;

	private int trainDataCount = 0;

	/**
	 * windowSize number of inputs
	 */
	private int windowSize = 8;
	/**
	 * Computed once from the initial windowSize, giving 8; getPerceptron overwrites it with the
	 * first training pattern's input length, and setWindowSize does not change it.
	 */
	public int inputCount = windowSize + 0; // + extrafeature

	/**
	 * (targetCount) number of output features
	 */
	private int outputCount = 1;

	/**
	 * number of hidden neurons
	 */
	public int[] hiddensCount = { 10 }; // one hidden layer

	/**
	 * neuron count of centers in the rbf network
	 */
	private int numberOfCenters = hiddensCount[0]; // same as the # of hidden
													// units

	private int validationType = 1;

	// error tables
	double[] trainError = new double[epoch];
	/**
	 * One entry per epoch, written by train from testPForError on the validation split.
	 */
	double[] validationError = new double[epoch];
	/**
	 * Mean half squared error of the latest run on the test split, set in learn and logged and
	 * plotted there.
	 */
	double testError = 0;
	/**
	 * Epoch currently being trained; train sets it and trainEpoch uses it to index trainError.
	 */
	int errorIndex = 0;

	// default: 01/01/2000
	private String dateAfter = "01/01/2000";

	// number of forward predictions
	private int numForwardPredictions = 20;

	// for test prediction
	private double noiseRatio = 0.075;

	/**
	 * These three switches are read by drawCharts.
	 */
	boolean showCandleStick = false;

	boolean showDerivedData = false;

	boolean showTimeSeries = false;

	// for debugging processes
	boolean DEBUG = true;

	/**
	 * Runs only init, which opens the log file, so a caller can set parameters and then call
	 * learn. The log file name is fixed here, so later calls to setLearningRate, setTotalruns and
	 * similar setters do not change it.
	 */
	public MoEPredictor(int dummy) {
		FTSAConstants constants = new FTSAConstants();
		init();
	}

	/**
	 * Opens the log and runs the whole pipeline with the default field values, so setters called
	 * afterwards do not affect that run.
	 */
	public MoEPredictor() {
		FTSAConstants constants = new FTSAConstants();
		init();
		learn();
	}

	/**
	 * Constructing the predictor is enough: the default constructor trains, evaluates and charts.
	 */
	public static void main(String[] args) {
		MoEPredictor moePredictor = new MoEPredictor();
	}

	/**
	 * Builds a reader for the current windowSize and dateAfter (parsed as dd/MM/yyyy), keeps it
	 * and its stock in fields and returns its data; new windowSize or dateAfter values take effect
	 * only on the next call.
	 */
	public DataSet getDataSet() {
		fdsr = new MoEDataSetReader(windowSize, dateAfter, "dd/MM/yyyy");
		stock = fdsr.getStock();
		return fdsr.getData();
	}

	/**
	 * Returns null until getDataSet has run.
	 */
	public DataSetReader getDataSetReader() {
		return fdsr;
	}

	/**
	 * Begin class methods
	 */
	public void init() {
		// setLogOut reads the rate, run and hidden-size fields at this moment to build the file
		// name.
		setLogOut();
		
	}

	
//------------------------------------------------------------------------
	public void log(Object o) {
		// This Object overload prints to standard output; calls with a String argument resolve to
		// log(String) instead, which writes to the log file.
		System.out.println(o);
	}

	public void lognoln(Object o) {
		System.out.print(o);
	}

	/**
	 * The divisor decides the split; the three counts are kept in fields for trainEpoch's
	 * averaging.
	 */
	public void fillDataSets(DataSet dataset) {
		DataSetDivisor div = new FTSADataSetDivisor(dataset, 1);
		testDataSet = div.getTestDataSet();
		validationDataSet = div.getValidationDataSet();
		trainDataSet = div.getTrainDataSet();

		testDataCount = testDataSet.getData().size();
		validationDataCount = validationDataSet.getData().size();
		trainDataCount = trainDataSet.getData().size();

	}

	public void setLogOut() {
		// Example with the defaults and activePerceptron not equal to RADIALBASISFUNCTION:
		// "MoE_10TR_1_LR_1.0E-4_LDR_0.99_MR_0.9", because Double.toString renders 0.0001 as
		// 1.0E-4.
		String logName = "TR_" + totalruns + "_LR_" + learningRate + "_LDR_"
				+ learningDecayRate + "_MR_" + momentumRate;
		
		if (activePerceptron == RBFNetwork.RADIALBASISFUNCTION) {
			logName = "RBF_" + hiddensCount[0] + logName;
		}
		else {
			logName = "MoE_" + hiddensCount[0] + logName;
		}
		
		// The file goes into a cmpe544 directory under the working directory; if it cannot be
		// opened, the exception is printed and logOut stays null.
		try {
			logOut = new PrintStream(new FileOutputStream("cmpe544"
					+ File.separator + "log_" + logName + ".txt"));
			// The String argument resolves to log(String), so the name becomes the first line of
			// the new file.
			log(logName + "\r\n");
		} catch (Exception e) {
			e.printStackTrace();
			System.out
					.println("Log file is not used");
		}
		
	}

	public void close() {
		try {
			// If no file was opened, logOut is null and the resulting exception is caught and
			// printed.
			logOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void log(String str) {
		// With no open stream this only retries setLogOut; the current text is not written.
		if (logOut != null) {
			logOut.println(str);
		}  else {
			setLogOut();
		}
	}

	public void logNoLine(String str) {
		// Same behaviour as log(String), but without a line break.
		if (logOut != null) {
			logOut.print(str);
		}  else {
			setLogOut();
		}
	}

	// end of class methods
	// -------------------------------------------------------------------------------

	// getPerceptron
	public Perceptron getPerceptron() {
		// Requires getDataSet and fillDataSets first: the reader is pointed at the training split,
		// and the input and output sizes come from its first pattern, so an empty training set
		// throws here.
		MoEDataSetReader rbfdata = (MoEDataSetReader) this
				.getDataSetReader();

		rbfdata.setData(trainDataSet);
		// set perceptron dimensions
		inputCount = trainDataSet.getPattern(0).getInput().length;
		outputCount = trainDataSet.getPattern(0).getOutput().length;

		log(" (Input) Features length:" + inputCount);
		log("Output length:" + outputCount);

		// With the defaults this is RBFNetwork(first pattern's input length, 10 hidden units, its
		// output length, 0.0001, 0.001, activePerceptron, REGRESSION, reader).
		return new RBFNetwork(inputCount, hiddensCount[0], outputCount, // output
																		// count
				this.learningRate, this.learningRate * 10, this.activePerceptron,
				RBFNetwork.REGRESSION,
				rbfdata);
	}

	public void lowPriceHighChart () {
		// Charts the stock's low, close and high series together; it needs the stock loaded by
		// getDataSet.
		TimeSeriesDataSet tsdat = new TimeSeriesDataSet(stock);
		
		Vector low_price_high = new Vector();
		
		low_price_high.add(TimeSeriesDataSet.getTimeSeriesDataSet(tsdat
				.getLowTimeSeries(stock, "Low")));
		low_price_high.add(TimeSeriesDataSet.getTimeSeriesDataSet(tsdat
				.getCloseTimeSeries(stock, "Close")));
		low_price_high.add(TimeSeriesDataSet.getTimeSeriesDataSet(tsdat
				.getHighTimeSeries(stock, "High")));
		
		// Names are added in the same order as the series above, so each name labels its series.
		Vector names = new Vector();
		names.add("Low");
		names.add("Close");
		names.add("High");
		
		ChartGenerator.getTimeSeriesChart(low_price_high, names, "Low Price High");
		
		
	}
	
	public void drawCharts() {
		// Each chart is drawn only when its flag is set; all three read the stock loaded by
		// getDataSet.
		if (showDerivedData == true) {
			ChartGenerator.getCombinedChart(stock, "Derived Data");
		}
				
		int mavgperiod = 15; // only for moving average cases
		boolean isCandleStick = true;
		if (showCandleStick == true) {
			ChartGenerator.getHighLowTimeSeriesChart(stock, "CandleStick Chart",
				mavgperiod, isCandleStick);
		}
		if (showTimeSeries == true) {	
			ChartGenerator.getTimeSeriesChart(stock, "Time Series Chart");
		}
	}

	
	public void plotError (double[] trainError, double[] validationError,
			double[] testError) {
		
		// Each series holds two rows, x (epoch) and y (error). The trainError and validationError
		// arrays must hold at least epoch values.
		double[][][] errorSeries = new double[3][2][epoch];

		// The test error is a single number, so its series is a flat line: with testError {0.02},
		// every point is (i, 0.02).
		for (int i = 0; i < epoch; i++) {	  
		  // for train
		  errorSeries[0][0][i] = i;
		  errorSeries[0][1][i] = trainError[i];
		  // for validation
		  errorSeries[1][0][i] = i;
		  errorSeries[1][1][i] = validationError[i];
		  // for test
		  errorSeries[2][0][i] = i;
		  errorSeries[2][1][i] = testError[0];
		 }
		
		String[] names = {"Train", "Validation", "Test"};
		
		 ChartPlotter plot = new ChartPlotter ("Errors Plotted");
		  PatternChartFactory fac = new PatternChartFactory();
		  XYDataSet2 dataset = new XYDataSet2 (errorSeries, names, names);

		  plot.setChart(fac.createXYPlot ("Errors Plotted", " Epochs", "Error",
		    dataset));
		  plot.init();

		  // The frame shows the chart panel; no reference to it is kept.
		  new edu.elnotra.cmpe.ftsa.chart.ChartFrame (plot.getChartPanel(), "Errors Plotted");
	}
	
	public void plotData (
			Vector train, String trains,
			Vector validation, String valids, 
			Vector test, String tests, 
			TimeSeriesCollection predictions,
			String title) {
			
		// plotData(DataSet, ...) returns null on a length mismatch, so any such mismatch skips the
		// whole chart without a message.
		if (train == null || validation == null || test == null)
			return;
		// Names come in pairs (series, then predicted) for each of the three vectors, plus one for
		// the forecast, so each vector is expected to hold two entries.
		Vector tr_names = new Vector();
		tr_names.add(trains + " Series");
		tr_names.add(trains + " Predicted");
		tr_names.add(valids + " Series");
		tr_names.add(valids + " Predicted");
		tr_names.add(tests + " Series");
		tr_names.add(tests + " Predicted");
	
		Vector datasets = new Vector();
		
		for (int i=0; i < train.size(); i++) {
			datasets.add(train.elementAt(i));
		}
		for (int i=0; i < validation.size(); i++) {
			datasets.add(validation.elementAt(i));
		}
		for (int i=0; i < test.size(); i++) {
			datasets.add(test.elementAt(i));
		}
		datasets.add(predictions);
		tr_names.add("Future Predictions");
		
		ChartGenerator.getTimeSeriesChart(datasets, tr_names, title);	
	}
	
	/**
	 * Plot dataset(series-predicted) with their corresponding dates
	 * @param dataSet
	 * @param predicted
	 * @param series
	 * @param traintest
	 * @return the predicted and actual time series, or null on a size mismatch
	 */
	public Vector plotData(DataSet dataSet, double[] predicted, double[] series, String traintest) {
		// Both arrays are plotted against the dates of the data set's patterns; only the length of
		// series is checked against the pattern count.
		int s1 = dataSet.getData().size();
		int s2 = series.length;

		if (s1 != s2) {
			return null;
		}

		Date dt = null;
		Date[] seriesDate = new Date[series.length];
		for (int i = 0; i < s1; i++) {
			// Any exception while parsing a date prints the previously parsed date and the index,
			// then ends the program with System.exit(0).
			try {
				dt = MathUtils.str2date(dataSet.getPattern(i).getDate(),
						FTSAUtils.datePattern);
				seriesDate[i] = dt;
			} catch (Exception e) {
				System.out.println("### duplicate element, date:" + dt + " " + i);
				e.printStackTrace();
				System.exit(0);
			}
		}

		// The returned vector holds the predicted series first and the actual series second.
		Vector datasets = new Vector();
		datasets.add(TimeSeriesDataSet.getTimeSeriesDataSet(TimeSeriesDataSet
				.getTimeSeries(predicted, seriesDate, traintest + " Predicted")));
		datasets.add(TimeSeriesDataSet.getTimeSeriesDataSet(TimeSeriesDataSet
				.getTimeSeries(series, seriesDate, traintest + " Series")));

		return datasets;
	}

	public void learn() {

		// start measures the whole call; startx moves to the end of each run so that each run's
		// duration is measured on its own.
		long start = System.currentTimeMillis();
		long startx = start;
		long end = start;
		long endloc = end;
		// These rows are replaced by the arrays that testP returns, so their initial sizes, taken
		// before fillDataSets sets the counts, are not the sizes the results use.
		double[][] trainOut = new double[totalruns][trainDataCount];
		double[][] validationOut = new double[totalruns][validationDataCount];
		double[][] testOut = new double[totalruns][testDataCount];
		double[] errors = new double[epoch]; // epoch number of errors
		// Order matters: the reader and stock are loaded before the split, and the split exists
		// before getPerceptron reads the training set.
		DataSet dataSet = this.getDataSet();
		this.fillDataSets(dataSet);
		
		this.log("Datasets are ready ... Initializing the process ...");
		for (int i = 0; i < totalruns; i++) {
			// A new network is built for each run; getPerceptron also points the reader at the
			// training split again.
			Perceptron p = this.getPerceptron();
			log(p + " ready ...");
			p.setPerceptronType(Perceptron.REGRESSION);
			log("Start Training");
			// train
			this.train(p, trainDataSet, validationDataSet);
			log("End Training");

			log("Test with Training data set");
			// test on the training data set
			trainOut[i] = testP(p, trainDataSet);

			log("Test with Validation data set");
			// test on the validation data set
			validationOut[i] = testP(p, validationDataSet);

			log("Test on the Test data set");
			// test on the testing set
			testOut[i] = testP(p, testDataSet);
			// Stored in the field so plotError and the final log line use this run's value.
			testError = testPForError(p, testDataSet);
			
			double[] tErr = { testError };

			// test the perceptron
			double[] actualOut = getOutputColumn(testDataSet);
			
			double[] vldActualOut = getOutputColumn(validationDataSet);

			double[] tractualOut = getOutputColumn(trainDataSet);

			// calculate statistical performance metrics
			PerformanceMetrics pm = new PerformanceMetrics();
			
			// These metrics compare the model outputs with the targets on the test split before
			// any rescaling.
			log("hit rate:" + pm.hitrate(actualOut, testOut[i]));
			log("hit rate + :" + pm.hitratepositive(actualOut, testOut[i]));
			log("hit rate - :" + pm.hitratenegative(actualOut, testOut[i]));
			log("hit rate directional prediction :"
					+ pm.hitrateDirectionalPrediction(actualOut, testOut[i]));
			log("hit rate E-Increase :"
					+ pm.hitrateForE_Increase(actualOut, testOut[i]));
			log("hit rate Naive Predictor :"
					+ pm.hitrateForNaiveReturnPredictor(testOut[i]));

			log("mse:" + pm.mse(actualOut, testOut[i]));
			log("mae:" + pm.mae(actualOut, testOut[i]));
			log("rmse:" + pm.rmse(actualOut, testOut[i]));
			log("mape:" + pm.mape(actualOut, testOut[i]));
			log("corr:" + pm.corr(actualOut, testOut[i]));
			log("theil coefficient:"
					+ pm.theilcoefficient(actualOut, testOut[i], 1));
			log("net profit:" + pm.netprofit(actualOut, testOut[i], 1));
			log("buy and hold:"
					+ pm.buyAndHold(0, 10, actualOut, testOut[i], 1));
			log("mean profit per trade:"
					+ pm.meanProfitPerTradingDay(actualOut, testOut[i], 1));
			
			// Returns the close price of each derived item; their maximum and minimum set the
			// scale for every denormalize2 call below.
			double[] ret = this.getDerivedReturns(stock);
			
			log("Test Started");
			double[] normalizedTestOut = MathUtils.denormalize2(testOut[i],
					MathUtils.getMax(ret), MathUtils.getMin(ret));
			double[] normalizedActualOut = MathUtils.denormalize2(actualOut,
					MathUtils
					.getMax(ret), MathUtils.getMin(ret));
			if (DEBUG)
				printDataSet(normalizedTestOut, normalizedActualOut);
			log("Test Finished");
			
			log("Validation Started");
			double[] normalizedVldOut = MathUtils.denormalize2(validationOut[i],
					MathUtils.getMax(ret), MathUtils.getMin(ret));
			double[] normalizedVldActualOut = MathUtils.denormalize2(vldActualOut,
					MathUtils
					.getMax(ret), MathUtils.getMin(ret));
			log("Validation Finished");

			log("Train Started");
			double[] normalizedTrainOut = MathUtils.denormalize2(trainOut[i],
					MathUtils.getMax(ret), MathUtils.getMin(ret));
			double[] normalizedTrainActualOut = MathUtils.denormalize2(tractualOut,
					MathUtils
					.getMax(ret), MathUtils.getMin(ret));
			
			if (DEBUG) {
			}
			log("Train Finished");
			
			// Forecasting/Test new data starts
			DataSet lastDataSet = testDataSet;
			// The forecast starts from the last test pattern, so an empty test split throws here.
			int testSize = lastDataSet.getData().size();
			Pattern lastPattern = lastDataSet.getPattern(testSize - 1);

			double[] newOut = this.testNewPredictions(p, lastPattern,
					numForwardPredictions);

			log("New Predictions Started");
			// denormalize forecast outputs
			double[] normalizedNewPOut = MathUtils.denormalize2(newOut,
					MathUtils.getMax(ret), MathUtils.getMin(ret));
			
			if (DEBUG) {
				for (int ni = 0; ni < newOut.length; ni++) {
					log("New Prediction " + ni + "\t" + normalizedNewPOut[ni]);
				}
			}

			log("New Predictions Finished");
			// Forecasting/Test new data ends

			Date startDate = null;
			try {
				// The forecast series are dated from this pattern's date; if parsing fails,
				// startDate stays null.
				startDate = new FTSAUtils().getDf().parse(lastPattern.getDate());
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// price2Ret series
			double[] tr1 = Stock2DataSet.price2ret(normalizedTrainOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			tr1 = Stock2DataSet.padding(tr1, tr1.length + 1);
			double[] tr2 = Stock2DataSet.price2ret(normalizedTrainActualOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			tr2 = Stock2DataSet.padding(tr2, tr2.length + 1);
						
			// price2Ret series
			double[] te1 = Stock2DataSet.price2ret(normalizedTestOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			te1 = Stock2DataSet.padding(te1, te1.length + 1);
			double[] te2 = Stock2DataSet.price2ret(normalizedActualOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN); // return series
			te2 = Stock2DataSet.padding(te2, te2.length + 1);

			// price2Ret series
			double[] vl1 = Stock2DataSet.price2ret(normalizedVldOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			vl1 = Stock2DataSet.padding(vl1, vl1.length + 1);
			double[] vl2 = Stock2DataSet.price2ret(normalizedVldActualOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN); // return series
			vl2 = Stock2DataSet.padding(vl2, vl2.length + 1);
			
			double[] ne1 = Stock2DataSet.price2ret(normalizedNewPOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			ne1 = Stock2DataSet.padding(ne1, ne1.length + 1);

			if (DEBUG) {
				log("returns for test predicted vs. actual");
				printDataSet(te1, te2);
				log("returns for forecasts predicted vs. predicted");
				// The forecast returns are printed against themselves, so the predicted and actual
				// columns are identical.
				printDataSet(ne1, ne1);
			}
			
			// First chart: returns for each split, plus the forecast returns dated from startDate.
			Vector tr_v1 = plotData(trainDataSet, tr1, tr2, "Train");
			Vector vld_v1 = plotData(validationDataSet, vl1, vl2, "Validation");
			Vector test_v1 = plotData(testDataSet, te1, te2, "Test");
			
			plotData(tr_v1, "Train", vld_v1, "Validation", test_v1, "Test",
					TimeSeriesDataSet.getTimeSeriesDataSet(TimeSeriesDataSet.getTimeSeries(
							ne1, startDate, "Future Prediction")),
							"Returns");

			// Second chart: rescaled outputs and targets for each split, plus the rescaled
			// forecast.
			Vector tr_v = plotData(trainDataSet, normalizedTrainOut, normalizedTrainActualOut, "Train");
			Vector vld_v = plotData(validationDataSet, normalizedVldOut, normalizedVldActualOut, "Validation");
			Vector test_v = plotData(testDataSet, normalizedTestOut, normalizedActualOut, "Test");
			
			DecimalFormat df = new DecimalFormat("###.#######");
			// Example with the defaults: " TR:1 LR:.0001 Epochs:50 # of hidden units:10"; the
			// pattern has no required integer digit, so 0.0001 prints as .0001.
			String title = " TR:" + totalruns + " LR:" + df.format(learningRate) + " Epochs:" + epoch; // epochs
			title += " # of hidden units:" + hiddensCount[0]; 
			
			plotData(tr_v, "Train", vld_v, "Validation", test_v, "Test",
					TimeSeriesDataSet.getTimeSeriesDataSet(TimeSeriesDataSet.getTimeSeries(
							normalizedNewPOut, startDate, "Future Prediction")),
							title);

			log("Test Error:" + this.testError);

			DataSet dat = this.testDataSet;
			double[] in = new double[dat.getData().size()];
			double[] inout = new double[dat.getData().size()];

			// collect the values of the error table
			if (errorTable != null && showErrorPlot == true) {
				int errsize = errorTable.size();
				double[] err = new double[errsize];
				for (int ei = 0; ei < errsize; ei++) {
					err[ei] = ((Double) errorTable.elementAt(ei)).doubleValue();
				}
			}

			// Draws the train and validation curves over every epoch, with the test error as a
			// flat line.
			this.plotError(trainError, validationError, tErr);

			MoEDataSetReader dt = (MoEDataSetReader)this
				.getDataSetReader();
			// Reads the first feature of each center held by the reader.
			Block[] centers = dt.getCenters();
			double[] cen = new double[centers.length];
			for (int ii = 0; ii < centers.length; ii++) {
				cen[ii] = centers[ii].features[0];
			}

			endloc = System.currentTimeMillis();
			duration = endloc - startx;
			// The run index i is zero-based; MyLogger.calcDuration formats the milliseconds.
			log("\r\n " + i + ".run Duration \t" + MyLogger.calcDuration(duration) + "\r\n");
			startx = endloc;
		}
		log("Finished All Runs");
		// After the loop, duration holds the time of the whole call, which getDuration returns.
		end = System.currentTimeMillis();
		duration = end - start;
		log("\r\n Total Duration\t" + MyLogger.calcDuration(duration));

	}

	
	/**
	 * Collect the derived data of the stock.
	 * 
	 * @param stock
	 *            the stock
	 * @return the close prices of the stock
	 */
	public double[] getDerivedReturns(Stock stock) {
		// Walks the derived and technical items in step, so technical needs at least as many items
		// as derived; derived needs at least K_RETURN items or the kreturns allocation fails with
		// a negative size.
		Vector technical = stock.getTechnicalData();
		Vector derived = stock.getDerivedData();

		double[] returns = new double[derived.size()];
		double[] logreturns = new double[derived.size()];
		double[] kreturns = new double[derived.size() - FTSAConstants.K_RETURN];
		double[] volatility = new double[derived.size()];
		double[] volumeROC = new double[derived.size()];
		double[] highROC = new double[derived.size()];
		double[] lowROC = new double[derived.size()];
		double[] sharestradedROC = new double[derived.size()];

		String[] date = new String[derived.size()];
				
		double[] close = new double[derived.size()];
		
		// Each index fills one slot of every array; a date formatting failure is printed and the
		// loop goes on.
		for (int i = 0; i < derived.size(); i++) {
			DerivedDataItem dr = (DerivedDataItem) derived.elementAt(i);
			TechnicalDataItem td = (TechnicalDataItem) technical.elementAt(i);
			
			try {
				date[i] = new FTSAUtils().getDf().format(dr.getDateUp());
			} catch (Exception e) {
				System.out.println("error at i: " + i);
				e.printStackTrace();
			}
			returns[i] = dr.getReturns();
			logreturns[i] = dr.getLogReturn();
			volatility[i] = dr.getVolatility();
			volumeROC[i] = dr.getVolumeRateOfChange();
			highROC[i] = dr.getHighROC();
			lowROC[i] = dr.getLowROC();
			sharestradedROC[i] = dr.getSharestradedROC();
			close[i] = td.getClose();
			// kreturns is offset: derived item K_RETURN goes to slot 0.
			if (i >= FTSAConstants.K_RETURN) {
				kreturns[i - FTSAConstants.K_RETURN] = dr.getKReturn();
			}
		}

		// Only the close prices leave the method.
		return close;
	}
		
	/**
	 * The prediction of new pattern
	 * @param p MLP or RBF or Gradient Network
	 * @param lastPatterns input pattern to predict
	 * @param numForwardPredictions # of predictions
	 * @return the output values
	 * 
	 */
	public double[] testNewPredictions(Perceptron p, Pattern lastPatterns,
			int numForwardPredictions) {
		// Forecasts by feeding each prediction back in: a window [x1..x8] gives y1, the next input
		// is [x2..x8, y1], and so on. Asking for zero steps returns an empty array.
		double[] out = new double[numForwardPredictions];
		double error = 0.0;
		double max = 0.0;

		Pattern pattern = lastPatterns;
		Random rand = new Random(System.currentTimeMillis());

		for (int ij = 0; ij < numForwardPredictions; ij++) {
			rand.setSeed(ij * System.currentTimeMillis());
			double gaussnoise = rand.nextGaussian();
			double way = 1.0;
			if (rand.nextBoolean() == true) {
				way = 1.0; // rise
			} else {
				way = -1.0;
			}

			double noise = way * gaussnoise * noiseRatio;

			// Only the first output is used; the pattern needs at least one input and one output
			// value.
			out[ij] = p.activate(pattern.getInput())[0]; // FIXME multi-output
			// problem
			if (pattern.getOutput()[0] > max) {
				max = pattern.getOutput()[0];
			}

			// calculate the difference
			double diff = pattern.getOutput()[0] - out[ij];
			double powdif = Math.pow(diff, 2);
			error += powdif;

			// The new window drops the oldest input and keeps its length.
			double[] inp = pattern.getInput();
			double[] newinp = new double[inp.length];
			// set inputs for the next iteration
			// shift to left by one item
			for (int i = 1; i < inp.length; i++) {
				newinp[i - 1] = inp[i];
			}

			// last item value the actual predicted value
			newinp[inp.length - 1] = out[ij];
			// set the old(predicted) output-input value
			double[] newOut = new double[pattern.getOutput().length];
			// The new target is the prediction itself, so from the second step on the pattern
			// carries no real target.
			newOut[0] = out[ij];

			Pattern newP = new Pattern();
			newP.setInput(newinp);
			newP.setOutput(newOut);
			// reset the value
			pattern = newP;
		}

		return out;
	}

	/**
	 * Test the perceptron p with the testDataSet
	 * 
	 * @param p
	 *            Perceptron
	 * @param testData
	 *            test data set
	 */
	public double[] testP(Perceptron p, DataSet testData) {
		// Returns the first network output for each pattern in order, aligned index for index with
		// getOutputColumn on the same set.
		int errCount = 0;
		int size = testData.getData().size();
		double[] out = new double[size];
		double error = 0.0;
		double max = 0.0;
		for (int ij = 0; ij < size; ij++) {
			Pattern pattern = testData.getPattern(ij);
			out[ij] = p.activate(pattern.getInput())[0]; // FIXME multi-output
															// problem
			if (pattern.getOutput()[0] > max) {
				max = pattern.getOutput()[0];
			}

			// calculate the difference
			double diff = pattern.getOutput()[0] - out[ij];
			double powdif = Math.pow(diff, 2);
			error += powdif;

		}

		return out;
	}

	/**
	 * Test the perceptron p with the testDataSet
	 * 
	 * @param p
	 *            Perceptron
	 * @param testData
	 *            test data set
	 */
	public double testPForError(Perceptron p, DataSet testData) {
		// Mean of half squared errors on the first output. For example, two patterns with errors
		// 0.1 and 0.3 give (0.01 + 0.09) / 2 / 2 = 0.025. An empty set gives 0.0 / 0, which is
		// NaN.
		int size = testData.getData().size();
		double[] out = new double[size];
		double error = 0.0;
		double max = 0.0;
		for (int ij = 0; ij < size; ij++) {
			Pattern pattern = testData.getPattern(ij);
			out[ij] = p.activate(pattern.getInput())[0]; // FIXME multi-output
															// problem
			if (pattern.getOutput()[0] > max) {
				max = pattern.getOutput()[0];
			}

			// calculate the difference
			double diff = pattern.getOutput()[0] - out[ij];
			double powdif = Math.pow(diff, 2);
			error += powdif;

		}

		error /= 2;
		error /= testData.getData().size();
		return error;
	}

	/**
	 * Train the given perceptron with the training set
	 * 
	 * @param p
	 *            a perceptron
	 * @param trainDataSet
	 *            a training data set to train p
	 * @param validationDataSet
	 *            a validation data set to validate p
	 * @return
	 */
	public double[] train(Perceptron p, DataSet trainDataSet,
			DataSet validationDataSet) {
		// Each epoch trains over the whole set, decays the network's rate, then records the
		// validation error, so validationError[i] reflects the weights after epoch i. epoch must
		// not exceed the error arrays' length, which setEpoch keeps in step. The last epoch's
		// outputs are returned.
		double[] out = new double[trainDataSet.getData().size()];
		for (int i = 0; i < epoch; i++) {
			// Must be set before trainEpoch, which writes trainError at this index.
			errorIndex = i;
			out = trainEpoch(p, trainDataSet);
			
			// for decaying the learning rate.
			p.decayLearningRate();
			
			validationError[i] = testPForError(p, validationDataSet);
		}
		return out;
	}

	/**
	 * Train the perceptron p for an epoch.
	 * 
	 * @param p
	 *            the given perceptron
	 * @param trainDataSet
	 *            a training data set
	 * @return the predictions
	 */
	public double[] trainEpoch(Perceptron p, DataSet trainDataSet) {
		// Online training: the network is updated after every pattern, in the set's order.
		Pattern pattern = null;
		double[] out = new double[trainDataSet.getData().size()];
		trainError[errorIndex] = 0;
		for (int j = 0; j < trainDataSet.getData().size(); j++) {
			pattern = trainDataSet.getPattern(j);
			double[] actres = p.activate(pattern.getInput());
			out[j] = actres[0]; // FIXME multi-output problem

			double diff = 0;
			// calculate the difference for a pattern(=)
			for (int k = 0; k < outputCount; k++) {
				double dif = pattern.getOutput()[k] - actres[k];
				double powdif = dif*dif;
				diff += (powdif);
			}
			
			// The squared error is taken before p.train updates the weights, so each epoch's
			// figure reflects the weights as they were before each pattern's update. The slot is
			// cleared before the loop, so a later run does not add onto an earlier run's error.
			trainError[errorIndex] += diff;
			p.train(pattern.getInput(), pattern.getOutput());

		}
		// For example, 4 patterns whose squared errors sum to 0.2 give 0.2 / 2 / 4 = 0.025. The
		// divisor is the trainDataCount field from fillDataSets, not the size of the set passed
		// in, so the two agree when called with trainDataSet.
		trainError[errorIndex] /= 2;
		trainError[errorIndex] /= trainDataCount;
		log("train epoch " + errorIndex + ": " + trainError[errorIndex] );
		return out;
	}

	/**
	 * Get the first output column of the given data set.
	 * 
	 * @param dataSet
	 *            data set
	 * @return first output column of dataSet
	 */
	public double[] getOutputColumn(DataSet dataSet) {
		// Targets of the first output in pattern order, matching the indices of testP's outputs.
		int size = dataSet.getData().size();
		double[] out = new double[size];
		for (int i = 0; i < size; i++) {
			out[i] = dataSet.getPattern(i).getOutput()[0];
		}
		return out;
	}

	/**
	 * Get the output matrix of the given data set.
	 * 
	 * @param dataSet
	 *            a data set
	 * @return the output matrix of the dataSet
	 */
	public double[][] getMultiOutputColumn(DataSet dataSet) {
		// Uses outputCount from getPerceptron, so outputs beyond it are left out and patterns with
		// fewer outputs throw.
		int size = dataSet.getData().size();
		double[][] out = new double[size][outputCount];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < outputCount; j++)
				out[i][j] = dataSet.getPattern(i).getOutput()[j];
		}
		return out;
	}

	/**
	 * Print the data to the log.
	 * 
	 * @param data
	 *            some data set
	 */
	public void printDataSet(double[] data) {
		// Writes one line per value: the index, then the value in FTSAUtils' decimal format.
		DecimalFormat decf = new FTSAUtils().getDecf();
		for (int i = 0; i < data.length; i++) {
			log(i + ": " + decf.format(data[i]));
		}
	}

	public void printDataSet(double[] data, double[] data2) {
		DecimalFormat decf = new FTSAUtils().getDecf();
		// data is shown as the predicted column and data2 as the actual column; data2 must be at
		// least as long as data.
		log("00 \t\tpredicted \t direction\t\t\tactual \t\t direction");
		
		int numSize = data.length-1;
		int numCorrectWayPredictions = 0;
		
		for (int i = 0; i < data.length; i++) {
			String tab = "\t\t";
			// Short formatted values get an extra tab so the columns line up.
			if (decf.format(data[i]).length() < 8) {
				tab = "\t\t\t";
			}
			String way = "+";
			int w1 = 1;
			String way2 = "+";
			int w2 = 1;
			// Index 0 has no previous value: it is marked "+" and not judged.
			if (i > 0 && data[i] <= data[i-1]) {
				way = "-";
				w1 = -1;
			}
			if (i > 0 && data2[i] <= data2[i-1]) {
				way2 = "-";
				w2 = -1;
			}
			log(i + "\t\t" + decf.format(data[i]) + "\t\t" + way + tab
					+ decf.format(data2[i]) + "\t\t" + way2);
	
			// A row counts as correct when both columns moved the same way; a tie with the
			// previous value counts as a fall.
			if (i > 0 && w1*w2 > 0) {
				numCorrectWayPredictions++;
			}
		}
		log("Num of Correct Predictions: " + numCorrectWayPredictions );
		// Integer percentage over the data.length - 1 judged rows. For example, 7 matches in 10
		// values (9 judged) gives 700 / 9 = 77. An input with a single value divides by zero and
		// throws ArithmeticException.
		log("Num of Correct Predictions: (%)" + (100*numCorrectWayPredictions/numSize) );
	}

	public void printDataSet(DataSet dataSet) {
		// Output values go to standard output through lognoln, while the date, a String, goes
		// through log(String) to the log file, so the two halves of a line end up in different
		// places.
		int size = dataSet.getData().size();
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < outputCount; j++) {
				lognoln(dataSet.getPattern(i).getOutput()[j] + ",");
			}
			log(dataSet.getPattern(i).getDate());
		}
	}

	public void setEpoch(int epoch) {
		// Reallocating both arrays keeps train and trainEpoch within bounds; any stored error
		// values are lost.
		this.epoch = epoch;
		trainError = new double[epoch];
		validationError = new double[epoch];

	}

	public void setHiddenCount(int hiddenCount) {
		// Changes the array in place, so an array handed in through setHiddensCount changes too;
		// the next getPerceptron call uses the new value.
		hiddensCount[0] = hiddenCount;
		this.numberOfCenters = hiddenCount;
	}

	public void setLearningRate(double learningRate) {
		this.learningRate = learningRate;
	}

	public void setActivePerceptron(int activePerceptron) {
		this.activePerceptron = activePerceptron;
	}

	public void setWindowSize(int windowSize) {
		// Used by the next getDataSet call; inputCount is taken from the data in getPerceptron
		// instead.
		this.windowSize = windowSize;

	}

	public void setValidationType(int validationType) {
		this.validationType = validationType;
	}

	public void setNumForwardPredictions(int numForwardPredictions) {
		// Number of steps testNewPredictions takes in the next learn call.
		this.numForwardPredictions = numForwardPredictions;
	}

	public void setNoiseRatio(double noiseRatio) {
		this.noiseRatio = noiseRatio;
	}

	public void setHiddensCount(int[] hiddensCount) {
		// Replaces the array without updating numberOfCenters; only its first element is read.
		this.hiddensCount = hiddensCount;
	}

	public void setDateAfter(String dateAfter) {
		// Must match dd/MM/yyyy, the format getDataSet passes to the reader.
		this.dateAfter = dateAfter;
	}

	
	public long getDuration() {
		// In milliseconds: after learn returns, the time of the whole call; while it runs, the
		// time of the last finished run.
		return this.duration;
	}
	
	public void setLearningDecayRate(double learningDecayRate) {
		this.learningDecayRate = learningDecayRate;
	}
	
	public void setMomentumRate(double momentumRate) {
		this.momentumRate = momentumRate;
	}

	public void setTotalruns(int totalruns) {
		this.totalruns = totalruns;
	}
	
	public void setShowDerivedData(boolean showDerivedData) {
		this.showDerivedData = showDerivedData;
	}

	public void setShowCandleStick(boolean showCandleStick) {
		this.showCandleStick = showCandleStick;
	}
	
	public void setShowTimeSeries(boolean showTimeSeries) {
		this.showTimeSeries = showTimeSeries;
	}
	
}
