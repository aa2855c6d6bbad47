/*
 * Trains a neural-network regressor on one stock file and reports its results. The constructor
 * sends System.out to a log file and then runs learn. learn loads patterns through
 * FileDataSetReader and splits them into train, validation and test sets. It trains for epoch
 * passes while recording each epoch's errors, then prints and plots predictions against actual
 * values after mapping both to the close-price range. Static settings are read during
 * construction, so change them before creating an instance.
 */
package edu.elnotra.cmpe.ftsa.prediction;

import edu.elnotra.cmpe.ftsa.chart.PlotData;
import edu.elnotra.cmpe.ftsa.data.DerivedDataItem;
import edu.elnotra.cmpe.ftsa.data.Stock;
import edu.elnotra.cmpe.ftsa.data.TechnicalDataItem;
import edu.elnotra.cmpe.ftsa.io.FTSADataSetDivisor;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetDivisor;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;
import edu.elnotra.cmpe.ftsa.neural.models.Perceptron;
import edu.elnotra.cmpe.ftsa.neural.models.SingleLayerPerceptron;
import edu.elnotra.cmpe.ftsa.neural.models.oone.MultiLayerNetwork;
import edu.elnotra.cmpe.ftsa.neural.reader.FileDataSetReader;
import edu.elnotra.cmpe.ftsa.util.FTSAConstants;
import edu.elnotra.cmpe.ftsa.util.FTSAUtils;
import edu.elnotra.cmpe.ftsa.util.MathUtils;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Vector;

public class MLPPredictor
{
	private static final long serialVersionUID = 1607098101487378007L;
	
	private static String datasetFolder = FTSAConstants.datasetFolder;

	private static String outputsFolder = FTSAConstants.outputsFolder;

	/**
	 * Codes for activeNetwork; getPerceptron maps each one to a builder.
	 */
	private static final int RNN = 3;
	private static final int MLP = 2;
	private static final int SLP = 1;
	public static int epoch = 50;
	public static int totalruns = 1;
	public static double learningRate = 0.9;
	public static double learningDecayRate = 0.9;
	public static double momentumRate = 0.9;

	public static String logFileName = "log.txt";
	public static String filename = "raw.csv";

	private DataSet trainDataSet;
	private DataSet validationDataSet;
	private DataSet testDataSet;
	private int activeNetwork = MLP;
	private int testDataCount = 0;
	private int validationDataCount = 0;
	private int trainDataCount = 0;

	private int windowSize = 7;

	private int validationType = 1;

	/**
	 * Field initializers run in order, so this is 7 + 6 = 13 inputs when the object is built;
	 * changing windowSize later leaves it at 13.
	 */
	public int inputCount = windowSize + 6;
	private int outputCount = 3;
	/**
	 * Hidden layer sizes passed to MultiLayerNetwork.
	 */
	public int[] hiddensCount = new int[] { 15, 3, 2 };

	public PrintStream logOut = null;

	long duration = 0;

	/**
	 * Sized from epoch when the object is built, so raising epoch afterwards makes train index
	 * past the end.
	 */
	double[] trainError = new double[epoch];
	double[] validationError = new double[epoch];

	double testError = 0;
	int errorIndex = 0;

	private Stock stock = null;

	// ------------------------------------------------------------------
	// Begin Constructors
	// ------------------------------------------------------------------
	public MLPPredictor()
	{
		this(filename);
	}

	/**
	 * Rewrites the static filename to datasetFolder plus separator plus the given name, then logs
	 * and trains inside the constructor, so construction returns only after the whole run.
	 */
	public MLPPredictor(String filename)
	{
		new FTSAConstants();
		this.outputsFolder = FTSAConstants.outputsFolder;
		this.datasetFolder = FTSAConstants.datasetFolder;
		this.filename = datasetFolder + FTSAConstants.SEPERATOR + filename;
		init();
		learn();
	}

	public static void main(String[] args)
	{
		new MLPPredictor();
	}

	// ------------------------------------------------------------------
	// Begin Ordinary Methods
	// ------------------------------------------------------------------
	public DataSet getDataSet()
	{
		FileDataSetReader fdsr = new FileDataSetReader(filename, inputCount,
				outputCount, windowSize);
		stock = fdsr.getStock();
		return fdsr.getData();
	}

	public void init()
	{
		System.out.println("log name:" + logFileName);
		setLogOut();
	}
	
	public void setLogOut()
	{
		try
		{
			// The file is opened once per instance; later calls only redirect System.out again. If
			// opening fails, the exception is printed and output stays on the previous stream.
			if (logOut == null)
			{
				logOut = new PrintStream(new FileOutputStream(outputsFolder
						+ FTSAConstants.SEPERATOR + logFileName));
			}
			System.setOut(logOut);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void log(Object o)
	{
		System.out.println(o);
	}

	public void lognoln(Object o)
	{
		System.out.print(o);
	}

	public void fillDataSets(DataSet dataset)
	{

		// validationType selects how FTSADataSetDivisor splits the patterns. The cached counts
		// size the arrays in learn and divide the summed error in trainEpoch.
		DataSetDivisor div = new FTSADataSetDivisor(dataset,
				validationType);

		testDataSet = div.getTestDataSet();
		validationDataSet = div.getValidationDataSet();
		trainDataSet = div.getTrainDataSet();

		testDataCount = testDataSet.getData().size();
		validationDataCount = validationDataSet.getData().size();
		trainDataCount = trainDataSet.getData().size();
	}

	public Perceptron getPerceptron()
	{
		switch (activeNetwork)
		{
			case SLP:
				return slp();
			case MLP:
				return mlp();
			case RNN:
				return rnn();
		}
		// Any other activeNetwork value falls back to the multilayer network.
		return mlp();
	}

	public Perceptron mlp()
	{
		return new MultiLayerNetwork(inputCount, hiddensCount, outputCount,
				learningRate, learningDecayRate, momentumRate);
	}

	public Perceptron slp()
	{
		return new SingleLayerPerceptron(inputCount, outputCount, learningRate,
				learningDecayRate, momentumRate);
	}

	public Perceptron rnn()
	{
		return null;
	}



	public void plotError(double[] error, String errorString)
	{
		PlotData pd = new PlotData(errorString);
		pd.setPeriodtitle(errorString);
		Date dt = new Date();
		// The x-axis is synthetic: entry i sits one period after entry i-1, starting one period
		// after the current time, so only epoch order is shown.
		for (int i = 0; i < error.length; i++)
		{
			dt = new Date(pd.getTimePeriod(dt).next().getStart());
			pd.addItem(dt, error[i]);
		}
		pd.setXaxistitle("Time");
		pd.setYaxistitle("MSE "+errorString);
		pd.plot();
		pd.setSize(500, 300);
		pd.show();
	}

	public void plotData(Stock stock)
	{

		PlotData pd = new PlotData("Stock");
		pd.setPeriodtitle("Close Price");
		Vector technical = stock.getTechnicalData();
		Vector derived = stock.getDerivedData();
		TechnicalDataItem td = null;
		DerivedDataItem dd = null;
		Date dt = null;
		for (int i = 0; i < technical.size(); i++)
		{
			try
			{
				td = (TechnicalDataItem) technical.elementAt(i);
				dt = td.getDate();
				pd.addItem(td.getDate(), td.getClose());
			}
			catch (Exception e)
			{
				// A failure prints the index and ends the process with System.exit(0); every
				// plotting loop here handles errors the same way.
				System.out.println("### duplicate element, date:" + dt + " "
						+ i);
				e.printStackTrace();
				System.exit(0);
			}
		}
		pd.setXaxistitle("Time");
		pd.setYaxistitle("Close Price");
		pd.plot();
		pd.setSize(500, 300);
		pd.show();

		pd = new PlotData("Stock");
		pd.setPeriodtitle("Volatility");
		// Starts at index 1, so the first derived item is plotted for neither volatility nor log
		// return.
		for (int i = 1; i < derived.size(); i++)
		{
			try
			{
				dd = (DerivedDataItem) derived.elementAt(i);
				pd.addItem(dd.getDateUp(), dd.getVolatility());
			}
			catch (Exception e)
			{
				System.out.println("### duplicate element, date:" + dt + " "
						+ i);
				e.printStackTrace();
				System.exit(0);
			}
		}
		pd.setXaxistitle("Time");
		pd.setYaxistitle("Volatility");
		pd.plot();
		pd.setSize(500, 300);
		pd.show();

		pd = new PlotData("Stock");
		pd.setPeriodtitle("Log Return");
		for (int i = 1; i < derived.size(); i++)
		{
			try
			{
				dd = (DerivedDataItem) derived.elementAt(i);
				pd.addItem(dd.getDateUp(), dd.getLogReturn());
			}
			catch (Exception e)
			{
				System.out.println("### duplicate element, date:" + dt + " "
						+ i);
				e.printStackTrace();
				System.exit(0);
			}
		}
		pd.setXaxistitle("Time");
		pd.setYaxistitle("Log Return");
		pd.plot();
		pd.setSize(500, 300);
		pd.show();
	}

	public void plotData(DataSet dataSet, double[] data, double[] data2)
	{

		PlotData pd = new PlotData("Comparison");
		pd.setPeriodtitle("Predicted");
		int s1 = dataSet.getData().size();
		int s2 = data.length;
		// Mismatched lengths return without showing any chart.
		if (s1 != s2)
		{
			return;
		}
		Date dt = null;
		for (int i = 0; i < s1; i++)
		{
			try
			{
				dt = MathUtils.str2date(dataSet.getPattern(i).getDate(),
						FTSAUtils.datePattern);
				pd.addItem(dt, data[i]);
			}
			catch (Exception e)
			{
				System.out.println("### duplicate element, date:" + dt + " "
						+ i);
				e.printStackTrace();
				System.exit(0);
			}
		}
		pd.insertSeries("Actual");
		// The actual series starts at index 1, so its first value is not plotted while the
		// predicted one is.
		for (int i = 1; i < s1; i++)
		{
			try
			{
				dt = MathUtils.str2date(dataSet.getPattern(i).getDate(),
						FTSAUtils.datePattern);
				pd.addItem(dt, data2[i]);
			}
			catch (Exception e)
			{
				System.out.println("### duplicate element, date:" + dt + " "
						+ i);
				e.printStackTrace();
				System.exit(0);
			}
		}
		pd.setXaxistitle("Time");
		pd.setYaxistitle("Comparison over Test Set");
		pd.plot();
		pd.setSize(500, 300);
		pd.show();
	}

	public void learn()
	{
		// The network is built once before the runs loop. With totalruns above 1, each run keeps
		// training the same weights, and trainError adds onto earlier values because it is never
		// cleared.
		Perceptron p = getPerceptron();
		p.setPerceptronType(Perceptron.REGRESSION);
		DataSet dataSet = getDataSet();
		fillDataSets(dataSet);
		plotData(stock);
		
		for (int i = 0; i < totalruns; i++)
		{
			double[] out = new double[trainDataCount];

			log("training ...");
			out = train(p);


			log("test ...");
			double[] testOut = new double[testDataCount];
			testP(p, trainDataSet);
			testOut = testP(p, testDataSet);
			plotError(trainError,"Train Error");
			plotError(validationError,"Validation Error");
			testError = testPForError(p, testDataSet);
			double[] actualOut = getOutputColumn(testDataSet);
			double[] tractualOut = getOutputColumn(trainDataSet);

			log("Output Results");
			
			// getDerivedReturns returns close prices; their max and min are the range passed to
			// denormalize2 for every output series below.
			double[] ret = getDerivedReturns(stock);
			
			//Raw
			printDataSet(testOut, actualOut);
			
			//derived
			log("derived");
			// Predictions and targets are mapped with the same range, so both are compared on one
			// scale.
			double[] normalizedTestOut = MathUtils.denormalize2(
					testOut, MathUtils.getMax(ret),
					MathUtils.getMin(ret));
			double[] normalizedActualOut = MathUtils.denormalize2(
					actualOut, MathUtils.getMax(ret),
					MathUtils.getMin(ret));
			printDataSet(normalizedTestOut, normalizedActualOut);
			
			//train
			log("train");
			double[] normalizedTrainOut = MathUtils.denormalize2(
					out, MathUtils.getMax(ret),
					MathUtils.getMin(ret));
			double[] normalizedTrainActualOut = MathUtils.denormalize2(
					tractualOut, MathUtils.getMax(ret),
					MathUtils.getMin(ret));
			
			plotData(trainDataSet, normalizedTrainOut,
					normalizedTrainActualOut);
			plotData(testDataSet, normalizedTestOut,
					normalizedActualOut);
			printDataSet(normalizedTrainOut, normalizedTrainActualOut);
			
			log("test error:" + testError);
		}
	}

	/**
	 * Fills an array for each derived measure but returns only close prices. technical and derived
	 * are read at the same index, so technical needs at least as many items as derived. derived
	 * needs at least K_RETURN items, or allocating kreturns throws NegativeArraySizeException.
	 */
	public double[] getDerivedReturns(Stock stock){
			
			Vector technical = stock.getTechnicalData();
			Vector derived = stock.getDerivedData();
			double[] returns = new double[derived.size()];
			double[] logreturns = new double[derived.size()];
			double[] kreturns = new double[derived.size()-FTSAConstants.K_RETURN];
			double[] volatility = new double[derived.size()];
			double[] volumeROC = new double[derived.size()];
			double[] highROC = new double[derived.size()];
			double[] lowROC = new double[derived.size()];
			double[] sharestradedROC = new double[derived.size()];
			String[] date = new String[derived.size()];
			DerivedDataItem dr;
			TechnicalDataItem td;
			double[] close = new  double[derived.size()];
			for (int i = 0; i < derived.size(); i++) {
				dr = (DerivedDataItem) derived.elementAt(i);
				td = (TechnicalDataItem) technical.elementAt(i);
				try {
					// A date that fails to format is reported and the loop goes on, leaving that
					// entry null.
					date[i] = (new FTSAUtils().getDf().format(dr.getDateUp()));
				} catch (Exception e) {
					System.out.println("error at i: "+i);
					e.printStackTrace();
				}
				returns[i] = dr.getReturns();
				logreturns[i] = dr.getLogReturn();
				volatility[i] = dr.getVolatility();
				volumeROC[i] = dr.getVolumeRateOfChange();
				highROC[i] = dr.getHighROC();
				lowROC[i] = dr.getLowROC();
				sharestradedROC[i] = dr.getSharestradedROC();
				close[i]= td.getClose();
				if(i>=FTSAConstants.K_RETURN)
					kreturns[i-FTSAConstants.K_RETURN] = dr.getKReturn();
			}
			return close;
	}
	
	public double[] getOutputColumn(DataSet dataSet)
	{
		int size = dataSet.getData().size();
		double[] out = new double[size];
		for (int i = 0; i < size; i++)
		{
			// Takes only the first output component of each pattern.
			out[i] = dataSet.getPattern(i).getOutput()[0];
		}
		return out;
	}

	public void printDataSet(double[] data)
	{
		DecimalFormat decf = new FTSAUtils().getDecf();
		for (int i = 0; i < data.length; i++)
		{
			log(i + ": " + decf.format(data[i]));
		}
	}

	public void printDataSet(double[] data, double[] data2)
	{
		DecimalFormat decf = new FTSAUtils().getDecf();
		log("00 \t\tpredicted\t\tactual");
		String way = "";
		String way2 = "";
		// data2 must be at least as long as data. A row is marked "-" when its value is not above
		// the previous one: predicted 1.2 then 1.1 gives "+" then "-", and equal values also give
		// "-".
		for (int i = 0; i < data.length; i++)
		{
			String tab = "\t\t";
			
			// Adds a tab when the formatted predicted value is shorter than eight characters, so
			// the actual column stays aligned.
			if(decf.format(data[i]).length()<8)
				tab = "\t\t\t";
			way="+";
			way2="+";
			// Row 0 has no previous day and is marked "+".
			if(i>0&&data[i]<=data[i-1])
				way="-";
			if(i>0&&data2[i]<=data2[i-1])
				way2="-";
			log(i + "\t\t" + decf.format(data[i]) + " "+way
					+ tab + decf.format(data2[i])+" "+way2);
		}
	}

	public void printDataSet(DataSet dataSet)
	{
		int size = dataSet.getData().size();
		for (int i = 0; i < size; i++)
		{
			for (int j = 0; j < outputCount; j++)
			{
				lognoln(dataSet.getPattern(i).getOutput()[j] + ",");
			}
			log(dataSet.getPattern(i).getDate());
		}
	}

	public double[] testP(Perceptron p, DataSet testData)
	{
		int errCount = 0;
		int size = testData.getData().size();
		double[] out = new double[size];
		double error = 0;
		double max = 0;
		for (int ij = 0; ij < size; ij++)
		{
			Pattern pattern = testData.getPattern(ij);
			// Only the network's first output is compared and returned; out keeps the predictions
			// in dataset order.
			out[ij] = p.activate(pattern.getInput())[0];
			if (pattern.getOutput()[0] > max)
			{
				max = pattern.getOutput()[0];
			}
			double diff = (pattern.getOutput()[0] - out[ij]);
			double powdif = Math.pow(diff, 2);
			error += powdif;
		}
		return out;
	}

	public double testPForError(Perceptron p, DataSet testData)
	{
		int size = testData.getData().size();
		double[] out = new double[size];
		double error = 0;
		double max = 0;
		for (int ij = 0; ij < size; ij++)
		{
			Pattern pattern = testData.getPattern(ij);
			out[ij] = p.activate(pattern.getInput())[0];
			if (pattern.getOutput()[0] > max)
			{
				max = pattern.getOutput()[0];
			}
			double diff = (pattern.getOutput()[0] - out[ij]);
			double powdif = Math.pow(diff, 2);
			error += powdif;
		}
		// Half the mean squared error of the first output: errors 0.1 and 0.3 over two patterns
		// give (0.01 + 0.09) / 2 / 2 = 0.025. An empty set gives 0.0 / 0, which is NaN.
		error /= 2;
		error /= testData.getData().size();
		return error;
	}

	public double[] train(Perceptron p)
	{
		double[] out = new double[trainDataSet.getData().size()];
		for (int i = 0; i < epoch; i++)
		{
			// errorIndex tells trainEpoch which trainError slot to fill. The learning rate decays
			// after each epoch, before validation error is measured with the updated weights.
			this.errorIndex = i;
			out = trainEpoch(p);
			p.decayLearningRate();
			validationError[i] = testPForError(p, validationDataSet);
		}
		// Returns the outputs from the last epoch only.
		return out;
	}

	public double[] trainEpoch(Perceptron p)
	{
		Pattern pattern = null;
		double[] out = new double[trainDataSet.getData().size()];
		for (int j = 0; j < trainDataSet.getData().size(); j++)
		{
			pattern = trainDataSet.getPattern(j);
			// The network is activated before it trains on the same pattern, so out[j] and the
			// error use the weights from before this pattern's update.
			double[] actres = p.activate(pattern.getInput());
			out[j] = actres[0];
			double diff = 0;
			// Unlike the test error, this sums over all outputCount outputs, so each pattern needs
			// at least that many targets.
			for (int k = 0; k < outputCount; k++)
			{
				double dif = (pattern.getOutput()[k] - actres[k]);
				double powdif = (dif) * (dif);
				diff += powdif;
			}
			trainError[errorIndex] += diff;
			p.train(pattern.getInput(), pattern.getOutput());
		}
		// Halved and averaged over trainDataCount, which fillDataSets must have set beforehand.
		trainError[errorIndex] /= 2;
		trainError[errorIndex] /= trainDataCount;
		log("train " + errorIndex + ": " + trainError[errorIndex]);
		return out;
	}

}
