/*
 * Trains a neural network regressor to predict the XU100 close series from windowed and
 * single-value market series, then evaluates, saves and plots the results. Construction sends
 * standard output to a log file and runs learn(), which loads and selects series through
 * getDataSet(), splits them with fillDataSets(), builds the network chosen by activeNetwork,
 * trains it online for epoch passes and runs it over the train, validation and test sets. Outputs
 * are rescaled with the maximum and minimum of the full output column and scored into perfValues,
 * first as prices and then as continuously compounded returns. They are then written to
 * tab-separated files and charted, and a forward forecast feeds each prediction back in as input.
 * Instance fields carry the data sets, counts, error arrays and metrics between these steps, and
 * getDataSet() must run before the network is built because it sets inputCount and outputCount.
 */
package edu.elnotra.cmpe.ftsa.prediction;

import com.jrefinery.data.TimeSeriesCollection;

import edu.elnotra.cmpe.ftsa.chart.ChartFrame;
import edu.elnotra.cmpe.ftsa.chart.ChartGenerator;
import edu.elnotra.cmpe.ftsa.chart.ChartPlotter;
import edu.elnotra.cmpe.ftsa.chart.PatternChartFactory;
import edu.elnotra.cmpe.ftsa.chart.PlotData;
import edu.elnotra.cmpe.ftsa.chart.TimeSeriesDataSet;
import edu.elnotra.cmpe.ftsa.chart.XYDataSet2;
import edu.elnotra.cmpe.ftsa.data.DerivedDataItem;
import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.data.StockSeriesSet;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.io.FTSADataSetDivisor;
import edu.elnotra.cmpe.ftsa.io.Stock2DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetDivisor;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;
import edu.elnotra.cmpe.ftsa.neural.models.MultiLayerPerceptron;
import edu.elnotra.cmpe.ftsa.neural.models.NeuroGarchNetworkv2;
import edu.elnotra.cmpe.ftsa.neural.models.Perceptron;
import edu.elnotra.cmpe.ftsa.neural.models.RealTimeRecurrentLearningNetwork;
import edu.elnotra.cmpe.ftsa.neural.models.SingleLayerPerceptron;
import edu.elnotra.cmpe.ftsa.neural.reader.MoEDataSetReader;
import edu.elnotra.cmpe.ftsa.neural.reader.MoEDataSetReader2;
import edu.elnotra.cmpe.ftsa.util.FTSAConstants;
import edu.elnotra.cmpe.ftsa.util.FTSAUtils;
import edu.elnotra.cmpe.ftsa.util.MathUtils;
import edu.elnotra.cmpe.ftsa.util.Normalizer;
import edu.elnotra.cmpe.ftsa.util.PerformanceMetrics;
import edu.elnotra.cmpe.ftsa.util.logging.MyLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * The static settings below are shared by every instance and read while an instance is built, so
 * they must be set before construction, which already runs the whole training.
 */
public class MLPPredictor2 {
	private static final long serialVersionUID = 1607098101487378007L;
	/**
	 * Copied from FTSAConstants when the class loads, and copied again in the constructor after an
	 * FTSAConstants instance is created.
	 */
	private static String datasetFolder = FTSAConstants.datasetFolder;
	private static String outputsFolder = FTSAConstants.outputsFolder;

	/**
	 * Codes for activeNetwork; getPerceptron() maps each code to a builder and any other value to
	 * mlp().
	 */
	private static final int GARCH = 4;
	private static final int RNN = 3;
	private static final int MLP = 2;
	private static final int SLP = 1;

	/**
	 * RNN by default, so getPerceptron() returns a RealTimeRecurrentLearningNetwork.
	 */
	private int activeNetwork = RNN;
	/**
	 * Also sizes trainError and validationError when an instance is created; the three-array
	 * plotError loops this many times too, so those arrays need at least epoch entries.
	 */
	public static int epoch = 200; // number of epochs.	
	/**
	 * Number of train, evaluate and report passes in learn(); the network is built once before the
	 * loop, so later passes keep training the same weights.
	 */
	public static int totalruns = 1; 
	// not 0.9: there each online step moves the output by about 5 times its error, and training ends in NaN
	public static double learningRate = 0.09; // learning rate.
	/**
	 * Handed to the network constructors together with learningRate; train() asks the network to
	 * decay its rate once after every epoch.
	 */
	public static double learningDecayRate = 0.95; // how much to decrement the
													// learning rate
	public static double momentumRate = 0.5; // momentum rate
	public static String logFileName = "log.txt"; // name of the log file in the
													// outputs folder
	public static String filename = "raw.csv";

	/**
	 * The three sets are assigned together by fillDataSets() and then read by training, testing,
	 * saving and plotting.
	 */
	private DataSet trainDataSet; // mlp training data set
	private DataSet validationDataSet; // mlp validation data set
	private DataSet testDataSet; // mlp test data set

	/**
	 * Cached sizes of the three sets; trainDataCount divides the summed squared error in
	 * trainEpoch().
	 */
	private int testDataCount = 0; // count of test data instances.
	private int validationDataCount = 0; // count of validation data instances.
	private int trainDataCount = 0; // count of train data instances.

	/**
	 * Field initializers run in textual order, so inputCount and numForwardPredictions below see 7
	 * and start as 13 and 17; changing windowSize later does not update them.
	 */
	private int windowSize = 7;
	/**
	 * Passed unchanged to FTSADataSetDivisor to choose how the data set is split.
	 */
	private int validationType = 1;
	/**
	 * Starting value only; getDataSet() replaces it with the number of selected input series
	 * before any network is built.
	 */
	public int inputCount = windowSize+6;
	private int outputCount = 1;
	/**
	 * Only the first entry is read, as the hidden layer size for the MLP, RNN and GARCH builders.
	 */
	public int[] hiddensCount =  { 20 };
	
	/**
	 * Opened once by setLogOut() and reused if that method runs again.
	 */
	public PrintStream logOut = null;
	long duration = 0;

	/**
	 * Per-epoch errors: train() writes validationError[i], and trainEpoch() adds into
	 * trainError[errorIndex], which starts at zero on a fresh instance.
	 */
	double[] trainError = new double[epoch];
	double[] validationError = new double[epoch];
	double testError = 0;
	/**
	 * Set by train() before each trainEpoch() call so both agree on which epoch slot is being
	 * filled.
	 */
	int errorIndex = 0;
	/**
	 * When true, learn() prints tables of predicted and actual values and the forecast values to
	 * the log.
	 */
	boolean DEBUG = true;

	/**
	 * Filled by getDataSet(); getOutputColumn(String) and saveToFile() dereference seriesSet and
	 * s2dataset, so they work only after it has run.
	 */
	MoEDataSetReader fdsr = null;
	StockSeriesSet seriesSet = null;
	Stock2DataSet s2dataset = null;

	private double noiseRatio = 0.1;
	/**
	 * Number of forward forecast steps and the length of the test tail copied in learn(); with 17,
	 * the test set needs at least 17 patterns or that copy starts at a negative index.
	 */
	private int numForwardPredictions = windowSize + 10;

	/**
	 * Passed to the data reader as the range to load; saveToFile() also prints them in its title
	 * line.
	 */
	String startDate = "01-JAN-1998";
	String endDate = "26-APR-2002";
	/**
	 * Eighteen labels whose positions match the indices 0 to 17 that performanceMetrics() writes.
	 */
	String[] perfNames = new String[] { "hit rate",
			"positive hit rate",
			"negative hit rate",
			"directional hit rate,H0 = Hr / Hn, > 1 for real predictive power",
			"Hit Rate - E-Increase Benchmark, Hrc = Hr/Hc < 1 means worse than E-Increase, increasing trend.",
			"Hit Rate - Naive Return Predictor Benchmark", "mean square error",
			"mean absolute error", "root mean square error",
			"mean absolute prediction error", "correlation",
			"theil coefficient benchmark, Tc > 1 means this is worse than the naive predictor.",
			"theil coefficient for returns benchmark,Tr > 1 means this is worse than the naive returns predictor.",
			"net profit", "buy and hold", "mean profit per trade", "R2",
			"R2 Adjusted" };
	/**
	 * Row 0 holds train metrics, row 1 validation and row 2 test, which is the column order
	 * printed by printPerformanceCharacteristics().
	 */
	double[][] perfValues = new double[3][perfNames.length];
	/**
	 * While true, performanceMetrics() recomputes the hit rates and the returns Theil coefficient
	 * on periodic returns; learn() clears it after the price results are saved, so the later
	 * calls, which already receive returns, are not converted again.
	 */
	boolean workingOnPrice = true;
	
	// output column values
	double[] outputCol = null;


	/**
	 * Uses whatever the static filename holds at this moment, by default raw.csv.
	 */
	public MLPPredictor2() {
		this(filename);
	}

	/**
	 * The constructor does all the work: it returns only after training, evaluation, file output
	 * and plotting have finished.
	 */
	public MLPPredictor2(String filename) {

		new FTSAConstants();
		MLPPredictor2.outputsFolder = FTSAConstants.outputsFolder;
		MLPPredictor2.datasetFolder = FTSAConstants.datasetFolder;

		// The static filename is overwritten with the dataset folder path joined to the given
		// name.
		MLPPredictor2.filename = datasetFolder + FTSAConstants.SEPERATOR + filename;
		// init() comes first so that everything learn() prints goes to the log file.
		init();
		learn();
	}

	/**
	 * runs training and evaluation with the default data file
	 */
	public static void main(String args[]) {
		// Construction alone runs the full pipeline.
		new MLPPredictor2();
	}

	/**
	 * fill dataset from windowed dataset optionally add your derived series
	 * here
	 */
	public DataSet getDataSet() {
		
		// Reads the series for the configured window and date range, selects the inputs and the
		// output, and turns them into patterns. The reader must be initialized before its data set
		// and series set are taken, and the selection must run before process() receives the input
		// and output lists.
		fdsr = new MoEDataSetReader2(windowSize, startDate, endDate);
		fdsr.init();
		s2dataset = ((MoEDataSetReader2) fdsr).getSd();
		seriesSet = ((MoEDataSetReader2) fdsr).getSeriesSet();
		selectInputOutputData(s2dataset);
		fdsr.setData(s2dataset
				.process(s2dataset.getIn(), s2dataset.getOut()));
		// Network sizes come from the selected lists, so mlp(), rnn() and the other builders must
		// be called after this method.
		inputCount = s2dataset.getIn().size();
		outputCount = s2dataset.getOut().size();
		return fdsr.getData();
	}
	
	/**
	 * Looks the series up by key in the loaded series set; Hashtable.get gives null for a key that
	 * is not there.
	 */
	public double[] getOutputColumn(String key) {
		return (double[]) seriesSet.getDataSeries().get(key);
	}

	/**
	 * Chooses input and output series by substring tests on the series keys. The first pass only
	 * finds the XU100 close series, because Hashtable enumeration order is not defined and the
	 * second pass needs close.length to pad the other series to.
	 */
	public void selectInputOutputData(Stock2DataSet s2d) {
		Hashtable dataSeries = s2d.getSeriesSet().getDataSeries();
		s2d.getSeriesSet().getDataNames();
		Enumeration enumeration = dataSeries.keys();
		double[] close =  null;
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			int size = (((double[]) dataSeries.get(key))).length;
			// True only when the first "close" ends the key: for "XU100.close", indexOf gives 6,
			// and 6 + 5 equals the length 11. Without "close", indexOf is -1, and -1 + 5 = 4 can
			// never match a key that holds the five characters XU100.
			if (key.indexOf("XU100") > -1
					&& key.indexOf("close") + 5 == key.length()) {
				close = ((double[]) dataSeries.get(key));
				break;
			}
		}
		System.out.println("window size: " + windowSize);
		// Second pass: every matching key is added, and a key that passes more than one test is
		// added once for each test it passes.
		enumeration = dataSeries.keys();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			int size = (((double[]) dataSeries.get(key))).length;
			if (key.indexOf("XU100") > -1
					&& key.indexOf("close") + 5 == key.length()) {
				close = ((double[]) dataSeries.get(key));
				// The close series is padded to its own length and added through the windowed path
				// with windowSize, in addition to becoming the output below.
				double[] x = Stock2DataSet.padding(((double[]) dataSeries.get(key)),size);			
				s2d.addWindowedSeriesToInputSeries(key,x , windowSize);
			} 

			if (key.indexOf("USD") > -1 && key.indexOf("sell") > -1) {
				double[] d = (((double[]) dataSeries.get(key)));
				// Other series are padded to the close length so every input lines up with the
				// output; if no close key was found, close is null here and close.length throws.
				s2d.addWindowedSeriesToInputSeries(key, Stock2DataSet
						.padding(d, close.length), windowSize);
			}
			if (key.indexOf("XU100") > -1 && key.indexOf("low") > -1) {
				double[] d = (((double[]) dataSeries.get(key)));
				// The remaining matches enter through addSeriesToInputSeries, without a window.
				s2d.addSeriesToInputSeries(key, Stock2DataSet
						.padding(d, close.length));
			}
			if (key.indexOf("USD") > -1 && key.indexOf("buy") > -1) {
				double[] d = (((double[]) dataSeries.get(key)));
				s2d.addSeriesToInputSeries(key, Stock2DataSet
						.padding(d, close.length));
			}
			if (key.indexOf("BANKAPARAPIYASASI") > -1 && key.indexOf("bpp") > -1) {
				double[] d = (((double[]) dataSeries.get(key)));
				s2d.addSeriesToInputSeries(key, Stock2DataSet
						.padding(d, close.length));
			}			
			if (key.indexOf("M2") > -1 && key.indexOf("series1") > -1) {
				double[] d = (((double[]) dataSeries.get(key)));
				s2d.addSeriesToInputSeries(key, Stock2DataSet
						.padding(d, close.length));
			}
			if (key.indexOf("FAIZ") > -1 && key.indexOf("series1") > -1) {
				double[] d = (((double[]) dataSeries.get(key)));
				s2d.addSeriesToInputSeries(key, Stock2DataSet
						.padding(d, close.length));
			}
			// The close series also becomes the output, and outputCol keeps the series as stored
			// in seriesSet for later rescaling.
			if (key.indexOf("XU100") > -1 && key.indexOf("close") + 5 == key.length() ) {
				double[] x = Stock2DataSet.padding(((double[]) dataSeries.get(key)),size);
				outputCol = getOutputColumn(key);
				workingOnPrice = true;
				s2d.addSeriesToOutputSeries(key,x);
			} 

		}
	}

	/**
	 * Reparses a date string from pattern f1 into pattern f2; with MM/dd/yyyy to dd-MMM-yyyy, the
	 * numeric month becomes a short month name. Any failure yields the text "null" instead of an
	 * exception.
	 */
	public String changeDateFormat(String date, String f1, String f2) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(f1);
			SimpleDateFormat sdf1 = new SimpleDateFormat(f2);
			return sdf1.format(sdf.parse(date));
		} catch (Exception ex) {
			return "null";
		}
	}

	/**
	 * initialize setLogOutput
	 */
	public void init() {
		// Printed before setLogOut() redirects System.out, so this line goes to the console.
		System.out.println("log name:" + logFileName);
		setLogOut();
	}

	/**
	 * initialize printstream
	 */
	public void setLogOut() {
		// Opens the log file in outputsFolder and makes it System.out. If opening fails, the stack
		// trace is printed and System.out stays as it was.
		try {
			if (logOut == null) {
				logOut = new PrintStream(new FileOutputStream(outputsFolder
						+ FTSAConstants.SEPERATOR + logFileName));
			}
			// From here on, log(), lognoln() and every System.out call in the program write to the
			// file.
			System.setOut(logOut);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * log to screen/printstream
	 */
	public void log(Object o) {
		// Writes through System.out, so the output goes wherever setLogOut() pointed it.
		System.out.println(o);
	}

	/**
	 * log to screen/printstream
	 */
	public void lognoln(Object o) {
		System.out.print(o);
	}

	/**
	 * fill data sets for train and validation
	 */
	public void fillDataSets(DataSet dataset) {
		// Splits the full data set into test, validation and train parts and caches their sizes;
		// must run before train() and testP().
		DataSetDivisor div = new FTSADataSetDivisor(dataset, validationType);
		testDataSet = div.getTestDataSet();
		validationDataSet = div.getValidationDataSet();
		trainDataSet = div.getTrainDataSet();

		testDataCount = testDataSet.getData().size();
		validationDataCount = validationDataSet.getData().size();
		trainDataCount = trainDataSet.getData().size();
	}

	/**
	 * get active network
	 */
	public Perceptron getPerceptron() {
		// Builds a new, untrained network of the kind selected by activeNetwork, sized by
		// inputCount, outputCount and hiddensCount[0].
		switch (activeNetwork) {
		case SLP:
			return slp();
		case MLP:
			return mlp();
		case RNN:
			return rnn();
		case GARCH:
			return garch();
		default:
			return mlp();
		}
	}

	public Perceptron mlp() {
		int input = inputCount; // number of inputs to NN
		int output = outputCount; // number of output from NN
		int hidden_layer = hiddensCount[0]; // number of hidden nodes

		// One hidden layer sized by hiddensCount[0]; rate, decay and momentum come from the static
		// settings.
		return new MultiLayerPerceptron(input, hidden_layer, output,
				learningRate, learningDecayRate, momentumRate);
	}
	
	public Perceptron garch() {
		int input = inputCount; // number of inputs to NN
		int output = outputCount; // number of output from NN
		int hidden_layer = hiddensCount[0]; // number of hidden nodes

		return new NeuroGarchNetworkv2(input, hidden_layer, output,
				hiddensCount[0], outputCount, learningRate, learningDecayRate, momentumRate, 3, false);
	}	

	public Perceptron slp() {
		int i_size = inputCount; // number of inputs to NN
		int o_size = outputCount; // number of output from NN
		// No hidden layer, so only the input and output sizes are needed.
		return new SingleLayerPerceptron(i_size, o_size, learningRate,
				learningDecayRate, momentumRate);
	}

	public Perceptron rnn() {
		int i_size = inputCount; // number of inputs to NN
		int o_size = outputCount; // number of output from NN
		int h_size = hiddensCount[0]; // number of hidden units
		// Same sizes and rate settings as mlp(), plus two more arguments passed as they stand.
		return new 
						RealTimeRecurrentLearningNetwork(i_size, 
										h_size, o_size, learningRate, 
										learningDecayRate, momentumRate, 3, false);
	}

	/**
	 * Runs the whole experiment. Data loading, splitting and network creation happen once; each of
	 * the totalruns passes then trains, evaluates, saves, forecasts and plots.
	 */
	public void learn() {
		long start = System.currentTimeMillis();
		long startx = start;
		long end = start;
		long endloc = end;
		// getDataSet() sets inputCount and outputCount, so it must come before getPerceptron().
		DataSet dataSet = getDataSet();
		fillDataSets(dataSet);		
		Perceptron p = getPerceptron();
		// The network is put into regression mode before any training call.
		p.setPerceptronType(Perceptron.REGRESSION);
	
		for (int i = 0; i < totalruns; i++) {
			double[] out = new double[trainDataCount];
			log("training ...");
			// Trains online for epoch passes, filling trainError and validationError.
			out = train(p);
			log("test ...");
			double[] testOut = new double[testDataCount];

			// Runs the trained network over each set without further training.
			double[] trainOut = testP(p, trainDataSet);
			double[] validationOut = testP(p, validationDataSet);
			testOut = testP(p, testDataSet);
						
			// Each call opens a chart of one error array against successive time periods that
			// stand in for epochs.
			plotError(trainError, "Train Error");
			plotError(validationError, "Validation Error");
			
			// Half the mean squared error of the first output over the test set, on the normalized
			// scale.
			testError = testPForError(p, testDataSet);		
			double[] actualOut = getOutputColumn( testDataSet) ;
			double[] vldActualOut = getOutputColumn( validationDataSet) ;
			double[] tractualOut = getOutputColumn( trainDataSet) ;
			// ret is the full output column; its max and min are the reference for rescaling every
			// network output back to the series' own scale.
			double[] ret = outputCol;
			log("Test Started");
			double[] normalizedTestOut = MathUtils.denormalize2(testOut,
					MathUtils.getMax(ret), MathUtils.getMin(ret));
			double[] normalizedActualOut = MathUtils.denormalize2(actualOut,
					MathUtils.getMax(ret), MathUtils.getMin(ret));

			if (DEBUG) {
				printDataSet(normalizedTestOut, normalizedActualOut);
			}

			log("Test Finished");
			// Metrics use the outputs before rescaling; row 2 is the test row.
			performanceMetrics(perfValues[2], testOut, actualOut);

			log("Validation Started");
			double[] normalizedVldOut = MathUtils.denormalize2(validationOut,
					MathUtils.getMax(ret), MathUtils.getMin(ret));
			double[] normalizedVldActualOut = MathUtils.denormalize2(
					vldActualOut, MathUtils.getMax(ret), MathUtils.getMin(ret));
			log("Validation Finished");
			performanceMetrics(perfValues[1], validationOut, vldActualOut);

			log("Train Started");
			double[] normalizedTrainOut = MathUtils.denormalize2(trainOut,
					MathUtils.getMax(ret), MathUtils.getMin(ret));
			double[] normalizedTrainActualOut = MathUtils.denormalize2(
					tractualOut, MathUtils.getMax(ret), MathUtils.getMin(ret));
			if (DEBUG) {
			}
			log("Train Finished");
			performanceMetrics(perfValues[0], trainOut, tractualOut);

			/**
			 * predict next N predictions prediction: use forecasted value to
			 * predict what next
			 */

			double[] lastNPred = new double[numForwardPredictions];
			double[] lastN = new double[numForwardPredictions];
			int ycnt = 0;
			// Copies the last numForwardPredictions rescaled test outputs and targets: with 100
			// test values and 17 steps, indices 83 to 99 go to slots 0 to 16.
			for (int yi = normalizedTestOut.length - numForwardPredictions; yi < normalizedTestOut.length; yi++) {
				lastNPred[ycnt] = normalizedTestOut[yi];
				lastN[ycnt++] = normalizedActualOut[yi];
			}

			DataSet lastDataSet = testDataSet;
			int testSize = lastDataSet.getData().size();
			// The forward forecast starts from the final test pattern.
			Pattern lastPattern = lastDataSet.getPattern(testSize-1);


			double[] newOut = testNewPredictions(p, lastPattern,
					 numForwardPredictions);

			log("New Predictions Started");

			// Forecasts are rescaled with the same max and min as the other outputs so they share
			// one axis.
			double[] normalizedNewPOut = MathUtils.denormalize2(newOut,
					MathUtils.getMax(ret), MathUtils.getMin(ret));

			log("New Predictions Finished");

			if (DEBUG) {
				log("\tforecast using forecast\tpredicted by nn\ttrue returns");
				for (int ni = 0; ni < newOut.length; ni++) {
					log("" + normalizedNewPOut[ni]);
				}
			}

			printPerformanceCharacteristics();

			// This local startDate hides the String field of the same name; it becomes the first
			// date of the future series, and it stays null if the last pattern's date cannot be
			// parsed.
			Date startDate = null;
			try {
				startDate = (new FTSAUtils()).getDf().parse(
						lastPattern.getDate());
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Each rescaled series is turned into continuously compounded returns and then padded
			// to one element more than price2ret returned.
			double[] tr1 = Stock2DataSet.price2ret(normalizedTrainOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			tr1 = Stock2DataSet.padding(tr1, tr1.length+1);
			double[] tr2 = Stock2DataSet.price2ret(normalizedTrainActualOut,
					Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			tr2 = Stock2DataSet.padding(tr2, tr2.length+1);
			double[] te1 =  Stock2DataSet.price2ret(normalizedTestOut,
					Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			te1 = Stock2DataSet.padding(te1, te1.length+1);
			
			double[] te2 =   Stock2DataSet.price2ret(normalizedActualOut,
					Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			te2 = Stock2DataSet.padding(te2, te2.length+1);
			
			double[] vl1 =    Stock2DataSet.price2ret(
					normalizedVldOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			vl1 = Stock2DataSet.padding(vl1, vl1.length+1);
			
			double[] vl2 =     Stock2DataSet.price2ret(
					normalizedVldActualOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			vl2 = Stock2DataSet.padding(vl2, vl2.length+1);
			
			double[] ne1 =   Stock2DataSet.price2ret(
					normalizedNewPOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			ne1 = Stock2DataSet.padding(ne1, ne1.length+1);
			
			if (DEBUG) {
				log("\tforecast using forecast returns\tpredicted by nn\ttrue returns");
				for (int ni = 0; ni < ne1.length; ni++) {
					log("" + ne1[ni]);
				}
			}

			// On the first pass, both the price file and the returns file are written; from the
			// second pass on, workingOnPrice is false and the else branch writes the rescaled
			// price arrays to mlp_nnreturns.txt.
			if(workingOnPrice){
			saveToFile(normalizedTrainOut, normalizedTrainActualOut,
					normalizedVldOut,
					normalizedVldActualOut, normalizedTestOut,
					normalizedActualOut, "mlp_nnprices.txt");

			saveToFile(tr1, tr2,
					vl1, vl2, te1,
					te2, "mlp_nnreturns.txt");
			}else{
			saveToFile(normalizedTrainOut, normalizedTrainActualOut,
							normalizedVldOut,
							normalizedVldActualOut, normalizedTestOut,
							normalizedActualOut, "mlp_nnreturns.txt");				
			}
			
			// Cleared before the returns metrics below so performanceMetrics() does not convert
			// these returns into returns a second time.
			workingOnPrice = false;			
			
			log("############# Performance for Returns ############");
			// These calls overwrite the price metrics in perfValues, which were already printed
			// above.
			performanceMetrics(perfValues[0], tr1, tr2);
			performanceMetrics(perfValues[1], vl1, vl2);
			performanceMetrics(perfValues[2], te1, te2);

			if (DEBUG) {
				log("returns for test predicted vs. actual");
				printDataSet(te1, te2);

				log("returns for forecasts predicted vs. predicted");
				printDataSet(ne1, ne1);
			}

			// Prints the same table again, now holding the returns metrics.
			printPerformanceCharacteristics();

			plotData(trainDataSet, tr1, tr2, "Train");
			plotData(validationDataSet, vl1, vl2, "Validation");
			plotData(testDataSet, te1, te2, "Test");

			// Each call pairs one set's predicted and actual prices with the pattern dates as two
			// time series, or returns null on a length mismatch; in that case the combined chart
			// below is skipped.
			Vector tr_v = plotData(trainDataSet, normalizedTrainOut,
					normalizedTrainActualOut, "Train");
			Vector vld_v = plotData(validationDataSet, normalizedVldOut,
					normalizedVldActualOut, "Validation");
			Vector test_v = plotData(testDataSet, normalizedTestOut,
					normalizedActualOut, "Test");
			// With learningRate 0.09, 200 epochs, 1 run and 20 hidden units, the title reads "
			// TR:1 LR:.09 Epochs:200 # of hidden units:20", because the pattern has no required
			// integer digit.
			DecimalFormat df = new DecimalFormat("###.#######");
			String title = " TR:" + totalruns + " LR:"
					+ df.format(learningRate) + " Epochs:" + epoch;
			title += " # of hidden units:" + hiddensCount[0];
			// Draws the three sets and the future forecast in one time chart.
			plotData(tr_v, "Train", vld_v, "Validation", test_v, "Test",
					TimeSeriesDataSet.getTimeSeriesDataSet(TimeSeriesDataSet
							.getTimeSeries(normalizedNewPOut, startDate,
							"Future Prediction")), title);

			log("Test Error:" + testError);
			DataSet dat = testDataSet;
			double[] in = new double[dat.getData().size()];
			double[] inout = new double[dat.getData().size()];
			if (DEBUG) {
				for (int d = 0; d < dat.getData().size(); d++) {
					in[d] = ((Pattern) dat.getData().elementAt(d)).getInput()[0];
					inout[d] = ((Pattern) dat.getData().elementAt(d))
							.getOutput()[0];
				}
			}
			
			// startx moves to the end of each pass, so the logged duration covers only this pass.
			endloc = System.currentTimeMillis();
			duration = endloc - startx;
			log("\r\n " + i + ".run Duration \t"
					+ MyLogger.calcDuration(duration) + "\r\n");
			startx = endloc;
		}

	}

	/**
	 * Writes one tab-separated row per pattern for the train, then validation, then test arrays:
	 * the reformatted date, the actual value, the prediction and the residual, actual minus
	 * predicted. Each array is indexed in step with the patterns of its data set, so it must not
	 * be longer than that set.
	 */
	public void saveToFile(double[] train, double[] trainactual,
			double[] validation, double[] validationactual, double[] test,
			double[] testactual, String filename) {
		
		double[] act = new double[train.length+validation.length+test.length];
		double[] predicted = new double[train.length+validation.length+test.length];
		Vector data = s2dataset.getDataset().getData();
		System.out.println("size data:" + predicted.length + " vector size:" + data.size());
		System.out.println("test size data:" + testDataSet.getData().size() );
		System.out.println("vld size data:" + validationDataSet.getData().size() );
		System.out.println("train size data:" + trainDataSet.getData().size() );
		System.out.println("total size data:" + (trainDataSet.getData().size()+
				validationDataSet.getData().size()+
				testDataSet.getData().size()));
		String f1 = "MM/dd/yyyy";
		String f2 = "dd-MMM-yyyy";
		System.out.println("writing results to nnreturns.txt");
		try {
			// A bare file name resolves against the working directory, not outputsFolder; any
			// exception in this block is caught and dropped, so a failed write is not reported.
			FileWriter fw = new FileWriter(new File(filename));
			String title="";
			// Here startDate is the String field, since the parsed Date in learn() is local to
			// that method.
			if(startDate!=null){
				title = "NN Returns from " +
						startDate +
						" to " + endDate + "\n";				
			}else{
				title = "NN Returns " + "\n";
			}

			String columns = "date\ttruereturns\tnnreturns\tresiduals\n";
			fw.write(title);
			fw.write(columns);
			String s = "";
			int i = 0;
			for (i = 0; i < train.length; i++) {
				// A date that does not parse as MM/dd/yyyy is written as the text null.
				s = changeDateFormat( trainDataSet.getPattern(i)
						.getDate(), f1, f2)
						+ "\t"
						+ trainactual[i]
						+ "\t"
						+ train[i]
						+ "\t"
						+ (trainactual[i] - train[i]) + "\n";
				fw.write(s);

				act[i] = trainactual[i] ;
				predicted[i] = train[i] ;
			}
			// j offsets the collected arrays so validation rows follow train rows and test rows
			// follow both.
			int j = train.length;
			for (i = 0; i < validation.length; i++) {
				s = changeDateFormat(
						validationDataSet.getPattern(i).getDate(), f1, f2)
						+ "\t"
						+ validationactual[i]
						+ "\t"
						+ validation[i]
						+ "\t"
						+ (validationactual[i] - validation[i]) + "\n";
				fw.write(s);
				act[i+j] = validationactual[i] ;
				predicted[i+j] = validation[i] ;				
			}
			j+=validation.length;
			for (i = 0; i < test.length; i++) {
				s = changeDateFormat( testDataSet.getPattern(i)
						.getDate(), f1, f2)
						+ "\t"
						+ testactual[i]
						+ "\t"
						+ test[i]
						+ "\t"
						+ (testactual[i] - test[i]) + "\n";
				fw.write(s);
				act[i+j] = testactual[i] ;
				predicted[i+j] = test[i] ;				
			}

			fw.flush();
			fw.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Draws train and validation error per epoch, plus the first test error value as a flat line.
	 * Row 0 of each series holds the epoch index and row 1 the error, so every array needs at
	 * least epoch entries.
	 */
	public void plotError(double[] trainError, double[] validationError,
			double[] testError) {
		double[][][] errorSeries = new double[3][epoch][epoch];

		for (int i = 0; i < epoch; i++) {
			errorSeries[0][0][i] = i;
			errorSeries[0][1][i] = trainError[i];

			errorSeries[1][0][i] = i;
			errorSeries[1][1][i] = validationError[i];

			errorSeries[2][0][i] = i;
			// Only testError[0] is read, which gives a constant line across all epochs.
			errorSeries[2][1][i] = testError[0];
		}

		String[] names = { "Train", "Validation", "Test" };
		ChartPlotter plot = new ChartPlotter(
				"Errors Plotted");
		PatternChartFactory fac = new PatternChartFactory();
		XYDataSet2 dataset;
		// The names array serves as both the series keys and the labels.
		dataset = new XYDataSet2(errorSeries, names, names);
		plot.setChart(fac.createXYPlot("Errors Plotted", " Epochs",
				"Error", dataset));
		plot.init();
		ChartFrame frame = new ChartFrame(
				plot.getChartPanel(), "Errors Plotted");
	}

	/**
	 * Combines the per-set vectors from plotData(DataSet, ...) with the forecast collection into
	 * seven series with seven names for one time chart. If any set vector is null, which happens
	 * when its lengths disagreed, nothing is drawn.
	 */
	public void plotData(Vector train, String trains, Vector validation,
			String valids, Vector test, String tests,
			TimeSeriesCollection predictions, String title) {
		if (train == null || validation == null || test == null)
			return;

		Vector tr_names = new Vector();
		tr_names.add(trains + " Series");
		tr_names.add(trains + " Predicted");

		tr_names.add(valids + " Series");
		tr_names.add(valids + " Predicted");

		tr_names.add(tests + " Series");
		tr_names.add(tests + " Predicted");

		Vector datasets = new Vector();
		for (int i = 0; i < train.size(); i++)
			datasets.add(train.elementAt(i));
		for (int i = 0; i < validation.size(); i++)
			datasets.add(validation.elementAt(i));
		for (int i = 0; i < test.size(); i++)
			datasets.add(test.elementAt(i));

		datasets.add(predictions);
		tr_names.add("Future Predictions");

		ChartGenerator.getTimeSeriesChart(datasets, tr_names, title);

	}

	/**
	 * Builds two single-series collections, predicted first and then actual, dated by the data
	 * set's pattern dates. Only the actual series length is checked against the set size.
	 */
	public Vector plotData(DataSet dataSet, double[] predicted, double[] series,
			String traintest) {
		int s1 = dataSet.getData().size();
		int s2 = series.length;

		if (s1 != s2) {
			return null;
		}// ~malformed inputs

		Date dt = null;
		Date[] seriesDate = new Date[series.length];

		// Any failure to parse a date prints a message and ends the whole program with exit status
		// 0.
		for (int i = 0; i < s1; i++) {
			try {
				dt = MathUtils.str2date(dataSet.getPattern(i).getDate(),
						FTSAUtils.datePattern);
				seriesDate[i] = dt;
			} catch (Exception e) {
				System.out.println("### duplicate element, date:" + dt + " "
						+ i);
				e.printStackTrace();
				System.exit(0);
			}// ~ catch exception
		}// ~ for

		Vector datasets = new Vector();
		datasets.add(TimeSeriesDataSet.getTimeSeriesDataSet(TimeSeriesDataSet
				.getTimeSeries(predicted, seriesDate, traintest + " Predicted")));
		datasets.add(TimeSeriesDataSet.getTimeSeriesDataSet(TimeSeriesDataSet
				.getTimeSeries(series, seriesDate, traintest + " Series")));
		return datasets;
	}

	/**
	 * Fills one row of perfValues, with indices matching perfNames. Profit figures use the raw
	 * arrays, while every other metric uses copies normalized by Normalizer, so the two groups are
	 * on different scales.
	 */
	public void performanceMetrics(double[] perfValuesForASet, double[] predicted,
			double[] data) {
		PerformanceMetrics pm = new PerformanceMetrics();
		perfValuesForASet[13] = pm.netprofit(data, predicted, 1);
		perfValuesForASet[14] = pm.buyAndHold(0, 10, data, predicted, 1);
		perfValuesForASet[15] = pm.meanProfitPerTradingDay(data, predicted, 1);
		Normalizer normalizer = new Normalizer();
		// Reassigning the parameters means the price-to-return branch below also works from the
		// normalized values.
		predicted = normalizer.normalize(predicted, 1);
		data = normalizer.normalize(data, 1);
		perfValuesForASet[0] = pm.hitrate(data, predicted);
		perfValuesForASet[1] = pm.hitratepositive(data, predicted);
		perfValuesForASet[2] = pm.hitratenegative(data, predicted);
		perfValuesForASet[3] = pm.hitrateDirectionalPrediction(data, predicted);
		perfValuesForASet[4] = pm.hitrateForE_Increase(data, predicted);
		perfValuesForASet[5] = pm.hitrateForNaiveReturnPredictor(data);
		perfValuesForASet[6] = pm.mse(data, predicted);
		perfValuesForASet[7] = pm.mae(data, predicted);
		perfValuesForASet[8] = pm.rmse(data, predicted);
		perfValuesForASet[9] = pm.mape(data, predicted);
		perfValuesForASet[10] = pm.corr(data, predicted);
		perfValuesForASet[11] = pm.theilcoefficient(data, predicted, 1);
		perfValuesForASet[12] = pm.theilcoefficientforreturns(data, predicted,
				1);
		perfValuesForASet[16] = pm.r2(data, predicted);
		perfValuesForASet[17] = pm.r2Adjusted(data, predicted, 1);
		/** if working on prices, convert the data to returns */
		if (workingOnPrice) {
			// Prices are first turned into periodic returns, so these figures are taken on changes
			// instead of levels.
			perfValuesForASet[0] = pm.hitrate(Stock2DataSet.price2ret(data,
					Stock2DataSet.PERIODIC_RETURN), Stock2DataSet.price2ret(predicted, Stock2DataSet.PERIODIC_RETURN));
			perfValuesForASet[1] = pm.hitratepositive(Stock2DataSet.price2ret(
					data, Stock2DataSet.PERIODIC_RETURN), Stock2DataSet.price2ret(predicted, Stock2DataSet.PERIODIC_RETURN));
			perfValuesForASet[5] = pm.hitrateForNaiveReturnPredictor(
					Stock2DataSet.price2ret(data, Stock2DataSet.PERIODIC_RETURN));
			perfValuesForASet[2] = pm.hitratenegative(Stock2DataSet
					.price2ret(data, Stock2DataSet.PERIODIC_RETURN), Stock2DataSet
					.price2ret(predicted, Stock2DataSet.PERIODIC_RETURN));
			perfValuesForASet[3] = pm.hitrateDirectionalPrediction(
					Stock2DataSet.price2ret(data, Stock2DataSet.PERIODIC_RETURN), Stock2DataSet
							.price2ret(predicted, Stock2DataSet.PERIODIC_RETURN));
			perfValuesForASet[4] = pm.hitrateForE_Increase(Stock2DataSet
					.price2ret(data, Stock2DataSet.PERIODIC_RETURN), Stock2DataSet
					.price2ret(predicted, Stock2DataSet.PERIODIC_RETURN));
			perfValuesForASet[12] = pm.theilcoefficientforreturns(
					Stock2DataSet.price2ret(data, Stock2DataSet.PERIODIC_RETURN), Stock2DataSet
							.price2ret(predicted, Stock2DataSet.PERIODIC_RETURN), 1);
		}
		if (DEBUG) {
			for (int i = 0; i < perfNames.length; i++) {
			}
		}
	}

	public void printPerformanceCharacteristics() {
		// Three decimal places without a forced leading zero, so 0.56789 prints as .568.
		DecimalFormat dc = new DecimalFormat("#.###");

		log("Performance Criteria\tTrain\tValidation\tTest");
		for (int i = 0; i < perfNames.length; i++) {
			log(perfNames[i] + "\t" + dc.format(perfValues[0][i]) + "\t"
					+ dc.format(perfValues[1][i]) + "\t"
					+ dc.format(perfValues[2][i]));
		}
	}

	/**
	 * Forecasts numForwardPredictions steps beyond the given pattern by feeding each prediction
	 * back in as input. Each step activates the network, then builds the next pattern by dropping
	 * the first input, shifting the rest left and appending the prediction: inputs [a, b, c, d]
	 * with prediction p become [b, c, d, p]. The new pattern's first target is the prediction
	 * itself, and the pattern carries no date.
	 */
	public double[] testNewPredictions(Perceptron p, Pattern lastPatterns,
			int numForwardPredictions) {
		double[] out = new double[numForwardPredictions];
		double error = 0;
		double max = 0;

		Pattern pattern = lastPatterns;

		Random rand = new Random(System.currentTimeMillis());

		for (int ij = 0; ij < numForwardPredictions; ij++) {
			rand.setSeed(ij * System.currentTimeMillis());
			double gaussnoise = rand.nextGaussian();
			double way = 1.0;
			if (rand.nextBoolean())
				way = 1.0;
			else
				way = -1.0;
			double noise = way * gaussnoise * noiseRatio;

			// Only the first network output is used as the step's prediction.
			out[ij] = p.activate(pattern.getInput())[0];

			if (pattern.getOutput()[0] > max)
				max = pattern.getOutput()[0];
			double diff = pattern.getOutput()[0]
					- out[ij];
			double powdif = Math.pow((diff), 2);
			error += powdif;

			// adjust input vector
			double[] inp = pattern.getInput();
			double[] newinp = new double[inp.length];
			for (int i = 1; i < inp.length; i++) {
				newinp[i - 1] = inp[i];
			}
			newinp[inp.length - 1] = out[ij];

			double[] newOut = new double[pattern.getOutput().length];			
			newOut[0] = out[ij];

			Pattern newP = new Pattern();
			newP.setInput(newinp);
			newP.setOutput(newOut);
			pattern = newP;
		}
		
		return out;
	}

	/**
	 * Walks the derived and technical item lists in step and returns only the close prices;
	 * technical must hold at least as many items as derived.
	 */
	public double[] getDerivedReturns(Stock stock) {
		Vector technical = stock.getTechnicalData();
		Vector derived = stock.getDerivedData();

		double[] returns = new double[derived.size()];
		double[] logreturns = new double[derived.size()];
		// If K_RETURN is k, this holds size - k values, and item i lands at i - k; a list shorter
		// than k makes the size negative and throws NegativeArraySizeException.
		double[] kreturns = new double[derived.size() - FTSAConstants.K_RETURN];
		double[] volatility = new double[derived.size()];
		double[] volumeROC = new double[derived.size()];
		double[] highROC = new double[derived.size()];
		double[] lowROC = new double[derived.size()];
		double[] sharestradedROC = new double[derived.size()];
		String[] date = new String[derived.size()];
		double[] close = new double[derived.size()];

		for (int i = 0; i < derived.size(); i++) {
			DerivedDataItem dr = (DerivedDataItem) derived.elementAt(i);
			TechnicalDataItem td = (TechnicalDataItem) technical.elementAt(i);
			

			try {

				// A date formatting failure is printed and leaves that slot null while the loop
				// continues.
				date[i] = (new FTSAUtils()).getDf().format(dr.getDateUp());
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

			if (i >= FTSAConstants.K_RETURN) {
				kreturns[i - FTSAConstants.K_RETURN] = dr.getKReturn();
			}


		}// ~for

		return close;
	}// ~getDerivedReturns

	/**
	 * get output column from data set
	 */
	public double[] getOutputColumn(DataSet dataSet) {
		// Collects the first target value of each pattern, in set order.
		int size = dataSet.getData().size();
		double[] out = new double[size];
		for (int i = 0; i < size; i++) {
			out[i] = dataSet.getPattern(i).getOutput()[0];
		}
		return out;
	}

	/**
	 * print data set to printstream
	 */
	public void printDataSet(double[] data) {
		// One line per value: its index, then the value in the FTSAUtils decimal format.
		DecimalFormat decf = (new FTSAUtils()).getDecf();
		for (int i = 0; i < data.length; i++) {
			log("" + i + ": " + decf.format(data[i]));
		}

	}

	/**
	 * print two columns (both double arrays are expected to be of equal size)
	 * 
	 * @param data
	 * @param data2
	 */
	public void printDataSet(double[] data, double[] data2) {
		// Each value is followed by + when it is higher than the one before and by - otherwise,
		// with the first always +. Values formatted shorter than 8 characters get an extra tab so
		// the columns align, and data2 must be at least as long as data.
		DecimalFormat decf = (new FTSAUtils()).getDecf();
		log("00 \t\tpredicted\t\tactual");
		for (int i = 0; i < data.length; i++) {
			String tab = "\t\t";
			if (decf.format(data[i]).length() < 8)
				tab = "\t\t\t";

			String way = "+";
			String way2 = "+";
			if (i > 0 && data[i] <= data[i - 1])
				way = "-";
			if (i > 0 && data2[i] <= data2[i - 1])
				way2 = "-";

			log("" + i + "\t\t" + decf.format(data[i]) + " " + way + tab
					+ decf.format(data2[i]) + " " + way2);
		}
	}

	/**
	 * print dataset to printstream
	 * 
	 * @param dataSet
	 */
	public void printDataSet(DataSet dataSet) {
		// Prints the outputCount outputs of each pattern, comma-separated, followed by its date.
		int size = dataSet.getData().size();
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < outputCount; j++) {
				lognoln(dataSet.getPattern(i).getOutput()[j] + ",");
			}
			log(dataSet.getPattern(i).getDate());
		}
	}

	/**
	 * Returns the first network output for each pattern in order; the network is only activated
	 * here, never trained.
	 */
	public double[] testP(Perceptron p, DataSet testData) {
		double error = 0;
		int errCount = 0;
		int size = testData.getData().size();
		double[] out = new double[size];
		double max = 0;

		for (int ij = 0; ij < size; ij++) {
			Pattern pattern = testData.getPattern(ij);
			out[ij] = p.activate(pattern.getInput())[0];
			if (pattern.getOutput()[0] > max)
				max = pattern.getOutput()[0];
			double diff = pattern.getOutput()[0] - out[ij];
			double powdif = Math.pow((diff), 2);
			error += powdif;
		}
		return out;
	}

	/**
	 * Half the mean squared error of the first output: two patterns with errors 0.1 and 0.3 give
	 * (0.01 + 0.09) / 2 / 2 = 0.025. An empty set divides 0.0 by 0 and yields NaN.
	 */
	public double testPForError(Perceptron p, DataSet testData) {
		int size = testData.getData().size();
		double[] out = new double[size];
		double error = 0;
		double max = 0;

		for (int ij = 0; ij < size; ij++) {
			Pattern pattern = testData.getPattern(ij);
			out[ij] = p.activate(pattern.getInput())[0];
			if (pattern.getOutput()[0] > max)
				max = pattern.getOutput()[0];
			double diff = pattern.getOutput()[0] - out[ij];
			double powdif = Math.pow((diff), 2);
			error += powdif;
		}
		error /= 2;
		error /= testData.getData().size();
		return error;
	}

	/**
	 * Runs epoch passes of online training. After each pass the learning rate decays and the
	 * validation error is measured with the updated weights, so validationError[i] reflects the
	 * state after epoch i; the outputs returned come from the final pass.
	 */
	public double[] train(Perceptron p) {
		double[] out = new double[trainDataSet.getData().size()];
		for (int i = 0; i < epoch; i++) {
			errorIndex = i;
			out = trainEpoch(p);
			p.decayLearningRate();
			validationError[i] = testPForError (p, validationDataSet);
		}
		return out;
	}

	/**
	 * One online pass: each pattern is activated, its squared error summed over all outputs is
	 * added to trainError[errorIndex], and then the network is trained on it. The recorded outputs
	 * and errors therefore come from the weights before that pattern's update.
	 */
	public double[] trainEpoch(Perceptron p) {
		Pattern pattern = null;
		double[] out = new double[trainDataSet.getData().size()];
		for (int j = 0; j < trainDataSet.getData().size(); j++) {
			pattern = trainDataSet.getPattern(j);
			double[] actres = p.activate(pattern.getInput());
			out[j] = actres[0];
			double diff = 0;
			for (int k = 0; k < outputCount; k++) {
				double dif = pattern.getOutput()[k] - actres[k];
				double powdif = dif * dif;
				
				diff += powdif;
			}
			trainError[errorIndex] += diff;
			p.train(pattern.getInput(), pattern.getOutput());
		}// ~ for dataset

		// Halving and dividing by the set size gives half the mean squared error, the same scale
		// testPForError() uses for one output: errors 0.2 and 0.4 on two patterns give (0.04 +
		// 0.16) / 2 / 2 = 0.05.
		trainError[errorIndex] /= 2.0;
		trainError[errorIndex] /= trainDataCount;		
		log("train " + errorIndex + ": " + trainError[errorIndex]);
		return out;
	}

	/**
	 * Plots one point per array element at successive time periods after the current time, so the
	 * x axis counts entries, not real dates.
	 */
	public void plotError(double[] error, String errorString) {
		PlotData pd = new PlotData(errorString);
		pd.setPeriodtitle(errorString);
		Date dt = new Date();

		for (int i = 0; i < error.length; i++) {
			// Each point moves to the start of the period after the previous one.
			dt = new Date(pd.getTimePeriod(dt).next().getStart());
			pd.addItem(dt, error[i]);
		}

		pd.setXaxistitle("Time");
		pd.setYaxistitle("MSE " + errorString);

		pd.plot();

		pd.setSize(500, 300);
		pd.show();

	}

	/**
	 * plot derived data item vectors
	 */
	public void plotData(Stock stock) {
		// Opens three charts for one stock: close price for every technical item, then volatility
		// and log return for derived items from index 1 on. A failing item prints a message and
		// ends the program.
		PlotData pd = new PlotData("Stock");
		pd.setPeriodtitle("Close Price");
		Vector technical = stock.getTechnicalData();
		Vector derived = stock.getDerivedData();
		Date dt = null;
		for (int i = 0; i < technical.size(); i++) {
			try {
				TechnicalDataItem td = (TechnicalDataItem) technical
						.elementAt(i);
				dt = td.getDate();
				pd.addItem(td.getDate(), td.getClose());
			} catch (Exception e) {
				System.out.println("### duplicate element, date:" + dt + " "
						+ i);
				e.printStackTrace();
				System.exit(0);
			}// ~ catch
		}// ~ for

		pd.setXaxistitle("Time");
		pd.setYaxistitle("Close Price");
		pd.plot();
		pd.setSize(500, 300);
		pd.show();

		pd = new PlotData("Stock");
		pd.setPeriodtitle("Volatility");

		for (int i = 1; i < derived.size(); i++) {
			try {
				DerivedDataItem dd = (DerivedDataItem) derived.elementAt(i);
				pd.addItem(dd.getDateUp(), dd.getVolatility());
			} catch (Exception e) {
				System.out.println("### duplicate element, date:" + dt + " "
						+ i);
				e.printStackTrace();
				System.exit(0);
			}// ~ catch
		}// ~ for

		pd.setXaxistitle("Time");
		pd.setYaxistitle("Volatility");
		pd.plot();
		pd.setSize(500, 300);
		pd.show();

		pd = new PlotData("Stock");
		pd.setPeriodtitle("Log Return");

		for (int i = 1; i < derived.size(); i++) {
			try {
				DerivedDataItem dd = (DerivedDataItem) derived.elementAt(i);
				pd.addItem(dd.getDateUp(), dd.getLogReturn());
			} catch (Exception e) {
				System.out.println("### duplicate element, date:" + dt + " "
						+ i);
				e.printStackTrace();
				System.exit(0);
			}// ~ catch
		}// ~ for

		pd.setXaxistitle("Time");
		pd.setYaxistitle("Log Return");
		pd.plot();
		pd.setSize(500, 300);
		pd.show();

	}

	/**
	 * plot the results of prediction vs. actual
	 */
	public void plotData(DataSet dataSet, double[] data, double[] data2) {
		// Charts predicted against actual for one set. Only data is checked against the set size,
		// the Actual series starts at index 1, and a date that fails to parse ends the program.
		PlotData pd = new PlotData("Comparison");
		pd.setPeriodtitle("Predicted");
		int s1 = dataSet.getData().size();
		int s2 = data.length;

		if (s1 != s2) {
			return;
		}// ~malformed inputs

		Date dt = null;

		for (int i = 0; i < s1; i++) {
			try {
				dt = MathUtils.str2date(dataSet.getPattern(i).getDate(),
						FTSAUtils.datePattern);
				pd.addItem(dt, data[i]);
			} catch (Exception e) {
				System.out.println("### duplicate element, date:" + dt + " "
						+ i);
				e.printStackTrace();
				System.exit(0);
			}// ~ catch exception
		}// ~ for

		// Later addItem calls go into the Actual series.
		pd.insertSeries("Actual");

		for (int i = 1; i < s1; i++) {
			try {
				dt = MathUtils.str2date(dataSet.getPattern(i).getDate(),
						FTSAUtils.datePattern);
				pd.addItem(dt, data2[i]);
			} catch (Exception e) {
				System.out.println("### duplicate element, date:" + dt + " "
						+ i);
				e.printStackTrace();
				System.exit(0);
			}// ~ catch
		}// ~ for

		pd.setXaxistitle("Time");
		pd.setYaxistitle("Comparison over Test Set");

		pd.plot();
		pd.setSize(500, 300);
		pd.show();

	}

}
