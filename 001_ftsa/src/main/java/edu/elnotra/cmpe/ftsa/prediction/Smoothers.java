/*
 * Loads one stock's daily series through a dataset reader and runs one or all three non-parametric
 * smoothers on it. Each smoother's prediction is scored against that smoother's own output series,
 * and all predictions are drawn with the original close series in one chart. learn drives the
 * flow: getDataSet fills the shared stock field, then each loop pass sets type, builds a smoother
 * from stock and the H_INTERVAL or K_NEIGHBOURS window, trims the leading window values and
 * collects the result for showChart. The no-argument constructor redirects standard output to a
 * log file and then runs learn at once, while the typed constructor only sets up logging.
 */
package edu.elnotra.cmpe.ftsa.prediction;

import com.jrefinery.chart.data.MovingAveragePlotFitAlgorithm;
import com.jrefinery.chart.data.PlotFit;
import com.jrefinery.chart.tooltips.TimeSeriesToolTipGenerator;
import com.jrefinery.data.XYDataset;

import edu.elnotra.cmpe.ftsa.chart.ChartFrame;
import edu.elnotra.cmpe.ftsa.chart.ChartPlotter;
import edu.elnotra.cmpe.ftsa.chart.PatternChartFactory;
import edu.elnotra.cmpe.ftsa.chart.TimeSeriesDataSet;
import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetReader;
import edu.elnotra.cmpe.ftsa.neural.reader.MoEDataSetReader;
import edu.elnotra.cmpe.ftsa.statistics.nonparametric.KernelSmoother;
import edu.elnotra.cmpe.ftsa.statistics.nonparametric.RunningLineSmoother;
import edu.elnotra.cmpe.ftsa.statistics.nonparametric.RunningMeanSmoother;
import edu.elnotra.cmpe.ftsa.statistics.nonparametric.Smoother;
import edu.elnotra.cmpe.ftsa.util.logging.MyLogger;

import java.awt.Color;
import java.awt.GradientPaint;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * Running mean, running line and kernel smoothers in one processing unit
 */
public class Smoothers {

	/**
	 * Values of type. The first three also index algoNames, and ALL_SMOOTHER makes learn run
	 * indices 0 up to ALGO_SIZE - 1 in turn.
	 */
	private final static int R_MEAN_SMOOTHER = 0;
	private final static int R_LINE_SMOOTHER = 1;
	private final static int R_KERNEL_SMOOTHER = 2;
	private final static int ALL_SMOOTHER = 3;
	
	/**
	 * learn changes this on every loop pass, so after an ALL_SMOOTHER run it holds the last index
	 * run, which is 2.
	 */
	private int type = R_MEAN_SMOOTHER;
	private int ALGO_SIZE = 3;
	
	/**
	 * Indexed by the algorithm number in learn, whose loop stops below ALGO_SIZE, so the fourth
	 * entry is not reached there.
	 */
	private String algoNames[] = {"Running Mean Smoother","Running Line Smoother","Kernel Smoother","Empty"};
	private int epoch ;
	private double ERROR_THRESHOLD;
	public PrintStream logOut = null;
	long duration=0; //to store the processing duration

	private DataSet trainDataSet, validationDataSet,testDataSet;
	private Stock stock = null;
	private MoEDataSetReader fdsr = null;
	private int testDataCount = 0;
	private int validationDataCount = 0;
	private int trainDataCount = 0;
	private int windowSize = 5;
	/**
	 * Computed once from the initial windowSize of 5, giving 11; a later setWindowSize does not
	 * change it.
	 */
	public int inputCount = windowSize+6;
	private int outputCount = 3;
	private String logFileName = "smoothers"; //used as a log message
	/**
	 * Passed to every smoother constructor as its forward prediction count.
	 */
	private int numForwardPrediction = 75;
	
	private double noiseRatio = 0.05;
	private int mavgperiod = 15;
	private String dateAfter = "02/10/2001";

	/**
	 * Window width for the mean and kernel smoothers; K_NEIGHBOURS plays that role for the line
	 * smoother. Whichever applies is also the number of leading values learn trims.
	 */
	int H_INTERVAL = 5;
	int K_NEIGHBOURS = 5;
	boolean chooseBestPossible = false;
	boolean showHighLowChart = false;
	boolean showMovingAverages = false;
	boolean showCandleStick = true;
	
	boolean DEBUG = false;
	
	
	
	public Smoothers(int type) {
		setType(type);
		init();
	}

	public Smoothers() {
		init();
		learn();
	}
	
	/**
	 * Builds a new smoother of the current type from the current stock. Any other value,
	 * ALL_SMOOTHER included, falls back to the running mean smoother.
	 */
	public Smoother getSmoother(){
		switch(type){
			case R_MEAN_SMOOTHER: return getMeanSmoother();
			
			case R_LINE_SMOOTHER: return getLineSmoother(); 
		
			case R_KERNEL_SMOOTHER: return getKernelSmoother(); 
		
			default: return getMeanSmoother();
			
		}
		
		
	}
	
	
	public Smoother getKernelSmoother(){
		// stock stays null until getDataSet runs; learn calls getDataSet before it builds any
		// smoother.
		return new KernelSmoother(stock,H_INTERVAL,numForwardPrediction);
	}
	
	public Smoother getMeanSmoother(){
		return new RunningMeanSmoother(stock,H_INTERVAL,numForwardPrediction);
	}
	
	public Smoother getLineSmoother(){
		return new RunningLineSmoother(stock,K_NEIGHBOURS,numForwardPrediction);
	}
	
	public DataSet getDataSet() {

		// Creates a new reader on each call and resets stock, so smoothers built before this call
		// keep the older stock.
		// The date pattern must match the dd/MM/yyyy form of dateAfter.
		fdsr = new MoEDataSetReader(windowSize, dateAfter, "dd/MM/yyyy");
		stock = fdsr.getStock();
		return fdsr.getData();

	}

	/**
	 * Null until getDataSet has run at least once.
	 */
	public DataSetReader getDataSetReader() {

		return fdsr;

	}

	public void init() {
		setLogOut();
	}
	
	/**
	 * Sends logging messages to log engine
	 * @param logMsg
	 */
	
	public void log(Object logMsg) {
		System.out.println(logMsg);
	}
	public void lognoln(Object logMsg) {
		System.out.print(logMsg);
	}

	/**
	 * Replaces System.out for the whole process, so log, lognoln and any other println then write
	 * to cmpe544/log_smoothers.txt. If the file can't be opened, for example because the cmpe544
	 * directory is missing, output stays on the console and the failure is printed there.
	 */
	public void setLogOut() {
		try{
			logOut = new PrintStream(new FileOutputStream("cmpe544"+File.separator+"log_"+logFileName+".txt"));
			System.setOut(logOut);
			log(logFileName+"\r\n");
		}
		catch (Exception e){
			e.printStackTrace();
			System.out.println("Log file is not used");
		}

	}
	
	
	
	/**
	 * Draws the stock's own high/low data in a new frame, as candlesticks or as plain high/low
	 * bars depending on isCandleStick.
	 */
	public void showHighLowChart(Stock stock,double[] out,Date[] dates,String title, boolean isCandleStick){
		TimeSeriesDataSet tsdat = new TimeSeriesDataSet(stock);
		ChartPlotter plot = new ChartPlotter(title);
		PatternChartFactory fac = new PatternChartFactory(); 
		plot.setChart(fac.createHighLowChart(
				"High/Low Time Series"
				,
				" ISE XU100 Index Daily " 
				,
				"Date",
				"Value",
				tsdat.getHighLowDataSet(tsdat.getStock(),"Open/Close"),
				isCandleStick
				)

		);

		plot.init();
		new ChartFrame(plot.getChartPanel(),title);
	
		
		
	}
	
	
	public void showChart(Stock stock,double[] out,Vector predictions,Date[] dates,String title, boolean overlaid){
		
		TimeSeriesDataSet tsdat = new TimeSeriesDataSet(stock);
		ChartPlotter plot = new ChartPlotter(title);
		PatternChartFactory fac = new PatternChartFactory();
		
		// The original close series, built from out and dates, is the last dataset added to
		// combined below.
		XYDataset maData =  
			TimeSeriesDataSet.getTimeSeriesDataSet(
				TimeSeriesDataSet.getTimeSeries(
					out,
					dates,
					"Original Close Series")
			);

		// The moving average is fitted to the same close values and drawn after the raw series.
		if (showMovingAverages){

			// With moving averages on, maData is replaced by a fit over the same series, with
			// mavgperiod points per average.
			MovingAveragePlotFitAlgorithm mavg = new MovingAveragePlotFitAlgorithm();
			mavg.setPeriod(mavgperiod);
			
			PlotFit pf = new PlotFit(
				TimeSeriesDataSet.getTimeSeriesDataSet(
					TimeSeriesDataSet.getTimeSeries(
						out,
						dates,
						"Original Close Series")
				)
					,mavg
			);
	
			maData = pf.getFit();

		}

		Vector combined = new Vector();
		Vector names = new Vector();
		Vector tooltips = new Vector();
		
		// Each prediction becomes its own time series, and its name and tooltip are added in the
		// same order as combined.
		for (int k = 0 ; k < predictions.size() ;k++){
			
			SimpleDatasetForChart sd = (SimpleDatasetForChart) predictions.elementAt(k);
			double predicted[] = sd.data;
	
			combined.addElement(
				TimeSeriesDataSet.getTimeSeriesDataSet(
					TimeSeriesDataSet.getTimeSeries(
						predicted,
						sd.dates,
						sd.name)
					)
				
			);
			
			names.add(sd.name);
			tooltips.add(sd.tooltip);
		}
		
		
		combined.addElement(maData);
		names.add("Original Series");
		// maData then holds the raw series followed by its moving average, one name each.
		if (showMovingAverages) names.add("Moving Averages Series");
		// Only one tooltip is added for the original data, so tooltips has one entry per element
		// of combined, while names has one more when moving averages are shown.
		tooltips.add(new TimeSeriesToolTipGenerator("d-MMM-yyyy", "0.00"));
		
		Vector res = new Vector();
		String names_s[]=new String[names.size()];
		
		for (int i = 0 ; i < names.size() ; i++){
			names_s[i] = (String)names.elementAt(i);
		}
		
		
		// Overlaid mode puts every series into one combined dataset inside res; otherwise each
		// dataset stays a separate entry of res.
		if (overlaid)
			res.addElement(TimeSeriesDataSet.getCombinedDataSet(combined));
		else
			res = combined;

		

		
		plot.setChart(fac.createVerticallyCombinedChart(
				"Non-parametric Time Series Prediction Results"
				,
				" ISE XU100 Index Daily" 
				,
				"Date",
				names_s
				,
				res,
				tooltips
				)

		);

		// The plot gradient runs from black to black, so the plot area is solid black, while the
		// chart behind it fades from white at y 0 to blue at y 1000.
		plot.setBackground(Color.black);
		plot.
			getChart().getPlot().setBackgroundPaint(
					new GradientPaint(
						0,
						0,
						Color.black,
						0,
						1000,
						Color.black
					)
			);
			
		plot.getChart().setBackgroundPaint(
			new GradientPaint(
				0,
				0,
				Color.white,
				0,
				1000,
				Color.blue
			)
				
		);
	
		
		plot.init();
		new ChartFrame(plot.getChartPanel(),title);
	
		
		
		
		
	}

	/**
	 * Holds one smoother's trimmed prediction with its label and dates. dates is set after
	 * construction, and every instance gets the same day and two-decimal tooltip format.
	 */
	class SimpleDatasetForChart{
		double data[];
		String name;
		Date dates[];
		public SimpleDatasetForChart(double[] data,String name) {
			this.data = data;
			this.name = name;
		}
		TimeSeriesToolTipGenerator tooltip = new TimeSeriesToolTipGenerator("d-MMM-yyyy", "0.00");
	}


	public void learn() {

		// startd times the whole run and startx restarts after each algorithm, so duration holds
		// per-algorithm times first and the total at the end.
		long startd = System.currentTimeMillis();
		long startx = startd;
		long end = startd;
		long endloc = end;
		
		
		
		getDataSet();
		log("Datasets are ready ... Initializing the process ...");
		double out[] = null;
		Vector predictions_vec = new Vector();
		
	
		Smoother smoother = null;
		
		// A single type runs the loop once; for example, type 1 gives start 1 and size 2.
		// ALL_SMOOTHER widens the range to 0 through 2.
		int start = getType();
		int size = getType()+1;
		
		
		if (type==ALL_SMOOTHER){
			start = 0;
			size = ALGO_SIZE;
		}
		
		for (int algo = start ; algo < size ; algo++){
			
			
			
			setType(algo);
			smoother = getSmoother();

			log("Non-parametric Regressor (Smoother) Type:"+smoother);

			double minError = Double.MAX_VALUE;
			double[] bestPrediction;
			
			// index records the window value in use, which later decides how many leading values
			// are trimmed.
			int index = H_INTERVAL;
			
			
			switch (type){
			case R_MEAN_SMOOTHER : 
												index = H_INTERVAL; smoother.setHInterval(H_INTERVAL);break;
			case R_LINE_SMOOTHER : index = K_NEIGHBOURS;
									smoother.setKNeighbours(K_NEIGHBOURS);break;
			case R_KERNEL_SMOOTHER :  index = H_INTERVAL; smoother.setHInterval(H_INTERVAL);break;
			default :  index = H_INTERVAL; smoother.setHInterval(H_INTERVAL);break;
			}
			
			// out is the series each prediction is scored against, and it is taken before any
			// window change below.
			out = smoother.getOutput();
			bestPrediction = new double[out.length];
			double[] prediction = null;
			
			// In this mode the window is set to 2 and the smoother is rerun. Since minError starts
			// at Double.MAX_VALUE, any finite error replaces it and index becomes 2.
			if (chooseBestPossible){
				int i=2;
				switch (type){
				case R_MEAN_SMOOTHER : 
												smoother.setHInterval(i);break;
				case R_LINE_SMOOTHER : 
												smoother.setKNeighbours(i);break;
				case R_KERNEL_SMOOTHER :  
												smoother.setHInterval(i);break;
				default :  
												smoother.setHInterval(i);break;
				}

				prediction = smoother.apply();
				double error = smoother.mse(prediction,out);
			
				log("[-h/+h] H Value: "+i+" Error :"+error/100000000);
			
				if (error < minError){
					bestPrediction = prediction;
					minError = error;
					index = i;
				}
				
			}
			else {
				// A NaN error fails the comparison, which leaves bestPrediction as the zero-filled
				// array.
				prediction = smoother.apply();
				double error = smoother.mse(prediction,out);
			
				log("[-h/+h] H Value: "+index+" Error :"+error/100000000);
			
				if (error < minError){
					bestPrediction = prediction;
					minError = error;
				}

				
			}
				
			
			log("Selected Window Length: "+index+"\t"+" Min. Error:"+minError);

							
			if (DEBUG){	
				log("Prediction\tOutput");
				for (int i = 0 ;i < out.length ; i++){
					log(bestPrediction[i]+"\t"+out[i]);
				}
				
			}
			
			

			// The leading index values are cut so each prediction starts where its window is full;
			// with index 5 a 100-point prediction becomes 95 points, drawn from the sixth date on.
			bestPrediction = trimArray(bestPrediction,index);
			SimpleDatasetForChart sd = new SimpleDatasetForChart(bestPrediction,(algoNames[algo]));
			// Dates are cut at the same offset as the prediction, so date i pairs with value i.
			sd.dates = Arrays.copyOfRange(smoother.getDate(), index, smoother.getDate().length);
			predictions_vec.addElement(sd);
			
			endloc = System.currentTimeMillis();
			duration = endloc-startx;
	
			log("\r\n "+algo+".algorithm \t"+MyLogger.calcDuration(duration)+"\r\n");
	
			startx = endloc;

		}
		boolean overlaid = true;
		// out and the dates come from the last smoother run; each prediction carries its own dates.
		showChart(stock,out,predictions_vec,smoother.getDate(),"Smoother Results",overlaid);
		
		boolean isCandleStick = true;
		// When enabled, this chart opens in a separate frame after the smoother chart.
		if (showHighLowChart){
			showHighLowChart(
				stock,out,smoother.getDate(),"High/Low Close Series",showCandleStick
			);
		}
		
		end = System.currentTimeMillis();
		duration = end-startd;
	
		log("\r\n Total Duration\t"+MyLogger.calcDuration(duration));

	}

	/**
	 * Trims the first k elements from the start of the array
	 */
	 
	private double[] trimArray(double[] in,int firstKElements){
		// Requires firstKElements to be no larger than in.length, or the size is negative and the
		// allocation throws. For example, length 4 with k 1 copies in[1..3] into a 3-element
		// array, and k equal to the length returns an empty array.
		double[] out = new double[in.length - firstKElements];
		for (int i = firstKElements; i < in.length; i++){
				out[i-firstKElements] = in[i]; 
		}
		return out;
	}
	
	
	/**
	 * Runs the full pipeline with the defaults: only the running mean smoother, window 5, and data
	 * after dateAfter.
	 */
	public static void main(String[] args) {
		new Smoothers();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWindowSize() {
		return windowSize;
	}

	/**
	 * Takes effect at the next getDataSet, which builds the reader with this value.
	 */
	public void setWindowSize(int windowSize) {
		this.windowSize = windowSize;
	}
	public Stock getStock() {
		return stock;
	}

	public PrintStream getLogOut() {
		return logOut;
	}

	public String getLogFileName() {
		return logFileName;
	}
	public int getInputCount() {
		return inputCount;
	}

	public MoEDataSetReader getFdsr() {
		return fdsr;
	}
	public int getEpoch() {
		return epoch;
	}
	/**
	 * After learn finishes, this holds the total run time in milliseconds.
	 */
	public long getDuration() {
		return duration;
	}
	/**
	 * Read only when getDataSet next builds a reader.
	 */
	public void setDateAfter(String dateAfter) {
		this.dateAfter = dateAfter;
	}
	public int getH_INTERVAL() {
		return H_INTERVAL;
	}

	/**
	 * Read when a smoother is built and again when learn sets its window.
	 */
	public void setH_INTERVAL(int H_INTERVAL) {
		this.H_INTERVAL = H_INTERVAL;
	}
	public int getK_NEIGHBOURS() {
		return K_NEIGHBOURS;
	}
	public void setK_NEIGHBOURS(int K_NEIGHBOURS) {
		this.K_NEIGHBOURS = K_NEIGHBOURS;
	}
	public int getMavgperiod() {
		return mavgperiod;
	}
	public void setMavgperiod(int mavgperiod) {
		this.mavgperiod = mavgperiod;
	}
	public void setNoiseRatio(double noiseRatio) {
		this.noiseRatio = noiseRatio;
	}
	/**
	 * Read when each smoother is constructed, so it must be set before learn runs.
	 */
	public void setNumForwardPrediction(int numForwardPrediction) {
		this.numForwardPrediction = numForwardPrediction;
	}
	public void setChooseBestPossible(boolean chooseBestPossible) {
		this.chooseBestPossible = chooseBestPossible;
	}
	public void setShowMovingAverages(boolean showMovingAverages) {
		this.showMovingAverages = showMovingAverages;
	}
	public void setShowHighLowChart(boolean showHighLowChart) {
		this.showHighLowChart = showHighLowChart;
	}
	public void setShowCandleStick(boolean showCandleStick) {
		this.showCandleStick = showCandleStick;
	}
}
