/*
 * Builds a windowed data set of market series, trains an RBFNetwork as a regression model in
 * mixture-of-experts or RBF mode, and reports how well it predicts the XU100 close series. learn
 * drives the whole flow: getDataSet loads and selects the series, fillDataSets splits them, and an
 * optional search adds one hidden unit at a time while validation error keeps falling, keeping the
 * best network. The chosen network is then scored on train, validation and test sets, first on
 * denormalized prices and then on continuously compounded returns. Results go to text files,
 * charts and the log, along with a rolling forecast of a few future steps. Shared fields carry
 * state between steps: trainError and validationError are indexed by epoch, perfValues rows 0, 1
 * and 2 hold train, validation and test metrics, and workingOnPrice changes how performanceMetrics
 * judges direction.
 */
package edu.elnotra.cmpe.ftsa.prediction;

import com.jrefinery.data.TimeSeriesCollection;

import edu.elnotra.cmpe.ftsa.chart.ChartFrame;
import edu.elnotra.cmpe.ftsa.chart.ChartGenerator;
import edu.elnotra.cmpe.ftsa.chart.ChartPlotter;
import edu.elnotra.cmpe.ftsa.chart.PatternChartFactory;
import edu.elnotra.cmpe.ftsa.chart.TimeSeriesDataSet;
import edu.elnotra.cmpe.ftsa.chart.XYDataSet2;
import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.data.StockSeriesSet;
import edu.elnotra.cmpe.ftsa.io.FTSADataSetDivisor;
import edu.elnotra.cmpe.ftsa.io.Stock2DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetDivisor;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetReader;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;
import edu.elnotra.cmpe.ftsa.neural.models.Perceptron;
import edu.elnotra.cmpe.ftsa.neural.models.rbf.RBFNetwork;
import edu.elnotra.cmpe.ftsa.neural.reader.MoEDataSetReader;
import edu.elnotra.cmpe.ftsa.neural.reader.MoEDataSetReader2;
import edu.elnotra.cmpe.ftsa.statistics.kmeans.Block;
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
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class MoEPredictor2 {
	/**
	 * Number of full train-and-evaluate passes in learn; also sizes the first dimension of the
	 * per-run output arrays and appears in the log file name, so set it before learn.
	 */
	private int totalruns = 1;
	/**
	 * In the shown code this and momentumRate only feed the log file name built by setLogOut.
	 */
	private double learningDecayRate = 0.95;
	private double momentumRate = 0.01;
	/**
	 * Passed to RBFNetwork together with ten times its value as a second rate, e.g. 0.0001 and
	 * 0.001.
	 */
	private double learningRate = 0.0001;
	/**
	 * In the hidden-unit search, an improvement in validation error smaller than this ends the
	 * search once more than three improving steps have been seen.
	 */
	private static final double STOPPING_ERROR_THRESHOLD = 0.001;
	private static final int RNN = 3;
	private static final int MLP = 2;
	private static final int SLP = 1;

	public static String logFileName = "log_moe_cmpe544.txt";
	/**
	 * Also the length of trainError and validationError; change it through setEpoch so those
	 * arrays are reallocated to match.
	 */
	private int epoch = 20;
	/**
	 * Mode handed to RBFNetwork; setLogOut also uses it to choose the "RBF_" or "MoE_" log name
	 * prefix.
	 */
	private int activePerceptron = RBFNetwork.MIXTUREOFEXPERTS;
	private int problemType = 1;
	/**
	 * File stream behind log(String) and logNoLine; stays null when the log file cannot be opened,
	 * and those methods then retry setLogOut instead of writing.
	 */
	public PrintStream logOut = null;
	/**
	 * Elapsed milliseconds; learn first stores each run's time here and finally the total time,
	 * which getDuration returns.
	 */
	long duration = 0;
	public boolean showTrain = true;
	public boolean showTest = true;
	public boolean showLearned = true;
	public boolean showCenters = true;
	public boolean showAxisValues = true;
	public boolean showErrorPlot = true;
	private Vector errorTable = null;
	/**
	 * Created by getDataSet; getPerceptron later casts it and points its data at the training set,
	 * so getDataSet must run before any network is built.
	 */
	private MoEDataSetReader fdsr = null; 
	private Stock stock = null;


	private DataSet trainDataSet, validationDataSet, testDataSet;

	/**
	 * These counts are filled by fillDataSets; trainDataCount is also the divisor of each epoch's
	 * training error.
	 */
	private int testDataCount = 0;
	private int validationDataCount = 0;    	    
	private int trainDataCount = 0;

	/**
	 * Number of lagged copies of the windowed series; testNewPredictions also uses it to find the
	 * close lag keys to shift.
	 */
	private int windowSize = 3;
	/**
	 * Computed once from the initial windowSize; getPerceptron overwrites it with the real input
	 * length of the first training pattern.
	 */
	public int inputCount = windowSize+0; 
	private int outputCount = 1; 

	/**
	 * Only element 0 is read. The search in learn replaces this field with new one-element arrays
	 * instead of writing into the old one, so a saved reference keeps its old count.
	 */
	public int[] hiddensCount = {3}; 	
	public boolean validateHiddenUnits = true; 
	/**
	 * Copied from hiddensCount[0] here and in setHiddenCount.
	 */
	private int numberOfCenters = hiddensCount[0];

	private int validationType = 1;

	/**
	 * Both arrays are indexed by epoch number and hold one error per epoch; learn may swap them
	 * for clones saved from the best candidate network.
	 */
	double trainError[] = new double[epoch];
	double validationError[] = new double[epoch];
	double testError = 0;

	/**
	 * Epoch currently being trained; train sets it before trainEpoch writes trainError at this
	 * index.
	 */
	int errorIndex = 0;

	private String dateAfter = "01/01/2001";
	/**
	 * Taken from windowSize when the object is built, so setWindowSize does not change it; it must
	 * not exceed the test set size, because learn reads that many trailing test outputs.
	 */
	private int numForwardPredictions = windowSize;
	/**
	 * Scales the Gaussian noise value computed on each forecast step.
	 */
	private double noiseRatio = 0.005;

	// charting options
	boolean showCandleStick = false;
	/**
	 * Flags read by drawCharts.
	 */
	boolean showDerivedData = false;
	boolean showTimeSeries = false;

	/**
	 * Turns on the printed comparisons of predicted and actual values and of the forecasts.
	 */
	boolean DEBUG = true;

	/**
	 * Both are set by getDataSet; the key order of s2dataset's input table fixes the layout of
	 * every input vector, which testNewPredictions relies on.
	 */
	StockSeriesSet seriesSet = null;
	Stock2DataSet s2dataset = null;
	/**
	 * Passed to the data reader as the loaded range and written in the saveToFile title.
	 */
	String startDate = "01-JAN-2001";
	String endDate = "01-FEB-2002";

	// parameters
	int lazyCountLimit = 5;

	/**
	 * Each name's position is the index performanceMetrics writes for that metric, and
	 * printPerformanceCharacteristics prints them in this order; the two entries without index
	 * comments sit at 16 and 17.
	 */
	String perfNames[] = {
			"hit rate", //0 
			"positive hit rate",//1
			"negative hit rate",//2
			"directional hit rate,H0 = Hr / Hn, > 1 for real predictive power",//3
			"Hit Rate - E-Increase Benchmark, Hrc = Hr/Hc < 1 means worse than E-Increase, increasing trend.",//4
			"Hit Rate - Naive Return Predictor Benchmark", //5
			"mean square error", //6
			"mean absolute error", //7
			"root mean square error",//8
			"mean absolute prediction error",//9
			"correlation", //10
			"theil coefficient benchmark, Tc > 1 means this is worse than the naive predictor.",//11 
			"theil coefficient for returns benchmark,Tr > 1 means this is worse than the naive returns predictor.",//12 
			"net profit",//13
			"buy and hold", //14
			"mean profit per trade", //15
			"R2",
			"R2 Adjusted"
	};
	/**
	 * Row 0 holds train metrics, row 1 validation and row 2 test; each performanceMetrics call
	 * overwrites a whole row, so printing shows whichever pass ran last.
	 */
	double perfValues[][] = new double[3][perfNames.length];
	/**
	 * While true, performanceMetrics recomputes the hit-rate metrics on periodic returns; learn
	 * sets it false after the price pass so the return pass uses the values as given.
	 */
	boolean workingOnPrice = true;

	/**
	 * Raw, unpadded output series set by selectInputOutputData; its max and min are the bounds
	 * learn passes to denormalize2.
	 */
	double outputCol[] = null;

	/**
	 * The argument is not read; this only opens the log, so the caller can use setters and must
	 * then call learn itself.
	 */
	public MoEPredictor2(int x){
		new FTSAConstants();
		init();
	}

	/**
	 * Runs the whole pipeline at once, so setters called afterwards have no effect on this run.
	 */
	public MoEPredictor2(){
		new FTSAConstants();
		init();
		learn();
	}

	public static void main(String[] args) {
		new MoEPredictor2();
	}
    
    /**
     * The steps must run in this order: the reader loads the range, selectInputOutputData fills
     * s2dataset's input and output tables, and only then does process turn those tables into
     * patterns.
     */
    public DataSet getDataSet(){
    	fdsr = new MoEDataSetReader2(windowSize, startDate, endDate);
    	fdsr.init();
    	// getSd and getSeriesSet are only reached through the MoEDataSetReader2 type, hence the
    	// casts.
    	s2dataset =((MoEDataSetReader2)fdsr).getSd(); 
    	seriesSet = ((MoEDataSetReader2)fdsr).getSeriesSet();
    	
    	selectInputOutputData(s2dataset);
    	
    	fdsr.setData(s2dataset.process(s2dataset.getIn(), s2dataset.getOut()));
    	return fdsr.getData();
    	
    }  
	
    /**
     * Looks the key up in the raw series table; Hashtable.get gives null for an unknown key.
     */
    public double[] getOutputColumn(String key){		
		return (double[])seriesSet.getDataSeries().get(key);
	}
    
    public DataSetReader getDataSetReader(){    	    			
    	return fdsr;
    }

    /**
     * Makes two passes over the series keys. The first finds the XU100 close series, whose length
     * every other series is padded to. A key counts as that close series when it contains "XU100"
     * and its first "close" ends the key: "XU100.close" has length 11 and "close" at index 6, and
     * 6 + 5 = 11. A key without "close" gives -1 + 5 = 4, which can never equal the length of a
     * key holding "XU100". If no such key exists, close stays null and the first padding call
     * fails with a NullPointerException.
     */
    public void selectInputOutputData(Stock2DataSet s2d){
    	Hashtable dataSeries = s2d.getSeriesSet().getDataSeries();    	
    	s2d.getSeriesSet().getDataNames();
    	Enumeration enumeration = dataSeries.keys();
    	
    	double[] close = null;
    	// Only the first matching key is used, so the loop stops there.
    	while (enumeration.hasMoreElements()) {
    		String key = (String) enumeration.nextElement();    				    		
    		int size = ((double[])dataSeries.get(key)).length;
    		if ((key.indexOf("XU100")>-1) && 
    			(key.indexOf("close")+5 == key.length())){
    			close = ((double[])dataSeries.get(key));
    			break;    				    				    				
    		}
    	}
    	System.out.println("window size: "+this.windowSize);
    	// The first loop used up the enumeration, so a fresh one restarts from the first key.
    	enumeration = dataSeries.keys();
    	
    	// A key can match more than one test below; the XU100 close key is added both as windowed
    	// input and as the output series. Columns enter in Hashtable key order, not in the order
    	// of these tests.
    	while (enumeration.hasMoreElements()) {
    		String key = (String) enumeration.nextElement();    				    		
    		int size = ((double[])dataSeries.get(key)).length;

    		if ((key.indexOf("XU100")>-1) && 
        			(key.indexOf("close")+5 == key.length())){
    			close = ((double[])dataSeries.get(key));
    			double[] x = Stock2DataSet.padding(((double[])dataSeries.get(key)), close.length);
    			// Adds windowSize lagged copies; testNewPredictions expects them in the input
    			// table as key+0 through key+(windowSize-1), with 0 the newest.
    			s2d.addWindowedSeriesToInputSeries(key, x, windowSize);
        	}
    		
    		// USD sell series are windowed like the close series; the tests below add single,
    		// unlagged columns.
    		if ((key.indexOf("USD")>-1) &&
    				(key.indexOf("sell")>-1)){
    			double[] d = ((double[])dataSeries.get(key));
    			s2d.addWindowedSeriesToInputSeries(key, Stock2DataSet.padding(d, close.length), windowSize);
    		}
    		if ((key.indexOf("XU100")>-1) &&
    				(key.indexOf("low")>-1)){
    			double[] d = ((double[])dataSeries.get(key));
    			s2d.addSeriesToInputSeries(key, Stock2DataSet.padding(d, close.length));
    		}    		
    		
    		if ((key.indexOf("USD")>-1) &&
    				(key.indexOf("buy")>-1)){
    			double[] d = ((double[])dataSeries.get(key));
    			s2d.addSeriesToInputSeries(key, Stock2DataSet.padding(d, close.length));
    		}
    		// banka parasi piyasasi
    		if ((key.indexOf("BANKAPARAPIYASASI")>-1) &&
    				(key.indexOf("bpp")>-1)){
    			double[] d = ((double[])dataSeries.get(key));
    			s2d.addSeriesToInputSeries(key, Stock2DataSet.padding(d, close.length));
    		}
    		// m2
    		if ((key.indexOf("M2")>-1) &&
    				(key.indexOf("series1")>-1)){
    			double[] d = ((double[])dataSeries.get(key)); 
    			s2d.addSeriesToInputSeries(key, Stock2DataSet.padding(d, close.length));
    		}
    		if ((key.indexOf("FAIZ")>-1) &&
    				(key.indexOf("series1")>-1)){
    			double[] d = ((double[])dataSeries.get(key));
    			s2d.addSeriesToInputSeries(key, Stock2DataSet.padding(d, close.length));
    		}
    		
    		// The padded copy becomes the training target, while outputCol keeps the unpadded raw
    		// column for the denormalization bounds.
    		if ((key.indexOf("XU100")>-1) && 
    				(key.indexOf("close")+5 == key.length())){
    			double[] x = Stock2DataSet.padding(((double[])dataSeries.get(key)), close.length);    				
    			outputCol =  getOutputColumn(key); 
				workingOnPrice = true; 
				s2d.addSeriesToOutputSeries(key, x);
    		}
    	}
    }
    /**
     * Reparses a date from pattern f1 into pattern f2, e.g. "01/15/2001" with MM/dd/yyyy becomes
     * "15-Jan-2001" under dd-MMM-yyyy in an English locale; any parse failure yields the string
     * "null".
     */
    public String changeDateFormat(String date,String f1,String f2) {
        try {
    		SimpleDateFormat sdf = new SimpleDateFormat(f1);
    		SimpleDateFormat sdf1 = new SimpleDateFormat(f2); 
    		return sdf1.format(sdf.parse(date));
        }catch (Exception ex) { return "null";} 
	}    
    	
    /**
     * Writes one tab-separated row per pattern: date, actual value, prediction, and the residual
     * actual minus predicted (105 and 103 give 2). Dates are read by index from the matching data
     * set, so each array must be no longer than its set. Train rows come first, then validation,
     * then test. Any exception is swallowed, which can leave a partly written file.
     */
    public void saveToFile(double[] train, double[] trainactual, double[] validation, double[] validationactual, double[] test, double[] testactual, String filename) {
    	double[] act = new double[train.length+validation.length+test.length];
    	double[] predicted = new double[train.length+validation.length+test.length];
    	
    	Vector data = s2dataset.getDataset().getData();
    	System.out.println("size data:"+predicted.length+" vector size:"+data.size());
    	
    	System.out.println("test size data:"+testDataSet.getData().size());
    	System.out.println("vld size data:"+validationDataSet.getData().size());
    	System.out.println("train size data:"+trainDataSet.getData().size());
    	System.out.println("total size data:"+(trainDataSet.getData().size()+validationDataSet.getData().size()+testDataSet.getData().size()));
    	
    	String f1="MM/dd/yyyy",f2="dd-MMM-yyyy";
		System.out.println("writing results to nnreturns.txt");
		
		try {
			FileWriter fw = new FileWriter (new File(filename));
			String title = null,columns;
       
			// startDate is a field set at construction, so the first title is the one used.
			if (startDate != null)
				title = "NN Returns from " + startDate + " to " + endDate + "\n";
			else
				title = "NN Returns " + "\n";

			columns = "date	truereturns	nnreturns	residuals" + "\n";
			fw.write(title);
			fw.write(columns);
			
			String s;
			for (int i = 0; i < train.length; i++) {
				s = changeDateFormat(trainDataSet.getPattern(i).getDate(),f1,f2) + "	" + trainactual[i] + "	" + train[i] + "	" + (trainactual[i] - train[i]) + "\n";
				fw.write(s);				
				act[i] = trainactual[i];
				predicted[i] = train[i]; 
			}
			// j is the offset of the current set in the combined act and predicted arrays: first
			// the train length, then plus the validation length.
			int j = train.length;
			for (int i = 0; i < validation.length; i++) {
				s = changeDateFormat(validationDataSet.getPattern(i).getDate(),f1,f2) + "	" + validationactual[i] + "	" + validation[i] + "	" + (validationactual[i] - validation[i]) + "\n";
				fw.write(s);
				act[i + j] = validationactual[i];
				predicted[i + j] = validation[i];
			}
			j += validation.length;
			for (int i = 0; i < test.length; i++) {
				s = changeDateFormat(testDataSet.getPattern(i).getDate(),f1,f2) + "	" + testactual[i] + "	" + test[i] + "	" + (testactual[i] - test[i]) + "\n";
				fw.write(s);
				act[i + j] = testactual[i];
				predicted[i + j] = test[i];
			}
			fw.flush();
			fw.close();
		} catch (Exception ex) {
        }
    }
    
    /**
     * Only opens the log; data loading happens in learn.
     */
    public void init() {    	
		setLogOut();		
	}
    
    /**
	 * Log the input in console
	 */
	public void log(Object o) {
		System.out.println(o);
	}
	
	public void lognoln(Object o) {
		System.out.print(o);
	}
	/**
	 * Prepare train test validation datasets.
	 */	
	public void fillDataSets(DataSet dataset) {	
		// Splits the loaded set into test, validation and training sets and caches their sizes for
		// learn and trainEpoch.
		DataSetDivisor div = new FTSADataSetDivisor(dataset, 1);

		testDataSet = div.getTestDataSet();
		validationDataSet = div.getValidationDataSet();
		trainDataSet = div.getTrainDataSet();

		testDataCount = testDataSet.getData().size();
		validationDataCount = validationDataSet.getData().size();
		trainDataCount = trainDataSet.getData().size();			
	}
	
	/**
	 * Create log file for the settings to compare results later.
	 */	
	public void setLogOut() {
		// With the defaults the name is "MoE_3TR_1_LR_1.0E-4_LDR_0.95_MR_0.01", since Java prints
		// 0.0001 as 1.0E-4.
		String logName = "TR_" + totalruns + 
		"_LR_" + learningRate + "_LDR_"
				+ learningDecayRate + "_MR_" + momentumRate;

		if (activePerceptron == RBFNetwork.RADIALBASISFUNCTION)
			logName = "RBF_" + hiddensCount[0] + logName;
		else 
			logName = "MoE_" + hiddensCount[0] + logName;
		
		try {
			// The cmpe544 directory must already exist; otherwise the exception is caught and
			// logOut stays null.
			logOut = new PrintStream(new FileOutputStream("cmpe544"+File.separator+"log_" + logName + ".txt"));
			log(logName + "\r\n");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Log file is not used");
		}		
	}

	/**
	 * Close log file and prevent any further logging
	 */
	public void close() {
		// If the log was never opened, the NullPointerException is caught and printed.
		try {
			logOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Log the input in the file with a new line 
	 */
	public void log(String str) {
		// With no open log the message is dropped and only a new open is attempted.
		if (logOut != null)
			logOut.println(str);
		else
			setLogOut();
	}

	/**
	 * Log the input in the file without a new line 
	 */
	public void logNoLine(String str) {
		if (logOut != null)
			logOut.print(str);
		else
			setLogOut();
	}	
	
	/**
	 * Each call builds a fresh, untrained network sized from the first training pattern, so an
	 * empty training set fails here. It also redirects the reader's data to the training set
	 * before passing the reader to the network.
	 */
	public Perceptron getPerceptron() {
		MoEDataSetReader rbfdata = (MoEDataSetReader) getDataSetReader();
		rbfdata.setData(trainDataSet);

		inputCount = trainDataSet.getPattern(0).getInput().length;
		outputCount = trainDataSet.getPattern(0).getOutput().length;
		log(" (Input) Features length:" + inputCount);
		log("Output length:" + outputCount);
		
		// initialize p
		return new RBFNetwork(inputCount, hiddensCount[0], outputCount,learningRate , learningRate*10, activePerceptron, RBFNetwork.REGRESSION, rbfdata);
	}
	
	/**
	 * Draws volume rate-of-change and volume charts, then one chart with low, close and high
	 * series whose names are listed in the same order as the data.
	 */
	public void lowPriceHighChart(){
		TimeSeriesDataSet tsdat = new TimeSeriesDataSet(stock);
		ChartGenerator.getTimeSeriesChart(tsdat.getVolumeROCTimeSeries(stock,"Volume ROC"), "Volume ROC");
		ChartGenerator.getTimeSeriesChart(tsdat.getVolumeTimeSeries(stock,"Volume"), "Volume");

		Vector low_price_high = new Vector();					
		low_price_high.add(TimeSeriesDataSet.getTimeSeriesDataSet(tsdat.getLowTimeSeries(stock,"Low")));
		low_price_high.add(TimeSeriesDataSet.getTimeSeriesDataSet(tsdat.getCloseTimeSeries(stock,"Close")));
		low_price_high.add(TimeSeriesDataSet.getTimeSeriesDataSet(tsdat.getHighTimeSeries(stock,"High")));

		Vector low_price_highnames = new Vector();
		low_price_highnames.add("Low");
		low_price_highnames.add("Close");
		low_price_highnames.add("High");
		
		ChartGenerator.getTimeSeriesChart(low_price_high, 
				low_price_highnames, "Low Price High");
		
	}
	
	/**
	 * Each chart is drawn only when its show flag is set.
	 */
	public void drawCharts(){


		if (this.showDerivedData) {
			ChartGenerator.getCombinedChart(stock, "Derived Data");
		}
		int mavgperiod = 15;
		boolean isCandleStick = true;

		if (this.showCandleStick) {
			ChartGenerator.getHighLowTimeSeriesChart(stock, "CandleStick Chart",
						mavgperiod, isCandleStick);
		}
		if (showTimeSeries) {
			////////////////////// time series chart
			ChartGenerator.getTimeSeriesChart(stock, "Time Series Chart");

		}

	}
	
	/**
	 * Each series holds two rows, x (epoch) and y (error). The test error appears as a flat line at
	 * testError[0] across all epochs.
	 */
	public void plotError(double trainError[], double[] validationError, double[] testError){
		// Both error arrays must hold at least epoch entries, or the loop runs past their ends.
		double[][][] errorSeries = new double[3][2][epoch];
		for (int i=0; i<epoch; i++){
			errorSeries[0][0][i] = i;
			errorSeries[0][1][i] = trainError[i];

			errorSeries[1][0][i] = i;
			errorSeries[1][1][i] = validationError[i];

			errorSeries[2][0][i] = i;
			errorSeries[2][1][i] = testError[0];			
		}
		String names[] = {"Train", "Validation", "Test"};
		ChartPlotter plot = new ChartPlotter("Errors Plotted");
		PatternChartFactory fac = new PatternChartFactory();

		XYDataSet2 dataset = new XYDataSet2(errorSeries, names, names);
		plot.setChart(fac.createXYPlot("Errors Plotted", " Epochs","Error", dataset));
		plot.init();
		new ChartFrame(plot.getChartPanel(), "Errors Plotted");

	}
	
	
	/**
	 * Returns without drawing if any of the three vectors is null, which happens when
	 * plotData(DataSet, ...) finds a size mismatch. Names are added in series/predicted pairs per
	 * set, and "Future Predictions" is added last to match the predictions appended last.
	 */
	public void plotData(Vector train, String trains,Vector validation, String valids, Vector test, 
			String tests, TimeSeriesCollection predictions, String title){
		if (train == null || validation == null || test == null) 
			return;
			Vector tr_names = new Vector();
			tr_names.add(trains+" Series");
			tr_names.add(trains+" Predicted");

			tr_names.add(valids+" Series");
			tr_names.add(valids+" Predicted");

			tr_names.add(tests+" Series");
			tr_names.add(tests+" Predicted");
			
			Vector datasets=new Vector();
			for (int i=0; i<train.size(); i++){
				datasets.add(train.elementAt(i) );				
			}
			for (int i=0; i<validation.size(); i++){
				datasets.add(validation.elementAt(i) );				
			}
			for (int i=0; i<test.size(); i++){
				datasets.add(test.elementAt(i) );				
			}
			datasets.add(predictions);
			tr_names.add("Future Predictions");			
			
			ChartGenerator.getTimeSeriesChart(datasets, 
											tr_names, title);
	}
	
	/**
	 * Returns null when the series length differs from the set size; otherwise it returns two time
	 * series, predicted first and actual second, dated by the set's patterns. A date that fails to
	 * parse ends the program through System.exit(0).
	 */
	public Vector plotData(DataSet dataSet, double predicted[], double series[], String traintest){
		
		int s1 = dataSet.getData().size();
		int s2 = series.length;
		if (s1!=s2) 
			return null;
		
		Date dt = null;  
		Date[] seriesDate = new Date[series.length];				

		for (int i=0; i < s1 ; i++){
			try { 
				dt = MathUtils.str2date(dataSet.getPattern(i).getDate(),FTSAUtils.datePattern);
				seriesDate[i] = dt;
			} catch (Exception e) {
				System.out.println("### duplicate element, date:"+dt+" "+i);
				e.printStackTrace();
				System.exit(0);
			}						
		}							
		Vector datasets = new Vector();
		datasets.add( TimeSeriesDataSet.getTimeSeriesDataSet( TimeSeriesDataSet.getTimeSeries(predicted, seriesDate, traintest+" Predicted")) );
		datasets.add( TimeSeriesDataSet.getTimeSeriesDataSet( TimeSeriesDataSet.getTimeSeries(series, seriesDate, traintest+" Series")) );
		
		return datasets;		
	}
	
	/**
	 * Teach the neural network for the given number of runs
	 * Test after each run
	 * Show the error plot and log the results  
	 */    
	public void learn() {
		// start times the whole method, startx the current run.
		long start, startx, end, endloc;
		start = System.currentTimeMillis();
		startx = start;
		DataSet dataSet = null;		
		
		// These rows are later replaced by the arrays testP returns, so their sizes here, which
		// are zero before the first fillDataSets, do not limit them.
		double[][] trainOut = 
			new double[totalruns][trainDataCount];

		double[][] validationOut = 
			new double[totalruns][validationDataCount];
		
		double[][] testOut = 
			new double[totalruns][testDataCount];				
		
		double[] errors = new double[epoch];		
		// The data must be loaded and split before the first getPerceptron call, which reads the
		// training set.
		dataSet = getDataSet();
		fillDataSets(dataSet);

		log("Datasets are ready ... Initializing the process ...");
		for (int i = 0; i < totalruns; i++) {
			// Starting at vldError 1 and minVldError 1 means a candidate is kept only once its
			// validation error falls below 1. The first candidate compares against oldVldError 1,
			// so any error under 1 counts as an improvement and is kept.
			double vldError = 1;
			Perceptron p = null;
			// select hidden layer size
			int[] selectedHiddensCount = hiddensCount; 
			double oldVldError = vldError+1, minVldError = 1;
			boolean go = true;
			int lazycnt = 0, stopcnt = 0;
			// the kept network's train and validation outputs and error curves
			double[][] kept = null;
			// Search for the hidden unit count: train a candidate, compare its validation error
			// with the previous candidate's, then add one unit and repeat.
			if(validateHiddenUnits) {				
				while (go) { 
					Perceptron candidate = getPerceptron(); 
					log(candidate + " ready for the number of hidden units "+ hiddensCount[0]);

					candidate.setPerceptronType(Perceptron.REGRESSION); 
					log("Start Training");
					train(candidate, trainDataSet, validationDataSet);
					log("End Training");

					log("Test with Training data set");
					// These rows hold each candidate's outputs in turn; after the loop they are
					// restored from the kept snapshot.
					trainOut[i] = testP(candidate, trainDataSet);
	
					log("Test with Validation data set");
					validationOut[i] = testP(candidate, validationDataSet);				
	
					double trError = testPForError(candidate, trainDataSet);
					oldVldError = vldError;
					vldError = testPForError(candidate, validationDataSet);				
					System.out.println("hidden units:"+hiddensCount[0]+" validation set error:	"+vldError+" tr error:	"+trError+" lazycnt: "+lazycnt );

					// On no improvement the search stops after a jump above 0.3, or once lazycnt
					// exceeds lazyCountLimit. With the limit of 5 and no reset of lazycnt, the
					// seventh non-improving step stops it.
					if (vldError - oldVldError >= 0 ){
						if (vldError - oldVldError > 0.3 || lazycnt > lazyCountLimit)						
							go = false;
						else 
							lazycnt++;         						
					}else {
						// Clones are needed because training the next candidate overwrites
						// trainError and validationError in place.
						if (minVldError > vldError) {
							minVldError = vldError; 
							p = candidate; 
							selectedHiddensCount = hiddensCount; 
							kept = new double[][] { trainOut[i], validationOut[i], trainError.clone(), validationError.clone() };
						}
						// tolerate a non decreasing sequence etc.
						go = true;
						// For example, going from 0.0500 to 0.0495 differs by 0.0005, below 0.001,
						// and ends the search if stopcnt is already above 3.
						double dif = vldError - oldVldError;
						double absdif = Math.abs(dif);
						if (absdif < (STOPPING_ERROR_THRESHOLD) && stopcnt>3) 
							go = false;
						else stopcnt++;
					}           				
					
					// Assigning a new array leaves selectedHiddensCount pointing at the kept
					// candidate's count.
					hiddensCount = new int[]{hiddensCount[0] + 1};
				}
				hiddensCount = selectedHiddensCount;
				// kept is null when no candidate's error dropped below 1; then p is still null,
				// hiddensCount is back to the starting array, and the block below trains a network
				// of that size.
				if (kept != null) {
					trainOut[i] = kept[0]; validationOut[i] = kept[1]; trainError = kept[2]; validationError = kept[3];
				}
				System.out.println("hidden units:"+hiddensCount[0]);
				log("selected number of hidden units:"+hiddensCount[0]);
			}
			// Also the only training path when validateHiddenUnits is false.
			if (p== null) { 				
				p = getPerceptron();										
				p.setPerceptronType(Perceptron.REGRESSION); 
				
				log("Start Training");
				train(p, trainDataSet, validationDataSet);
				log("End Training");

				log("Test with Training data set");
				trainOut[i] = testP(p, trainDataSet);
	
				log("Test with Validation data set");
				validationOut[i] = testP(p, validationDataSet);				
	
				double trError = testPForError(p, trainDataSet);
				oldVldError = vldError;
				vldError = testPForError(p, validationDataSet);				
				System.out.println("Actual ---> hidden units:"+hiddensCount[0]+" validation set error:	"+vldError+" tr error:	"+trError );
			}											
			log("Test on the Test data set");
			testOut[i] = testP(p, testDataSet);
			testError = testPForError(p, testDataSet);   		
			double[] tErr = {testError};    		

			// These are the normalized targets read from the patterns, aligned index by index with
			// the testP outputs.
			double[] actualOut = getOutputColumn(testDataSet);
			double[] vldActualOut = getOutputColumn(validationDataSet);
			double[] tractualOut = getOutputColumn(trainDataSet);

			double[] ret = outputCol;
			
			log("Test Started");
			// The "normalized" arrays hold denormalize2 results, using the max and min of the raw
			// close column as bounds.
			double[] normalizedTestOut = MathUtils.denormalize2(testOut[i], MathUtils.getMax(ret), MathUtils.getMin(ret));
			double[] normalizedActualOut = MathUtils.denormalize2(actualOut, MathUtils.getMax(ret), MathUtils.getMin(ret));
			if (DEBUG) 	printDataSet(normalizedTestOut, normalizedActualOut);
			
			log("Test Finished");
			// workingOnPrice is still true here, so the hit-rate metrics for this pass are
			// computed on periodic returns.
			performanceMetrics(perfValues[2], testOut[i], actualOut);

			log("Validation Started");
			
			double[] normalizedVldOut = MathUtils.denormalize2(validationOut[i], MathUtils.getMax(ret), MathUtils.getMin(ret));
			double[] normalizedVldActualOut = MathUtils.denormalize2(vldActualOut, MathUtils.getMax(ret), MathUtils.getMin(ret));
			log("Validation Finished");
			performanceMetrics(perfValues[1], validationOut[i], vldActualOut);
					

			log("Train Started");
			
			double[] normalizedTrainOut = MathUtils.denormalize2(trainOut[i], MathUtils.getMax(ret), MathUtils.getMin(ret));
			double[] normalizedTrainActualOut = MathUtils.denormalize2(tractualOut, MathUtils.getMax(ret), MathUtils.getMin(ret));

			log("Train Finished");
			performanceMetrics(perfValues[0], trainOut[i], tractualOut);
			
			// make new predictions for n window size
			double[] lastNPred = new double[numForwardPredictions];
			double[] lastN = new double[numForwardPredictions];			
			int ycnt = 0;
			// Starts at length minus numForwardPredictions, so the test set must hold at least
			// that many patterns.
			for (int yi=normalizedTestOut.length-numForwardPredictions; yi < normalizedTestOut.length; yi++){
				lastNPred[ycnt] = normalizedTestOut[yi];
				lastN[ycnt++] = normalizedActualOut[yi];							
			}
			
			// calculate new n prices				
			DataSet lastDataSet = testDataSet;
			int testSize = lastDataSet.getData().size();
			Pattern lastPattern = lastDataSet.getPattern(testSize-1);
			
			// The forecast starts from the last test pattern and feeds each prediction back as the
			// newest close lag.
			double[] newOut = testNewPredictions(p, lastPattern, numForwardPredictions);
			log("New Predictions Started");		
			double[] normalizedNewPOut = MathUtils.denormalize2(newOut, MathUtils.getMax(ret), MathUtils.getMin(ret));
			log("New Predictions Finished");		
			
			if (DEBUG)
			{
				log("	forecast using forecast	predicted by nn	true returns");
				
				for(int ni=0; ni < newOut.length; ni++ )
						log(""+normalizedNewPOut[ni]);
			}
			printPerformanceCharacteristics();

			// This local hides the startDate field; it stays null if the last pattern's date
			// cannot be parsed.
			Date startDate = null;
			try{
				startDate = new FTSAUtils().getDf().parse(lastPattern.getDate());
			}catch(Exception ex){ ex.printStackTrace();}
			
			// Each price array becomes continuously compounded returns, and padding then lengthens
			// it by one; plotData only accepts the result if that length equals the set size.
			double[] tr1 = Stock2DataSet.price2ret(normalizedTrainOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			tr1 = Stock2DataSet.padding(tr1, tr1.length+1);
			
			double[] tr2 = Stock2DataSet.price2ret(normalizedTrainActualOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			tr2 = Stock2DataSet.padding(tr2, tr2.length+1);
			
			double[] te1 = Stock2DataSet.price2ret(normalizedTestOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			te1 = Stock2DataSet.padding(te1, te1.length+1);
			
			double[] te2 = Stock2DataSet.price2ret(normalizedActualOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			te2 = Stock2DataSet.padding(te2, te2.length+1);
			
			double[] vl1 = Stock2DataSet.price2ret(normalizedVldOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			vl1 = Stock2DataSet.padding(vl1, vl1.length+1);
			
			double[] vl2 = Stock2DataSet.price2ret(normalizedVldActualOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			vl2 = Stock2DataSet.padding(vl2, vl2.length+1);
			
			double[] ne1 = Stock2DataSet.price2ret(normalizedNewPOut, Stock2DataSet.CONTINUOUSLY_COMPOUNDING_RETURN);
			ne1 = Stock2DataSet.padding(ne1, ne1.length+1);
			
			if (DEBUG)
			{
				log("	forecast using forecast returns	predicted by nn	true returns");
				
				for(int ni=0; ni < ne1.length; ni++ )
						log(""+ne1[ni]);
			}

			// On the first run both the price file and the return file are written; on later runs
			// workingOnPrice is already false, and the price arrays go to moe_nnreturns.txt.
			if (workingOnPrice) 
			{
				saveToFile(normalizedTrainOut, normalizedTrainActualOut, normalizedVldOut, normalizedVldActualOut, normalizedTestOut, normalizedActualOut,"moe_nnprices.txt");
					saveToFile(tr1, tr2, vl1, vl2, te1, te2,"moe_nnreturns.txt");
			}					
			else 
			{
				saveToFile(normalizedTrainOut, normalizedTrainActualOut, normalizedVldOut, normalizedVldActualOut, normalizedTestOut, normalizedActualOut,"moe_nnreturns.txt");					
			}
			// Stays false for all later runs, so their price metrics also skip the return-based
			// hit rates.
			workingOnPrice = false;
			log("Performance for Returns");
			// These calls overwrite the price metrics in all three rows with return metrics.
			performanceMetrics(perfValues[0], tr1, tr2); 
			performanceMetrics(perfValues[1], vl1, vl2);
			performanceMetrics(perfValues[2], te1, te2);
			
			
			if (DEBUG)
			{
				log("returns for test predicted vs. actual");
				printDataSet(te1, te2);
				
				log("returns for forecasts predicted vs. predicted");
				printDataSet(ne1, ne1);
			}
			printPerformanceCharacteristics();
			
			// plot the series
			plotData(trainDataSet, tr1, tr2, "Train"); 
			plotData(validationDataSet, vl1, vl2, "Validation");
			plotData(testDataSet, te1, te2, "Test");
			// real series
			Vector tr_v = plotData(trainDataSet, normalizedTrainOut, normalizedTrainActualOut, "Train"); 
			Vector vld_v = plotData(validationDataSet, normalizedVldOut, normalizedVldActualOut, "Validation");
			Vector test_v= plotData(testDataSet,normalizedTestOut, normalizedActualOut, "Test");
			
			java.text.DecimalFormat df = new java.text.DecimalFormat("###.#######");						
			
			String title = " TR:" + totalruns + 
			" LR:" + df.format(learningRate) + " Epochs:" + epoch ;
			title = title + " # of hidden units:" + hiddensCount[0];					
			
			plotData(tr_v,"Train", vld_v,"Validation", test_v, "Test", TimeSeriesDataSet.getTimeSeriesDataSet( TimeSeriesDataSet.getTimeSeries(normalizedNewPOut, startDate, "Future Prediction")), title);
			
			log("Test Error:" + testError);
			DataSet dat = testDataSet;
			double[] in = new double[dat.getData().size()];
			double[] inout=new double[dat.getData().size()];
			if(DEBUG){
				for (int d=0; d<dat.getData().size() ; d++){
					in[d]=  ((Pattern)dat.getData().elementAt(d)).getInput()[0];
					inout[d] = ((Pattern)dat.getData().elementAt(d)).getOutput()[0];
				}	
			}

			if (errorTable != null && showErrorPlot ) {
				int errsize = errorTable.size();
				double[] err = new double[errsize];
				for (int ei=0; ei < errsize; ei++){
					err[ei] = ((Double)errorTable.elementAt(ei)).doubleValue();
				}
			}
			// After a search these curves belong to the kept candidate, restored from its
			// snapshot.
			plotError(trainError,validationError, tErr);

			MoEDataSetReader dt = (MoEDataSetReader)getDataSetReader(); 
			Block[] centers = dt.getCenters();    
			if (centers != null){
				double[] cen = new double[centers.length];
				for (int ii=0; ii<centers.length; ii++)
					cen[ii] = centers[ii].features[0];
			}

			// startx advances so the next run's duration is measured from here.
			endloc = System.currentTimeMillis();
			duration = endloc - startx;
			log("\r\n " + i + ".run Duration \t" + MyLogger.calcDuration(duration)+"\r\n");
			startx = endloc;
		}
		log("Finished All Runs");
		end = System.currentTimeMillis();
		duration = end - start;
		log("\r\n Total Duration\t" + MyLogger.calcDuration(duration));
	}  
	
	/**
	 * The profit figures at indices 13 to 15 use the values as given, before normalization. Every
	 * other metric uses Normalizer output. When workingOnPrice is true, indices 0 to 5 and 12 are
	 * then recomputed on periodic returns of the normalized series, with index 5 depending on the
	 * actual data only. Reassigning the parameters does not change the caller's references.
	 */
	public void performanceMetrics(double[] perfValuesForASet, double[] predicted, double[] data){
		PerformanceMetrics pm = new PerformanceMetrics();
		
		perfValuesForASet[13] = pm.netprofit (data,predicted,1);
		perfValuesForASet[14] = pm.buyAndHold(0,10,data, predicted, 1);
		perfValuesForASet[15] = pm.meanProfitPerTradingDay(data, predicted, 1);
		
		Normalizer normalizer = new Normalizer();
		predicted = normalizer.normalize(predicted,1);
		data = normalizer.normalize(data,1);
		
		perfValuesForASet[0] = pm.hitrate(data,predicted);
		perfValuesForASet[1] = pm.hitratepositive(data,predicted);
		perfValuesForASet[2] = pm.hitratenegative(data,predicted);
		perfValuesForASet[3] = pm.hitrateDirectionalPrediction(data,predicted); 
		perfValuesForASet[4] = pm.hitrateForE_Increase(data,predicted); 
		perfValuesForASet[5] = pm.hitrateForNaiveReturnPredictor(data);					
		perfValuesForASet[6] = pm.mse(data,predicted); 
		perfValuesForASet[7] = pm.mae(data,predicted);
		perfValuesForASet[8] = pm.rmse(data,predicted);
		perfValuesForASet[9] = pm.mape(data,predicted);
		perfValuesForASet[10] = pm.corr(data,predicted);
		perfValuesForASet[11] = pm.theilcoefficient(data,predicted,1);
		perfValuesForASet[12] = pm.theilcoefficientforreturns(data, predicted, 1);
		perfValuesForASet[16] = pm.r2(data,predicted);
		perfValuesForASet[17] = pm.r2Adjusted(data,predicted,1);
				
		if (workingOnPrice)
		{
			perfValuesForASet[0] = pm.hitrate(Stock2DataSet.price2ret(data,Stock2DataSet.PERIODIC_RETURN),Stock2DataSet.price2ret(predicted,Stock2DataSet.PERIODIC_RETURN));
			perfValuesForASet[1] = pm.hitratepositive(Stock2DataSet.price2ret(data,Stock2DataSet.PERIODIC_RETURN),Stock2DataSet.price2ret(predicted,Stock2DataSet.PERIODIC_RETURN));
			perfValuesForASet[5] = pm.hitrateForNaiveReturnPredictor(Stock2DataSet.price2ret(data,Stock2DataSet.PERIODIC_RETURN));					
			perfValuesForASet[2] = pm.hitratenegative(Stock2DataSet.price2ret(data,Stock2DataSet.PERIODIC_RETURN),Stock2DataSet.price2ret(predicted,Stock2DataSet.PERIODIC_RETURN));
			perfValuesForASet[3] = pm.hitrateDirectionalPrediction(Stock2DataSet.price2ret(data,Stock2DataSet.PERIODIC_RETURN),Stock2DataSet.price2ret(predicted,Stock2DataSet.PERIODIC_RETURN)); 
			perfValuesForASet[4] = pm.hitrateForE_Increase(Stock2DataSet.price2ret(data,Stock2DataSet.PERIODIC_RETURN),Stock2DataSet.price2ret(predicted,Stock2DataSet.PERIODIC_RETURN)); 
			perfValuesForASet[12] = pm.theilcoefficientforreturns(Stock2DataSet.price2ret(data,Stock2DataSet.PERIODIC_RETURN), Stock2DataSet.price2ret(predicted,Stock2DataSet.PERIODIC_RETURN), 1);
		}
		
		if (DEBUG)
			for (int i=0; i<perfNames.length; i++){
			}
	}
	
	/**
	 * Writes a tab-separated table to the log file with three decimal places, e.g. 0.12345 prints
	 * as 0.123.
	 */
	public void printPerformanceCharacteristics(){
		DecimalFormat dc = new DecimalFormat("#.###");
		log("Performance Criteria	Train	Validation	Test");
		for (int i=0; i<perfNames.length; i++){
			log(perfNames[i]+"	"+dc.format(perfValues[0][i])+
					"	"+dc.format(perfValues[1][i])+"	"+dc.format(perfValues[2][i]));
		}				
	}

	/**
	 * Makes a rolling forecast. The input is in the order of the keys of s2dataset's input table;
	 * for example, close lags close0, close1, close2 (newest first) holding a, b, c with prediction
	 * y hold y, a, b for the next step, and every other input keeps its value. The starting
	 * pattern is never modified. The noise value is computed on each step.
	 */
	public double[] testNewPredictions(Perceptron p, Pattern lastPatterns, int numForwardPredictions) {
		double[] out = new double[numForwardPredictions];
		double error = 0;
		double max = 0;
		Pattern pattern = lastPatterns;
		Random rand = new Random(System.currentTimeMillis());
		
		for (int ij = 0; ij < numForwardPredictions; ij++) {
			// At ij 0 the seed is 0, so the first step's noise is the same on every call.
			rand.setSeed(ij*System.currentTimeMillis());
			double gaussnoise = rand.nextGaussian();
			double way = 1;
			if (rand.nextBoolean())	way = 1;	else way = -1;					
			double noise = way * gaussnoise * this.noiseRatio; 			
			
			// Only the first network output is used as the next value.
			out[ij] = p.activate(pattern.getInput())[0];
			if (pattern.getOutput()[0] > max) {
				max = pattern.getOutput()[0];
			}

			double diff = (pattern.getOutput()[0] - out[ij]);
			double powdif = Math.pow(diff, 2);

			error += powdif;
			
			// using moving window of size 1: only the close lags move, the other series keep
			// their values
			double[] inp = pattern.getInput();
			// New values are read from the unshifted inp, so the loop direction does not matter; a
			// key missing from the input table gives index -1 and an
			// ArrayIndexOutOfBoundsException.
			double[] newinp = inp.clone();
			List keys = Collections.list(s2dataset.getIn().keys());
			// Takes the first output key, which is the close series because selectInputOutputData
			// adds only that one output.
			String close = (String) s2dataset.getOut().keys().nextElement();
			for (int i=1; i < windowSize; i++)
				newinp[keys.indexOf(close+i)] = inp[keys.indexOf(close+(i-1))];
			
			newinp[keys.indexOf(close+0)] = out[ij];
			double[] newOut = new double[pattern.getOutput().length];
			// The prediction becomes the next pattern's target, so the squared error on later
			// steps compares against the network's own forecasts.
			newOut[0] = out[ij];
			
			Pattern newP = new Pattern();
			newP.setInput(newinp);
			newP.setOutput(newOut);

			pattern = newP;
		}
		
		return out;		
	}

	/**
	 * Returns the network's first output for each pattern, in set order, without training.
	 */
	public double[] testP(Perceptron p, DataSet testData) {
		int errCount = 0;
		int size = testData.getData().size();
		double[] out = new double[size];
		double error = 0;
		double max = 0;
		for (int ij = 0; ij < size; ij++) {
			Pattern pattern = testData.getPattern(ij);
			out[ij] = p.activate(pattern.getInput())[0];
			if (pattern.getOutput()[0] > max) {
				max = pattern.getOutput()[0];
			}

			double diff = (pattern.getOutput()[0] - out[ij]);
			double powdif = Math.pow(diff, 2);

			error += powdif;					
		}
		return out;		
	}
	

	/**
	 * Returns half the mean squared error of the first output; for errors 0.1 and 0.3 this is
	 * (0.01 + 0.09) / 2 / 2 = 0.025. An empty set yields NaN from 0.0 / 0.
	 */
	public double testPForError(Perceptron p, DataSet testData) {
		int size = testData.getData().size();
		double[] out = new double[size];
		double error = 0;
		double max = 0;
		for (int ij = 0; ij < size; ij++) {
			Pattern pattern = testData.getPattern(ij);
			out[ij] = p.activate(pattern.getInput())[0];
			if (pattern.getOutput()[0] > max) {
				max = pattern.getOutput()[0];
			}
			double diff = (pattern.getOutput()[0] - out[ij]);
			double powdif = Math.pow(diff, 2);

			error += powdif;
		}
		error /= 2;
		error /= testData.getData().size();
		return error;
	}	

	/**
	 * Runs epoch passes, decaying the learning rate and recording the validation error after each.
	 * It returns the outputs from the last pass.
	 */
	public double[] train(Perceptron p, DataSet trainDataSet, DataSet validationDataSet) {
		double[] out = new double[trainDataSet.getData().size()];
		for (int i = 0; i < epoch; i++) {
			errorIndex = i;
			out = trainEpoch(p, trainDataSet);
			p.decayLearningRate();
			validationError[i] = testPForError(p, validationDataSet);
		}
		return out;
	}
	
	/**
	 * Clears trainError[errorIndex], adds up the squared errors, then halves the sum and divides
	 * it by trainDataCount, not by the size of the set passed in.
	 */
	public double[] trainEpoch(Perceptron p, DataSet trainDataSet) {
		Pattern pattern = null;
		double[] out = new double[trainDataSet.getData().size()];
		trainError[errorIndex] = 0;
		for (int j = 0; j < trainDataSet.getData().size(); j++) {
			pattern = trainDataSet.getPattern(j);
			double actres[] = p.activate(pattern.getInput()); 
			// The output is recorded before p.train updates the network on this pattern.
			out[j] = actres[0];
			double diff = 0;
			for (int k = 0; k < outputCount; k++) {
				double dif = (pattern.getOutput()[k] - actres[k]);
				double powdif = dif * dif;
				diff += powdif;
			}
			trainError[errorIndex] += diff;
			p.train(pattern.getInput(), pattern.getOutput());
		}
		trainError[errorIndex] /= 2;
		// For a squared-error sum of 0.8 over 200 patterns: 0.8 / 2 = 0.4, then / 200 gives 0.002.
		trainError[errorIndex] /= trainDataCount;				
		log("train epoch "+errorIndex+": "+trainError[errorIndex]);
		return out;
	}

	/**
	 * Returns the normalized targets, not the raw prices.
	 */
	public double[] getOutputColumn(DataSet dataSet) {
		int size = dataSet.getData().size();
		double[] out = new double[size];
		for (int i = 0; i < size; i++) {
			out[i] = dataSet.getPattern(i).getOutput()[0];
		}
		return out;
	}
	
	/**
	 * Holds outputCount targets per pattern, so every pattern needs at least outputCount outputs.
	 */
	public double[][] getMultiOutputColumn(DataSet dataSet) {
		int size = dataSet.getData().size();
		double[][] out = new double[size][outputCount];
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < outputCount; j++)
			out[i][j] = dataSet.getPattern(i).getOutput()[j];
		}
		return out;
	}	
	
	/**
	 * Writes each value with its index to the log file.
	 */
	public void printDataSet(double[] data) {
		DecimalFormat decf = new FTSAUtils().getDecf();
		for (int i = 0; i < data.length; i++) {
			log(i + ": " + decf.format(data[i]));
		}
	}
	
	/**
	 * Directions compare each value with the one before it; index 0 has none, is shown as "+"
	 * and not judged. The percentage divides by length-1. Integer division rounds it down.
	 */
	public void printDataSet(double[] data, double[] data2) {
		DecimalFormat decf = new FTSAUtils().getDecf();
		log("00 		predicted 	 direction			actual 		 direction");
		int numSize = data.length -1;
		int numCorrectWayPredictions = 0;
		for (int i = 0; i < data.length; i++) {
			String tab = "		";
			// Short formatted numbers get an extra tab so the actual column stays aligned.
			if (decf.format(data[i]).length() < 8) {
				tab = "			";					
			}
			String way = "+";
			int w1 = 1;
			String way2 = "+";
			int w2 = 1;
			if (i > 0){ 
				// Equal values count as down: the series 1, 2, 2 shows +, +, -.
				if (data[i] <= data[i-1]) { way = "-"; w1 = -1; }
				
			} 	
			if (i > 0) {
				if (data2[i] <= data2[i-1]){  way2 = "-"; w2 =-1; }
			}			
			log(i + "		" + decf.format(data[i]) + "		"+way + tab + decf.format(data2[i]) + "		"+way2);
			// A match means both directions agree; with 3 matches and numSize 4 the percentage is
			// 300 / 4 = 75.
			if (i > 0 && w1*w2 > 0) numCorrectWayPredictions++;
		}
		log("Num of Correct Predictions: "+numCorrectWayPredictions);		
		if (numSize > 0) 
			log("Num of Correct Predictions: (%)"+ (numCorrectWayPredictions*100)/numSize);		
	}
	
	/**
	 * The output values go to the console through lognoln, while the String date goes to the log
	 * file through log(String).
	 */
	public void printDataSet(DataSet dataSet) {
		int size = dataSet.getData().size();
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < outputCount; j++) {
				lognoln(dataSet.getPattern(i).getOutput()[j] + ",");
			}
			log(dataSet.getPattern(i).getDate());
		}
	}		

	public void setEpoch(int epoch) {
		this.epoch = epoch;
		// Reallocating keeps the per-epoch indices in train and trainEpoch in range; earlier error
		// values are lost.
		trainError = new double[epoch];
		validationError = new double[epoch];
		
	}

	public void setHiddenCount(int hiddenCount) {
		// Writes into the current array, which may be one passed to setHiddensCount by a caller.
		this.hiddensCount[0] = hiddenCount;
		this.numberOfCenters = hiddenCount;
	}

	public void setLearningRate(double learningRate) {
		this.learningRate = learningRate;
	}

	public void setActivePerceptron(int activePerceptron) {
		this.activePerceptron = activePerceptron;
	}

	public void setWindowSize(int windowSize) {
		// Only later getDataSet calls see it; inputCount and numForwardPredictions keep their
		// earlier values.
		this.windowSize = windowSize; 
	}

	public void setValidationType(int validationType) {
		this.validationType = validationType;
	}

	public void setNumForwardPredictions(int numForwardPredictions) {
		this.numForwardPredictions = numForwardPredictions;
	}

	public void setNoiseRatio(double noiseRatio) {
		this.noiseRatio = noiseRatio;
	}

	public void setHiddensCount(int[] hiddensCount) {
		// Stores the caller's array itself, so later setHiddenCount calls write into it.
		this.hiddensCount = hiddensCount;
	}

	public void setDateAfter(String dateAfter) {
		this.dateAfter = dateAfter;
	}

	public long getDuration() {
		return duration;
	}

	public void setLearningDecayRate(double learningDecayRate) {
		this.learningDecayRate = learningDecayRate;
	}

	public void setMomentumRate(double momentumRate) {
		this.momentumRate = momentumRate;
	}

	public void setTotalruns(int totalruns) {
		// Must be set before learn, which sizes its per-run arrays from it at the start.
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
