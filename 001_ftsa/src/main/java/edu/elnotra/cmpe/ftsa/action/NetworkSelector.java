/*
 * Builds, trains and evaluates one neural network on a windowed financial time series read from a
 * delimited file, then logs, saves and charts the results. Each constructor stores its settings
 * and calls initx, so creating an instance runs the whole pipeline: init names timestamped log and
 * residual files and redirects System.out to the log, then learn reads the data, splits it into
 * train, validation and test sets, builds a network chosen by activeNetwork, trains it for epoch
 * passes and scores all three sets. Outputs are denormalized with a feature built from the
 * reader's unnormalized data before residuals, metrics, charts and a noisy multi-step forecast are
 * produced. The static epoch, totalruns and rate fields are shared by every instance, and
 * trainDataSet, dataSetReader, inputCount and outputCount must be filled before getPerceptron or
 * the forecast can work.
 */
package edu.elnotra.cmpe.ftsa.action;

import com.jrefinery.data.TimeSeriesCollection;

import edu.elnotra.cmpe.ftsa.awt.PerformanceFrame;
import edu.elnotra.cmpe.ftsa.chart.ChartFrame;
import edu.elnotra.cmpe.ftsa.chart.ChartGenerator;
import edu.elnotra.cmpe.ftsa.chart.ChartPlotter;
import edu.elnotra.cmpe.ftsa.chart.PatternChartFactory;
import edu.elnotra.cmpe.ftsa.chart.TestDrawIntradayChart;
import edu.elnotra.cmpe.ftsa.chart.TimeSeriesDataSet;
import edu.elnotra.cmpe.ftsa.chart.XYDataSet2;
import edu.elnotra.cmpe.ftsa.io.FTSADataSetDivisor;
import edu.elnotra.cmpe.ftsa.io.FTSAFileReader;
import edu.elnotra.cmpe.ftsa.io.FTSAReader;
import edu.elnotra.cmpe.ftsa.io.reader.ClusteringDataSetReader;
import edu.elnotra.cmpe.ftsa.io.reader.SimpleDataSetReader;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetDivisor;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetReader;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;
import edu.elnotra.cmpe.ftsa.neural.models.MultiLayerPerceptron;
import edu.elnotra.cmpe.ftsa.neural.models.NeuroGarchNetworkv2;
import edu.elnotra.cmpe.ftsa.neural.models.Perceptron;
import edu.elnotra.cmpe.ftsa.neural.models.RealTimeRecurrentLearningNetwork;
import edu.elnotra.cmpe.ftsa.neural.models.SingleLayerPerceptron;
import edu.elnotra.cmpe.ftsa.neural.models.rbf.RBFNetwork;
import edu.elnotra.cmpe.ftsa.util.FTSAConstants;
import edu.elnotra.cmpe.ftsa.util.FTSAUtils;
import edu.elnotra.cmpe.ftsa.util.MathUtils;
import edu.elnotra.cmpe.ftsa.util.Normalizer;
import edu.elnotra.cmpe.ftsa.util.PerformanceMetrics;
import edu.elnotra.cmpe.ftsa.util.logging.MyLogger;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

public class NetworkSelector
{
	/**
	 * Display names indexed by network code minus one, so SLP (1) maps to element 0 and GARCH (9)
	 * to element 8; getParameters reads it this way during init, so a code outside 1..9 throws
	 * ArrayIndexOutOfBoundsException before any training starts.
	 */
	public static final String[] ANN_TYPES={
		"Single_Layer_Perceptron",
		"Multi_Layer_Perceptron",
		"Elman_RNN_H",
		"Jordan_RNN_O",
		"Mixture_RNN_HO",
		"Elman_RNN",
		"Radial_Basis_Functions",
		"Mixture_of_Experts",
		"GARCH"};

	/**
	 * Network codes held in activeNetwork; RNN_H, RNN_O, RNN_HO and RNN all build the same
	 * recurrent class and differ only in the context type passed by getPerceptron, while RBF and
	 * MOE also switch the data reader to the clustering one.
	 */
	public static final int GARCH=9;
	public static final int MOE=8;
	public static final int RBF=7;
	public static final int RNN=6;
	public static final int RNN_H=3;
	public static final int RNN_O=4;
	public static final int RNN_HO=5;
	public static final int MLP=2;
	public static final int SLP=1;

	public int activeNetwork=RNN_HO;
	/**
	 * Static, so a value set by any constructor is shared by every instance, including later
	 * default-constructed ones; train sizes its three error arrays from it and plotError walks
	 * exactly this many entries.
	 */
	public static int epoch=20;
	public static int totalruns=1;
	public static double learningRate=0.2;
	public static double learningDecayRate=0.9;
	public static double momentumRate=0.7;
	private DataSet trainDataSet;
	private DataSet validationDataSet;
	private DataSet testDataSet;
	private int validationType=1;

	private int windowSize=5;
	/**
	 * Evaluated once during field initialization while windowSize is still 5, so it is 25 whatever
	 * window a constructor passes; learn multiplies it by 10, adding 250 forecast steps to the
	 * test set size.
	 */
	private int numForwardPredictions=windowSize+20;

	private int inputCount;
	private int outputCount;
	/**
	 * Only element 0 is read anywhere, as the hidden unit count for every network type and in the
	 * file name parameters.
	 */
	public int[] hiddensCount={7};
	private double noiseRatio=0.05;	//ratio of noise to be added to values


	/**
	 * Null until setLogOut opens the log file; once set it is reused and installed as System.out,
	 * so log and lognoln write to the file rather than the console.
	 */
	public PrintStream logOut = null;
	private long duration=0;

	private boolean DEBUG=true;
	/**
	 * Per-epoch mean half squared errors of each set, filled by train and read by plotError once
	 * training has finished.
	 */
	private double[] trError=null;
	private double[] vldError=null;
	private double[] testError=null;

	/**
	 * Metric arrays from PerformanceMetrics, overwritten on each run of learn's loop.
	 */
	private double[] trPrf=null;
	private double[] vldPrf=null;
	private double[] testPrf=null;

	private PerformanceMetrics pm=new PerformanceMetrics();

	private String logFile="logout/log.txt";
	private DataSetReader dataSetReader=null;
	private FTSAReader ftsaReader=null;

	/**
	 * Default input and date range used when a constructor does not supply them; the dates are
	 * passed with dateFormat to the file reader.
	 */
	private String filename="readdata/18062003/imkb100.csv";

	String startDate="01.01.2000";
	String endDate="16.06.2003";


	/**
	 * Column count handed to the reader overloads that take no column range; the ranged overload
	 * uses firstDataColumn and lastDataColumn instead.
	 */
	private int numColumns=1000;
	private int firstDataColumn=2;
	private int lastDataColumn=4;
	private int titleRow=0;
	private int colHeaderRow=1;
	private String dateFormat="dd.MM.yyyy";
	private String delimiter=",";		//comma separated, valued

	/**
	 * Time stamp pattern embedded in every generated file name; it resolves only to the minute, so
	 * names built in different minutes differ.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("dd.MM.yyyy-hh.mm");

	//whether serie is a price series or a return serie or sth else
	private boolean priceSeries=false;

	private String residualFile=null;

	public boolean showStats=false;

	/**
	 * Denormalized forecast of the most recent run, exposed by getNewOut; null until learn reaches
	 * the forecast step.
	 */
	private double[] newOut=null;

	/**
	 * Order matters: init must redirect output before learn logs anything, and every constructor
	 * ends here, so constructing an instance trains and reports a network before the constructor
	 * returns.
	 */
	public void initx()
	{
		new FTSAConstants();
		init();
		learn();
	}
    public NetworkSelector(int activeNetwork, int epochs, String filename, int windowSize)
	{
		this.activeNetwork=activeNetwork;
		// epoch, learningRate and momentumRate are static, so these assignments through this
		// change the class-wide values seen by all instances.
		this.epoch=epochs;
		this.filename=filename;
		this.windowSize=windowSize;
		initx();
	}

    public NetworkSelector(int activeNetwork, int epochs, String filename, int windowSize, String startDate, String endDate)
	{
		this.activeNetwork=activeNetwork;
		this.epoch=epochs;
		this.filename=filename;
		this.windowSize=windowSize;
		this.startDate=startDate;
		this.endDate=endDate;
		initx();
	}

    public NetworkSelector(int activeNetwork,
    						int epochs,
    						String filename,
    						int windowSize,
    						String startDate,
    						String endDate,
    						String dateFormat,
    						String delimiter,
    						int firstCol,
    						int lastCol,
							int titleRow,
							int colHeaderRow,
							int hiddensCount,
							double learningRate,
							double momentumRate
    						)
	{
		this.activeNetwork=activeNetwork;
		this.epoch=epochs;
		this.filename=filename;
		this.windowSize=windowSize;
		this.startDate=startDate;
		this.endDate=endDate;
		this.dateFormat=dateFormat;
		this.delimiter=delimiter;
		this.firstDataColumn=firstCol;
		this.lastDataColumn=lastCol;
		this.titleRow=titleRow;
		this.colHeaderRow=colHeaderRow;

		this.learningRate=learningRate;
		this.momentumRate=momentumRate;

		// The single count is wrapped in a one-element array because every builder reads
		// hiddensCount[0].
		this.hiddensCount=new int[]{hiddensCount};

		initx();
	}

    /**
     * Runs with the field defaults, or with whatever static values an earlier instance left
     * behind.
     */
    public NetworkSelector()
	{
		initx();
	}

	private String getParameters()
	{
		// Example: start 01.01.2000, end 16.06.2003, rate 0.2, momentum 0.7, window 5, 7 hidden
		// units and RNN_HO give
		// _SD_01.01.2000_ED_16.06.2003_LR_0.2_MR_0.7_WS_5_#HU_7_ANN_Mixture_RNN_HO.
		return "_SD_"+startDate+"_ED_"+endDate+
			   "_LR_"+learningRate+"_MR_"+momentumRate+
			   "_WS_"+windowSize+"_#HU_"+hiddensCount[0]+"_ANN_"+ANN_TYPES[activeNetwork-1];
	}
	/**
	 * Inserts the time stamp and parameter string before the extension, so logout/log.txt becomes
	 * logout/log_<stamp>_<parameters>.txt. The name must contain a dot, since lastIndexOf returns
	 * -1 otherwise and substring(0,-1) throws.
	 */
	public String getFileName(String filename)
	{
		Calendar now=Calendar.getInstance();
		String tarih="_"+sdf.format(now.getTime())+"_";
		int dot=filename.lastIndexOf(".");
		String fname=filename.substring(0,dot);
		String lname=filename.substring(dot);

		return fname+tarih+getParameters()+lname;
	}
	public String getLogFileName()
	{
		return getFileName("logout/log.txt");
	}

	public String getResidualFile()
	{
		return getFileName("logout/p_residuals.txt");
	}

	public String getResidual()
	{
		return residualFile;
	}

	public void init()
	{
		// Both names are fixed here once, so every run of learn's loop on this instance writes to
		// the same log and residual file.
		logFile=getLogFileName();
		residualFile=getResidualFile();

		System.out.println("log name:"+logFile);
		System.out.println("resid name:"+residualFile);
		setLogOut();
	}

	public void setLogOut()
	{
		try{
			if(logOut==null)
				logOut=new PrintStream(new FileOutputStream(logFile));
			// From here on every System.out call in the program, including log, lands in the log
			// file; if opening the file fails the stack trace is printed and output stays on the
			// previous stream.
			System.setOut(logOut);
		}catch(Exception e){e.printStackTrace();}
	}

	public void log(Object o)
	{
		System.out.println(o);
	}
	public void lognoln(Object o)
	{
		System.out.print(o);
	}


	private FTSAReader getFTSAReader(String startDate, String endDate)
	{
		return new FTSAFileReader(filename,numColumns,titleRow,colHeaderRow,dateFormat,delimiter,1,1,startDate,endDate);
	}

	private FTSAReader getFTSAReader(int firstCol, int lastCol, String startDate, String endDate)
	{
		return new FTSAFileReader(filename,firstCol,lastCol,titleRow,colHeaderRow,dateFormat,delimiter,1,1,startDate,endDate);
	}

	private FTSAReader getFTSAReader(String fname, String startDate, String endDate)
	{
		return new FTSAFileReader(fname,numColumns,titleRow,colHeaderRow,dateFormat,delimiter,1,1,startDate,endDate);
	}


	public DataSetReader getDataSetReader()
	{
		return this.dataSetReader;
	}

	/**
	 * Must use the same activeNetwork test as rbf and moe, which cast getDataSetReader to
	 * ClusteringDataSetReader; the reader chosen here stays in dataSetReader and later supplies
	 * learn's unnormalized data.
	 */
	private DataSet getDataSet(String startDate, String endDate, int windowSize)
	{
		if(activeNetwork==MOE || activeNetwork==RBF)
			return getClusterDataSet(startDate,endDate,windowSize);
		ftsaReader=getFTSAReader(firstDataColumn, lastDataColumn, startDate, endDate);
		this.dataSetReader=new SimpleDataSetReader(ftsaReader,windowSize);
		return dataSetReader.getData();
	}

	private DataSet getClusterDataSet(String startDate, String endDate, int windowSize)
	{
		ftsaReader=getFTSAReader(firstDataColumn, lastDataColumn, startDate, endDate);
		dataSetReader=new ClusteringDataSetReader(ftsaReader,windowSize);
		return dataSetReader.getData();
	}

	private DataSet getClusterDataSet()
	{
		ftsaReader=getFTSAReader(startDate,endDate);
		dataSetReader=new ClusteringDataSetReader(ftsaReader,windowSize);
		return dataSetReader.getData();
	}

	private DataSet getDataSet()
	{
		if(activeNetwork==MOE || activeNetwork==RBF)
			return getClusterDataSet();

		ftsaReader=getFTSAReader(startDate,endDate);
		dataSetReader=new SimpleDataSetReader(ftsaReader,windowSize);
		return dataSetReader.getData();
	}

	/**
	 * Builds the three sets from three separate files with one simple reader each, leaving
	 * dataSetReader unchanged.
	 */
	private void getDataSet(String trFileName, String vldFileName, String testFileName)
	{
		FTSAReader trF=getFTSAReader(trFileName, startDate, endDate);
		FTSAReader trV=getFTSAReader(vldFileName, startDate, endDate);
		FTSAReader trT=getFTSAReader(testFileName, startDate, endDate);
		trainDataSet=(new SimpleDataSetReader(trF,windowSize)).getData();
		validationDataSet=(new SimpleDataSetReader(trV,windowSize)).getData();
		testDataSet=(new SimpleDataSetReader(trT,windowSize)).getData();
	}

	private void fillDataSets(DataSet dataset)
	{
		// Splits one data set into the three fields through FTSADataSetDivisor; learn calls this
		// before getPerceptron, since rbf and moe read trainDataSet.
		DataSetDivisor div=new FTSADataSetDivisor(dataset, 1);
		testDataSet=div.getTestDataSet();
		validationDataSet=div.getValidationDataSet();
		trainDataSet=div.getTrainDataSet();
	}

	private void fillDataSets(DataSet[] datasets)
	{
		// Expects at least three sets, in the order train, validation, test.
		trainDataSet=datasets[0];
		validationDataSet=datasets[1];
		testDataSet=datasets[2];
	}

	public Perceptron getPerceptron()
	{
		// Unknown codes fall back to mlp; RNN_H and RNN both give context type 1.
		switch (this.activeNetwork)
		{
			case SLP:{
				return slp();
			}
			case MLP:{
				return mlp();
			}
			case RNN_H:{
				return rnn(1);
			}
			case RNN_O:{
				return rnn(2);
			}
			case RNN_HO:{
				return rnn(3);
			}
			case RNN:{
				return rnn(1);
			}
			case RBF:{
				return rbf();
			}
			case MOE:{
				return moe();
			}
			case GARCH:{
				return garch();
			}

			default:{
				return mlp();
			}
		}
	}

	public Perceptron rbf()
	{
		// The cast holds only because getDataSet picked ClusteringDataSetReader for RBF and MOE;
		// the reader is then given the training set, and the counts are read from its first
		// pattern, so an empty training set fails here.
		ClusteringDataSetReader rbfdata=(ClusteringDataSetReader)getDataSetReader();
		rbfdata.setData(trainDataSet);

		this.inputCount=trainDataSet.getPattern(0).getInput().length;
		this.outputCount=trainDataSet.getPattern(0).getOutput().length;

		// The second rate is ten times learningRate, 2.0 for the default 0.2; rbf and moe differ
		// only in passing 1 or 2 as the sixth argument.
		return new RBFNetwork(
			inputCount,
			hiddensCount[0], outputCount, this.learningRate,
			this.learningRate*10, 1, 1, rbfdata);
	}

	public Perceptron moe()
	{
		ClusteringDataSetReader rbfdata=(ClusteringDataSetReader)getDataSetReader();
		rbfdata.setData(trainDataSet);

		this.inputCount=trainDataSet.getPattern(0).getInput().length;
		this.outputCount=trainDataSet.getPattern(0).getOutput().length;

		return new RBFNetwork(
			inputCount,
			hiddensCount[0], outputCount, learningRate,
			learningRate*10, 2, 1, rbfdata);
	}

	public Perceptron mlp()
	{
		// Uses inputCount and outputCount, which learn sets from the first pattern before calling
		// getPerceptron.
		return new MultiLayerPerceptron
		(
			inputCount,
			hiddensCount[0],
			outputCount,
			learningRate,
			learningDecayRate,
			momentumRate
		);
	}

	public Perceptron garch()
	{
		return new NeuroGarchNetworkv2
		(
			inputCount,
			hiddensCount[0],
			outputCount,
			hiddensCount[0],
			outputCount,
			learningRate,
			learningDecayRate,
			momentumRate,
			3,
			false
		);
	}

	public Perceptron slp()
	{
		return new SingleLayerPerceptron
		(
			inputCount,
			outputCount,
			learningRate,
			learningDecayRate,
			momentumRate
		);
	}

	public Perceptron rnn(int contextLayerType)
	{
		int cx=contextLayerType;

		// Codes 1, 2 and 3 pass through unchanged and any other value becomes 1.
		switch (cx)
		{
			case 1:
			{
				cx=1;
				break;
			}
			case 2:
			{
				cx=2;
				break;
			}
			case 3:
			{
				cx=3;
				break;
			}
			default:
			{
				cx=1;
				break;
			}
		};
		return new RealTimeRecurrentLearningNetwork
		(
				inputCount,
				hiddensCount[0],
				outputCount,
				learningRate,
				learningDecayRate,
				momentumRate,
				cx,
				false
		);
	}

	/**
	 * Takes only output index 0 of each pattern, so for multi-column outputs the other columns are
	 * dropped.
	 */
	private double[] getOutputColumn(DataSet dataSet)
	{
		int size=dataSet.getData().size();
		double[] out=new double[size];

		for(int i=0;i<size;i++)
		{
			out[i]=dataSet.getPattern(i).getOutput()[0];
		}
		return out;
	}

	/**
	 * doesnt need to be denormalized if desired&predicted series
	 * are denormalized out.
	 */
	private double[] getResiduals(double[] desired, double[] predicted)
	{
		double residuals[]=new double[desired.length];

		for(int i=0;i<desired.length;i++)
		{
			residuals[i]=desired[i]-predicted[i];
		}

		return residuals;
	}

	/**
	 * With append false the file is truncated and given a title and header; learn writes train
	 * this way and appends validation and test, so the next run's train write replaces the
	 * previous run. Rows are date, desired, predicted and desired minus predicted, and dataset
	 * must hold at least desired.length patterns.
	 */
	private void saveResiduals(DataSet dataset, double[] desired, double[] predicted, String filename, boolean append, String title)
	{
		try{
			BufferedWriter bw=new BufferedWriter(new FileWriter(filename,append));

			if(!append)
			{
				bw.write(title+"\n");
				bw.write("tarih\tdesired\t\tpredicted\tresiduals\n");
			}

			for(int i=0;i<desired.length;i++)
			{
				String date=dataset.getPattern(i).getDate();

				bw.write(
					date+
					"\t"+
					desired[i]+
					"\t"+
					"\t"+
					predicted[i]+
					"\t"+
					(desired[i]-predicted[i])+
					"\n"
				);
			}
			bw.flush();
			bw.close();
		}catch(Exception ex){ex.printStackTrace();}
	}

	private void plotError(double[] trError, double[] vldError, double[] testError)
	{
		String trStr="Train Data Set Error";
		String vldStr="Validation Data Set Error";
		String testStr="Test Data Set Error";

		// Any NaN in the training error ends plotting with a message, which goes to the log file
		// since System.out was redirected.
		for(int i=0;i<trError.length;i++)
		{
			if(Double.isNaN(trError[i]))
			{
				System.setOut(System.out);
				System.out.println("No learning occurred. Exiting ...");
				return;
			}
		}

		// One series per set, with x the epoch index and y its error; with epoch 20 each series
		// holds points (0, e0) to (19, e19).
		double[][][] errorSeries=new double[3][2][NetworkSelector.epoch];

		for(int i=0;i<NetworkSelector.epoch;i++)
		{
			errorSeries[0][0][i]=i;
			errorSeries[0][1][i]=trError[i];

			errorSeries[1][0][i]=i;
			errorSeries[1][1][i]=vldError[i];

			errorSeries[2][0][i]=i;
			errorSeries[2][1][i]=testError[i];
		}

		String[] names={"Train", "Validation", "Test"};

		ChartPlotter plot = new ChartPlotter("Errors Plotted");
		PatternChartFactory fac=new PatternChartFactory();
  		XYDataSet2 dataset = new XYDataSet2(errorSeries,names,names);

		plot.setChart(fac.createXYPlot("Errors Plotted", " Epochs", "Error", dataset));
  		plot.init();
      	new ChartFrame(plot.getChartPanel(),"Errors Plotted");
	}

	private void plotDataSet(DataSet dataset)
	{
	}


	private double[] denormalize(double[] out, double[] featureUsedWhileNormalization)
	{
		Normalizer normalizer=new Normalizer();
		return normalizer.denormalize(
		                  out,
		                  featureUsedWhileNormalization,
		                  1);
	}


	private double[] calculatePerformanceMetrics(double[] netOut, double[] desiredOut)
	{
		return pm.getMetrics(netOut, desiredOut);
	}

	public void printDataSet(double[] data)
	{
		DecimalFormat decf=(new FTSAUtils()).getDecf();

		for(int i=0;i<data.length;i++)
		{
			log(i+": "+decf.format(data[i]));
		}
	}

	/**
	 * Writes a CSV with CRLF line ends in the order date, actual, predicted; any I/O error is
	 * dropped silently and the file may be left partial.
	 */
	public void printDataSet(String filename, String datasetname, DataSet dataset, double[] actual, double[] predicted)
	{
		try{
			FileWriter fw=new FileWriter(filename, false);
			(new FTSAUtils()).getDecf();
			fw.write(datasetname);
			fw.write("\r\n");
			fw.write("date,actual,predicted");
			fw.write("\r\n");

			int size=dataset.getData().size();

			for(int i=0;i<size;i++)
			{
				Pattern p=dataset.getPattern(i);

				fw.write(
				p.getDate()+","+actual[i]+","+predicted[i]
				);
				fw.write("\r\n");
			}
			fw.flush();
			fw.close();
		}catch(Exception ex){}
	}

	/**
	 * data is printed under predicted and data2 under actual; both must be at least data.length
	 * long.
	 */
	public void printDataSet(double[] data, double[] data2)
	{
		DecimalFormat decf=(new FTSAUtils()).getDecf();

		log("00 \t\tpredicted\t\tactual");

		for(int i=0;i<data.length;i++)
		{
			String tab="\t\t";
			// Short numbers get an extra tab so the actual column lines up.
			if(decf.format(data[i]).length()<8)
				tab="\t\t\t";
			String way="+";
			String way2="+";
			// Arrows compare with the previous row; row 0 has none and shows "+".
			if(i>0 && data[i]<=data[i-1])
				way="-";
			if(i>0 && data2[i]<=data2[i-1])
				way2="-";

			log(i+"\t\t"+decf.format(data[i])+" "+way+tab+decf.format(data2[i])+" "+way2);
		}
	}

	/**
	 * Prints each pattern's outputs comma separated, followed by its date on the same line.
	 */
	public void printDataSet(DataSet dataSet)
	{
		int size=dataSet.getData().size();

		for(int i=0;i<size;i++)
		{
			Pattern p=dataSet.getPattern(i);
			for(int j=0;j<p.getOutput().length;j++)
			{
				lognoln(p.getOutput()[j]+",");
			}
			log(dataSet.getPattern(i).getDate());
		}
	}

	public void plotData(Vector train, String trains, Vector validation, String valids,
						 Vector test,  String tests, TimeSeriesCollection predictions, String title)
	{
		// Returns without plotting if any of the three vectors is null, which happens when
		// plotData found NaN predictions or a size mismatch.
		if(train==null || validation==null || test==null)
			return;

			Vector tr_names=new Vector();
			tr_names.add(trains+" Series");
			tr_names.add(trains+" Predicted");

			tr_names.add(valids+" Series");
			tr_names.add(valids+" Predicted");

			tr_names.add(tests+" Series");
			tr_names.add(tests+" Predicted");


		// Series go in as train, validation and test, then the forecast collection is appended
		// last.
		Vector datasets=new Vector();
		for(int i=0;i<train.size(); i++)
		{
			datasets.add(train.elementAt(i));
		}
		for(int i=0;i<validation.size(); i++)
		{
			datasets.add(validation.elementAt(i));
		}
		for(int i=0;i<test.size(); i++)
		{
			datasets.add(test.elementAt(i));
		}

		datasets.add(predictions);
		tr_names.add("Future Predictions");

		//we dont have actual closing points for `predictions`,thus
		//its name is assigned as above.

		ChartGenerator.getTimeSeriesChart(datasets,tr_names, title);
	}

	/**
	 * Returns two time series collections, predicted first and actual second, dated by the
	 * patterns; null when any prediction is NaN or the data set and series sizes differ.
	 */
	public Vector plotData(DataSet dataSet, double[] predicted, double[] series, String traintest)
	{
		int s1=dataSet.getData().size();
		int s2=series.length;

		for(int i=0;i<predicted.length;i++)
		{
			if(Double.isNaN(predicted[i]))
			{
				System.out.println("No learning occurred. No Plot Data! Exiting ...");
				return null;
			}
		}

		if(s1!=s2)
			return null;

		Date dt=null;
		Date[] seriesDate=new Date[series.length];
		// A date that cannot be parsed with FTSAUtils.datePattern stops the whole program through
		// System.exit.
		for(int i=0;i<s1;i++)
		{
			try{
				dt=MathUtils.str2date(dataSet.getPattern(i).getDate(), FTSAUtils.datePattern);
				seriesDate[i]=dt;
			}catch(Exception e){
				System.out.println("### duplicate element, date:"+dt+" "+i);
				e.printStackTrace();
				System.exit(0);
			}
		}

		Vector datasets=new Vector();

		datasets.add( TimeSeriesDataSet.getTimeSeriesDataSet(
					  TimeSeriesDataSet.getTimeSeries(predicted,
					  seriesDate, traintest+" Predicted")) ) ;

		datasets.add( TimeSeriesDataSet.getTimeSeriesDataSet(
					  TimeSeriesDataSet.getTimeSeries(series,
					  seriesDate, traintest+" Series")) ) ;

		return datasets;
	}

	private void learn()
	{
		long start=System.currentTimeMillis();

		long startx=start;
		long end=start, endloc=end;

		// Loading, splitting and the counts below must precede getPerceptron, because the builders
		// read inputCount, outputCount and, for rbf and moe, trainDataSet.
		DataSet dataSet=getDataSet(startDate, endDate, windowSize);

		fillDataSets(dataSet);

		String[][] trstat=new String[pm.getNumStats()][2];
		String[][] vldstat=new String[pm.getNumStats()][2];
		String[][] teststat=new String[pm.getNumStats()][2];

		String[] statnames=pm.getStatNames();

		// Descriptive statistics of each set, shown in frames only when showStats is set.
		double[] trs=pm.getStats(trainDataSet);
		double[] vlds=pm.getStats(validationDataSet);
		double[] tests=pm.getStats(testDataSet);

		for(int ts=0;ts<trstat.length;ts++)
		{
			trstat[ts][0]=statnames[ts];
			trstat[ts][1]=""+trs[ts];
			vldstat[ts][0]=statnames[ts];
			vldstat[ts][1]=""+vlds[ts];
			teststat[ts][0]=statnames[ts];
			teststat[ts][1]=""+tests[ts];
		}

		if(this.showStats)
		{
			new PerformanceFrame("Train Data Set statictics ", trstat);
			new PerformanceFrame("Validation Data Set statictics ", vldstat);
			new PerformanceFrame("Test Data Set statictics ", teststat);
		}

		int trainDataCount=trainDataSet.getSize();
		int validationDataCount=validationDataSet.getSize();
		int testDataCount=testDataSet.getSize();

		double[] trainOut=new double[trainDataCount];
		double[] vldOut=new double[validationDataCount];
		double[] testOut=new double[testDataCount];

		double[] errors=new double[NetworkSelector.epoch];

		// Counts come from the first pattern of the full set; rbf and moe recompute them from the
		// training set.
		inputCount=dataSet.getPattern(0).getInput().length;
		outputCount=dataSet.getPattern(0).getOutput().length;

		Perceptron p=getPerceptron();
		// p is built once outside the loop, so every run trains the same network object.
		p.setPerceptronType(1);

		for(int i=0;i<totalruns; i++)
		{
			double[] out=new double[trainDataCount];
			log("training ...");
			out=train(p);

			log("testing ...");
			trainOut=testP(p, trainDataSet);
			vldOut=testP(p, validationDataSet);
			testOut=testP(p, testDataSet);
			double[] testDesiredOut=getOutputColumn(testDataSet);
			double[] vldDesiredOut=getOutputColumn(validationDataSet);
			double[] trainDesiredOut=getOutputColumn(trainDataSet);

			//here, common feature used while normalization of data
			//is the first window and the output column of umnormalized data
			double[] outputCol=getOutputColumn(dataSetReader.getUnNormalizedData());
			double[] firstWindow=dataSetReader.getUnNormalizedData().getPattern(0).getInput();

			// The feature is the first column of each day in the first unnormalized window,
			// followed by the whole unnormalized output column. Example: window 5 with 3 columns
			// takes input indices 0, 3, 6, 9 and 12, then appends every output value.
			double[] denomFeature=new double[windowSize+outputCol.length];
			for(int k=0;k<windowSize;k++)
				denomFeature[k]=firstWindow[k*outputCount];
			System.arraycopy(outputCol, 0, denomFeature, windowSize, outputCol.length);
			//denormalization
			trainOut=denormalize(trainOut, denomFeature);
			trainDesiredOut=denormalize(trainDesiredOut, denomFeature);

			saveResiduals(trainDataSet, trainDesiredOut, trainOut, getResidual(), false, "train");

			vldOut=denormalize(vldOut, denomFeature);
			vldDesiredOut=denormalize(vldDesiredOut, denomFeature);

			saveResiduals(validationDataSet, vldDesiredOut, vldOut, getResidual(),true,"validation");

			testOut=denormalize(testOut, denomFeature);
			testDesiredOut=denormalize(testDesiredOut, denomFeature);

			saveResiduals(testDataSet, testDesiredOut, testOut, getResidual(),true,"test");

			// Uses the error arrays that train filled for this run.
			plotError(trError, vldError, testError);

			if(DEBUG)
			{
				log("Listing Train Data Set ...");
				printDataSet(trainOut, trainDesiredOut);

				log("Listing Validation Data Set ...");
				printDataSet(vldOut, vldDesiredOut);

				log("Listing Test Data Set ...");
				printDataSet(testOut, testDesiredOut);
			}

			testPrf=calculatePerformanceMetrics(testOut, testDesiredOut);
			vldPrf=calculatePerformanceMetrics(vldOut, vldDesiredOut);
			trPrf=calculatePerformanceMetrics(trainOut, trainDesiredOut);

			log("### Train Data Set Performance Metric Results ###");
			printPerformanceCharacteristics(trPrf, "Train");
			log("### Validation Data Set Performance Metric Results ###");
			printPerformanceCharacteristics(vldPrf, "Validation");
			log("### Test Data Set Performance Metric Results ###");
			printPerformanceCharacteristics(testPrf, "Test");

			log("New Predictions Started");

				// The forecast starts from the last test pattern and runs the test size plus 250
				// steps, so 350 steps for a 100-pattern test set.
				DataSet lastDataSet=testDataSet;
				int testSize=lastDataSet.getData().size();
				Pattern lastPattern=lastDataSet.getPattern(testSize-1);
				int sz=lastDataSet.getSize();
				newOut=testNewPredictions(p, lastPattern,sz+(10*numForwardPredictions));

			newOut=denormalize(newOut,denomFeature);
			log("New Predictions Finished");

			if(DEBUG)
			{
				log("\tforecast using forecast\tpredicted by nn\ttrue returns");
				printDataSet(newOut);
			}

			DecimalFormat df=new DecimalFormat("###.#######");
			// With defaults this gives " TR:1 LR:0.2 Epochs:20 # of hidden units:7".
			String title=" TR:"+totalruns+" LR:"+df.format(learningRate)+" Epochs:"+epoch;

			title+=" # of hidden units:"+hiddensCount[0];

			Date lastDateValue=null;
			try{
				// If the last date does not parse, lastDateValue stays null and is passed on to
				// the forecast series as is.
				lastDateValue=(new FTSAUtils()).getDf().parse(lastPattern.getDate());
			}catch(Exception ex){ex.printStackTrace();}

			// Fixed file names in the working directory, overwritten on every run.
			printDataSet("intraday_train.txt","train",trainDataSet,trainDesiredOut,trainOut);
			printDataSet("intraday_validation.txt","validation",validationDataSet,vldDesiredOut,vldOut);
			printDataSet("intraday_test.txt","test",testDataSet,testDesiredOut,testOut);
			Vector tr_v=plotData(trainDataSet,trainOut,trainDesiredOut,"Train");
			Vector vld_v=plotData(validationDataSet,vldOut,vldDesiredOut,"Validation");
			Vector test_v=plotData(testDataSet,testOut,testDesiredOut,"Test");

			plotData(tr_v, "Train", vld_v,"Validation",
								   test_v,"Test",
								   TimeSeriesDataSet.getTimeSeriesDataSet(
								   TimeSeriesDataSet.getTimeSeries(newOut, lastDateValue, "Future Prediction")),
									title);

			boolean _intraday=false;
			if(_intraday)
			{
				String t_filename="readdata/intraday_30082003/xu030_train_times.csv";
				String vld_filename="readdata/intraday_30082003/xu030_vld_times.csv";
				String test_filename="readdata/intraday_30082003/xu030_test_times.csv";

				TestDrawIntradayChart intraday=new TestDrawIntradayChart();
				Vector tvec=intraday.read(t_filename, trainDesiredOut, trainOut,  "train");
				Vector vldvec=intraday.read(vld_filename,vldDesiredOut,vldOut,  "validation");
				Vector testvec=intraday.read(test_filename, testDesiredOut, testOut, "test");

				String ldate="30.07.2003 09.30";
				SimpleDateFormat sdf=new SimpleDateFormat("dd.MM.yyyy hh:mm");
				Date ldateD=null;
				try{
					ldateD=sdf.parse(ldate);
				}catch(ParseException ex1){}

				plotData(tvec, "Train", vldvec,"Validation",
										   testvec,"Test",
										   TimeSeriesDataSet.getTimeSeriesDataSet(
										   TimeSeriesDataSet.getIntradayTimeSeries
										   (newOut, lastDateValue, "Future Prediction")),
											title);
			}

			/* predictions on return series */

			if(priceSeries)
			{
				// Repeats the evaluation on continuously compounded returns derived from the
				// denormalized prices, writing to a separate residual file.
				log("############# Return Series #############");
				log("Return series performance metrics, or ");
				log("Second moment performance metrics if already working on return series");

				double[] trRet=MathUtils.price2ret(trainOut, MathUtils.CONTINUOUSLY_COMPOUNDING_RETURN);
				// Each return array is padded to one element longer; plotData below returns null
				// unless the padded length equals its data set size.
				trRet=MathUtils.padding(trRet,trRet.length+1);
				double[] trDesRet=MathUtils.price2ret(trainDesiredOut,MathUtils.CONTINUOUSLY_COMPOUNDING_RETURN);
				trDesRet=MathUtils.padding(trDesRet, trDesRet.length+1);

				// getFileName is called anew for each write, so the three return-residual writes
				// share one file only while the minute stamp is unchanged; all three append, so no
				// header is written.
				saveResiduals(trainDataSet, trDesRet, trRet, getFileName("logout/r_residuals.txt"),true, "train");

				double[] vldRet=MathUtils.price2ret(vldOut, MathUtils.CONTINUOUSLY_COMPOUNDING_RETURN);
				vldRet=MathUtils.padding(vldRet,vldRet.length+1);
				double[] vldDesRet=MathUtils.price2ret(vldDesiredOut,MathUtils.CONTINUOUSLY_COMPOUNDING_RETURN);
				vldDesRet=MathUtils.padding(vldDesRet, vldDesRet.length+1);

				saveResiduals(validationDataSet, vldDesRet, vldRet, getFileName("logout/r_residuals.txt"),true, "validation");

				double[] testRet=MathUtils.price2ret(testOut, MathUtils.CONTINUOUSLY_COMPOUNDING_RETURN);
				testRet=MathUtils.padding(testRet,testRet.length+1);
				double[] testDesRet=MathUtils.price2ret(testDesiredOut,MathUtils.CONTINUOUSLY_COMPOUNDING_RETURN);
				testDesRet=MathUtils.padding(testDesRet, testDesRet.length+1);

				saveResiduals(testDataSet, testDesRet, testRet, getFileName("logout/r_residuals.txt"),true, "test");

				if(DEBUG)
				{
					log("For Returns");
					log("Listing Train Data Set ...");
					printDataSet(trRet, trDesRet);

					log("Listing Validation Data Set ...");
					printDataSet(vldRet, vldDesRet);

					log("Listing Test Data Set ...");
					printDataSet(testRet, testDesRet);
				}

				double[] testPrfRet=calculatePerformanceMetrics(testRet, testDesRet);
				double[] vldPrfRet=calculatePerformanceMetrics(vldRet, vldDesRet);
				double[] trPrfRet=calculatePerformanceMetrics(trRet, trDesRet);

				log("Return Series - Train Data Set Performance Metric Results ");
				printPerformanceCharacteristics(trPrfRet, "Train");
				log("Return Series - Validation Data Set Performance Metric Results ");
				printPerformanceCharacteristics(vldPrfRet, "Validation");
				log("Return Series - Test Data Set Performance Metric Results ");
				printPerformanceCharacteristics(testPrfRet, "Test");


				double[] newOutRet=MathUtils.price2ret(newOut,MathUtils.CONTINUOUSLY_COMPOUNDING_RETURN);
				newOutRet=MathUtils.padding(newOutRet,newOutRet.length+1);

				if(DEBUG)
				{
					log("returns for test predicted vs. actual");
					printDataSet(testRet, testDesRet);
					log("returns for forecasts predicted vs. predicted");
					printDataSet(newOutRet);
				}

				Vector tr_v1=plotData(trainDataSet,trRet,trDesRet,"Train");
				Vector vld_v1=plotData(validationDataSet,vldRet,vldDesRet,"Validation");
				Vector test_v1=plotData(testDataSet,testRet,testDesRet,"Test");


				plotData(tr_v1, "Returns - Train", vld_v1,"Returns - Validation",
								   test_v1,"Returns - Test",
								   TimeSeriesDataSet.getTimeSeriesDataSet(
								   TimeSeriesDataSet.getTimeSeries(newOutRet, lastDateValue, "Returns - Future Prediction")),
									title);

			}

			// startx moves to the end of this run, so each logged duration covers a single run.
			endloc=System.currentTimeMillis();
			duration=endloc-startx;
			log("\r\n "+i+".run Duration \t"+MyLogger.calcDuration(duration)+"\r\n");
			startx=endloc;
		}
	}


	/**
	 * Logs each metric and opens a window listing them; names must have at least prfMetrics.length
	 * entries, and a value such as 0.12345 shows as 0.123.
	 */
	public void printPerformanceCharacteristics(double[] prfMetrics, String dataSetName)
	{
		DecimalFormat dc=new DecimalFormat("#.###");

		String[] names=pm.getMetricNames();
		String[][] data=new String[prfMetrics.length][2];

		for(int i=0;i<prfMetrics.length;i++)
		{
			log(names[i]+"\t\t\t"+dc.format(prfMetrics[i]));
			data[i][0]=names[i];
			data[i][1]=dc.format(prfMetrics[i]);
		}
		new PerformanceFrame(dataSetName+" Metrics", data);
	}

	/**
	 * Rolls the network forward from one pattern, feeding each prediction back as the newest
	 * input. Example: input [a,b,c,d,e] and prediction p give next input [b,c,d,e,p]; with n
	 * columns the oldest day's n values leave and the n predicted outputs come in. Only output
	 * index 0 is filled in each new pattern, so any further outputs stay 0.
	 */
	public double[] testNewPredictions(Perceptron p, Pattern lastPatterns, int numForwardPredictions)
	{
		// One slot per step; only each step's first network output, plus noise, is returned.
		double[] out=new double[numForwardPredictions];
		double error=0.0;
		double max=0.0;
		Pattern pattern=lastPatterns;

		Random rand=new Random(System.currentTimeMillis());

		for(int ij=0;ij<numForwardPredictions;ij++)
		{
			// The seed is reset every step; at ij 0 it is 0, so the first step's noise is the same
			// on every call.
			rand.setSeed(ij*System.currentTimeMillis());
			double gaussnoise=rand.nextGaussian();
			double way=1.0;

			if(rand.nextBoolean())
				way=1.0;
			else
				way=-1.0;

			// Noise is a standard normal draw with a random sign, scaled by noiseRatio 0.05, so a
			// draw of 1.2 gives plus or minus 0.06.
			double noise=way*gaussnoise*noiseRatio;

			// act holds all n outputs; only act[0] gets noise before it is stored.
			double[] act=p.activate(pattern.getInput());
			out[ij]=act[0]+noise;

			if(pattern.getOutput()[0]>max)
				max=pattern.getOutput()[0];

			// After the first step the pattern output is the previous step's prediction, so this
			// error compares successive predictions; it is never returned.
			double diff=pattern.getOutput()[0]-out[ij];
			double powdif=Math.pow(diff,2);
			error+=powdif;

			double inp[]=pattern.getInput();
			double[] newinp=new double[inp.length];
			// the input holds one value of each of the n columns per day, oldest day first
			int n=pattern.getOutput().length;

			//remove the first day and push the predicted outputs to the end
			for(int i=n;i<inp.length;i++)
			{
				newinp[i-n]=inp[i];
			}
			//put the predicted values to the end of
			//the input which was moved to the left
			System.arraycopy(act, 0, newinp, inp.length-n, n);
			// Overwrites the first copied value with the noisy prediction, so the newest day's
			// first column carries noise and any other columns carry raw network outputs.
			newinp[inp.length-n]=out[ij];

			//while predicting then the output will be the same as the
			//predicted value as there is no real closing value.
			double[] newOut=new double[pattern.getOutput().length];
			newOut[0]=out[ij];

			Pattern newP=new Pattern();
			newP.setInput(newinp);
			newP.setOutput(newOut);

			pattern=newP;

		}
		return out;
	}

	/**
	 * Runs the network on every pattern without training and returns output index 0 of each.
	 */
	public double[] testP(Perceptron p, DataSet testData)
	{
		int errCount=0;
		int size=testData.getData().size();
		double[] out=new double[size];
		double max=0.0;
		for(int ij=0;ij<size;ij++)
		{
			Pattern pattern=testData.getPattern(ij);
			out[ij]=p.activate(pattern.getInput())[0];
		}
		return out;
	}

	/**
	 * Half squared difference: desired 1.0 and output 0.8 give 0.04/2 = 0.02.
	 */
	private double mse(double networkOut, double desiredOut)
	{
		double dif=desiredOut-networkOut;
		double powdif=Math.pow(dif,2);
		return powdif/2;
	}

	private double error(double networkOut, double desiredOut)
	{
		return mse(networkOut, desiredOut);
	}

	/**
	 * Mean of that half squared error over output 0 of each pattern; an empty set gives 0.0/0,
	 * which is NaN.
	 */
	public double testPForError(Perceptron p, DataSet testData)
	{
		int size=testData.getData().size();
		double[] out=new double[size];
		double epochError=0.0;
		double max=0.0;
		for(int ij=0;ij<size;ij++)
		{
			Pattern pattern=testData.getPattern(ij);
			out[ij]=p.activate(pattern.getInput())[0];

			if(pattern.getOutput()[0]>max)
				max=pattern.getOutput()[0];

			epochError+=error(out[ij], pattern.getOutput()[0]);

		}

		epochError/=testData.getData().size();

		return epochError;
	}

	/**
	 * Each epoch trains online over the training set, decays the learning rate, then scores all
	 * three sets; the returned outputs come from the last epoch's pass, each taken before its
	 * pattern's update.
	 */
	public double[] train(Perceptron p)
	{
		double[] out=new double[trainDataSet.getData().size()];
		trError=new double[NetworkSelector.epoch];
		vldError=new double[NetworkSelector.epoch];
		testError=new double[NetworkSelector.epoch];
		for(int i=0;i<NetworkSelector.epoch;i++)
		{
			out=trainEpoch(p);
			p.decayLearningRate();

			//error of each data set for each epoch
			trError[i]=testPForError(p, trainDataSet);
			vldError[i]=testPForError(p, validationDataSet);
			testError[i]=testPForError(p, testDataSet);

			// Errors beyond plus or minus 100000 end the program; NaN fails both comparisons, so a
			// NaN error continues here and is caught later by plotError.
			if(trError[i]>100000 || trError[i]<-100000)
			{
				System.err.println("Something gone wrong. NAN occurred, Exiting ... ");
				System.exit(0);
			}
		}
		return out;
	}

	/**
	 * Patterns are visited in order, and each is activated before p.train updates the network on
	 * it.
	 */
	public double[] trainEpoch(Perceptron p)
	{
		Pattern pattern=null;
		double[] out=new double[trainDataSet.getData().size()];

		for(int j=0; j<trainDataSet.getData().size(); j++)
		{
			pattern=trainDataSet.getPattern(j);
			double[] actres=p.activate(pattern.getInput());
			out[j]=actres[0];
			double dif=0;
			double powdif;
			double diff=0.0;
			for(int k=0;k<pattern.getOutput().length;k++)
			{
				dif=pattern.getOutput()[k]-actres[k];
				powdif=dif*dif;
				diff+=powdif;
			}
			diff/=pattern.getOutput().length;

			p.train(pattern.getInput(), pattern.getOutput());
		}

		return out;
	}

	/**
	 * Reads a fixed sample file, once with columns 1 to 3 and once with 100 columns, and prints
	 * the first two windowed patterns.
	 */
	public void testRead()
	{
		String filename="readdata/xu100.csv";
		FTSAFileReader freader=new FTSAFileReader(filename,1,3,1,2,"dd-MMM-yyyy","\t",1,1,"01-jan-1990","01-jan-1991");
		double[][] d=freader.getSeries();

		for(int i=0;i<d.length;i++)
		{
			for(int j=0;j<d[i].length;j++);
		}

		int windowSize=5;
		FTSAFileReader fdr=new FTSAFileReader(filename,100,1,2,"dd-MMM-yyyy","\t",1,1,"01-jan-1990","01-jan-1991");
		SimpleDataSetReader sdr=new SimpleDataSetReader(fdr,windowSize);
		DataSet dataset=sdr.getData();

		Pattern p=dataset.getPattern(0);

		printPattern(p);
		p=dataset.getPattern(1);
		printPattern(p);

	}

	/**
	 * Prints input then output values space separated, with no newline after the last output.
	 */
	public void printPattern(Pattern p)
	{
		log("pattern");
		double[] in=p.getInput();
		double[] out=p.getOutput();

		log("input");
		for(int i=0;i<in.length;i++)
		{
			lognoln(" "+(in[i]));
		}
		log("\noutput");
		for(int i=0;i<out.length;i++)
		{
			lognoln(" "+out[i]);
		}

	}

	/**
	 * Runs the full pipeline with the field defaults.
	 */
	public static void main(String[] args)
	{
		new NetworkSelector();
	}

	public double[] getNewOut() {
		return this.newOut;
	}

}
