/*
 * Builds a Joone feed-forward network, trains it on rows of a ';'-separated file, checks it
 * against a held-out block of rows, and plots the training and validation error per epoch. The
 * constructor fixes the order: init allocates the error table, anotherNet creates nnet,
 * attachDataSets wires file inputs, learning switches, a teacher and outputs onto nnet's layers,
 * train sets up the Monitor and starts the run, and plotError draws the table. While the run goes
 * on, the listener callbacks fill the shared errors array: cicleTerminated writes training error
 * and, every step cycles, starts a validator on a clone whose netValidated callback writes
 * validation error.
 */
package edu.elnotra.cmpe.ftsa.joone;

import edu.elnotra.cmpe.ftsa.chart.ChartFrame;
import edu.elnotra.cmpe.ftsa.chart.ChartPlotter;
import edu.elnotra.cmpe.ftsa.chart.PatternChartFactory;
import edu.elnotra.cmpe.ftsa.chart.XYDataSet2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import org.joone.engine.ContextLayer;
import org.joone.engine.DelayLayer;
import org.joone.engine.FullSynapse;
import org.joone.engine.Layer;
import org.joone.engine.LinearLayer;
import org.joone.engine.Monitor;
import org.joone.engine.NeuralNetEvent;
import org.joone.engine.NeuralNetListener;
import org.joone.engine.Pattern;
import org.joone.engine.SigmoidLayer;
import org.joone.engine.Synapse;
import org.joone.engine.learning.TeachingSynapse;
import org.joone.io.FileInputSynapse;
import org.joone.io.FileOutputSynapse;
import org.joone.io.MemoryInputSynapse;
import org.joone.io.MemoryOutputSynapse;
import org.joone.io.StreamInputSynapse;
import org.joone.net.NeuralNet;
import org.joone.net.NeuralNetValidator;
import org.joone.net.NeuralValidationEvent;
import org.joone.net.NeuralValidationListener;
import org.joone.util.LearningSwitch;
import org.joone.util.NormalizerPlugIn;
import org.joone.util.UnNormalizerOutputPlugIn;

/**
 * Receives the network's start, stop, cycle and error events and the validator's results for this
 * one training run.
 */
public class TimeSeriesTest implements NeuralNetListener,
		NeuralValidationListener {

	private NeuralNet nnet = null;

	private MemoryInputSynapse inputSynapse, desiredOutputSynapse;

	private MemoryOutputSynapse outputSynapse;

	private FileInputSynapse inSynapse, valInSynapse;

	private FileOutputSynapse outSynapse;

	private FileOutputSynapse errSynapse;

	private FileInputSynapse desSynapse, valDesSynapse;

	String dir = "joone/";
	String inputFile = dir + "usd.csv";

	/**
	 * attachDataSets reads both the inputs and the target values from this one file.
	 */
	String desiredFile = dir + "garan.csv";

	String outFile = dir + "output.txt";

	String errFile = dir + "error.txt";

	String filename = dir + "network.snet";

	/**
	 * Number of training rows; the validation block starts right after them, at row 1 + size.
	 */
	private int size = 100;

	private int valSize = 150;

	/**
	 * Also sets the length of each errors row, so the per-cycle indexes 0..epochs-1 fit.
	 */
	private int epochs = 100;

	/**
	 * Period, in cycles, for progress output and for starting a validation run.
	 */
	private int step = 10;

	/**
	 * Sets the Monitor's pre-learning count in train and the delay taps in initNeuralNet.
	 */
	private int taps = 3;

	Vector ins = null;

	/**
	 * Row 0 holds the training error and row 1 the validation error, each indexed by cycle number
	 * minus one.
	 */
	private double[][] errors = null;

	private double[][] dInput = null;

	private double[][] dOutput = null;

	private double[][] dataIn = null;

	private double[][] dataInVal = null;

	private double[][] dataDes = null;

	private double[][] dataDesVal = null;

	@SuppressWarnings("unused")
	private double[][] getData(int n) {
		// Each row is an (x, x squared) pair; for example, n = 3 gives {0,0}, {1,1}, {2,4}.
		double[][] data = new double[n][2];
		for (int i = 0; i < n; i++) {
			data[i][0] = i;
			data[i][1] = (i * i);
		}
		return data;
	}

	/**
	 * The order matters: attachDataSets needs nnet from anotherNet, and the callbacks that train
	 * triggers write into the array made by init.
	 */
	public TimeSeriesTest() {
		init();
		anotherNet();
		attachDataSets();
		train();
		plotError(errors);
	}

	public void init() {
		errors = new double[2][epochs];

	}

	public static void main(String[] args) {

		new TimeSeriesTest();

	}

	public void log(Object o) {
		System.out.println(o);

	}

	/**
	 * For each error row it builds a series that holds the epoch index in slot 0 and the error in
	 * slot 1, and hands the series to the chart classes with one name per series.
	 */
	public void plotError(double[][] error) {
		int size = error[0].length;
		double[][][] errorSeries = new double[error.length][size][size];

		for (int j = 0; j < error.length; j++) {
			for (int i = 0; i < size; i++) {
				errorSeries[j][0][i] = i;
				errorSeries[j][1][i] = error[j][i];
			}
		}

		String names[] = { "Train", "Validation", "Test" };
		ChartPlotter plot = new ChartPlotter("Errors Plotted");
		PatternChartFactory fac = new PatternChartFactory();
		XYDataSet2 dataset = new XYDataSet2(errorSeries, names, names);
		plot.setChart(
				fac.createXYPlot("Errors Plotted", " Epochs", "Error", dataset));
		plot.init();
		new ChartFrame(plot.getChartPanel(), "Errors Plotted");
		System.out.println("all finished");

	}

	/**
	 * The Monitor learns from the first size patterns, holds out valSize patterns for validation,
	 * and skips learning for the first taps patterns.
	 */
	public void train() {

		Monitor monitor = nnet.getMonitor();
		monitor.setLearningRate(0.05);
		monitor.setMomentum(0.1);
		monitor.setTotCicles(epochs);
		monitor.setLearning(true);
		monitor.setPreLearning(taps);
		monitor.setTrainingPatterns(size);
		monitor.setValidationPatterns(valSize);

		start();

		// These arrays come from getData, which returns null on a read failure; in that case these
		// lines throw a NullPointerException.
		log("in rows:" + dataIn.length + " cols:" + dataIn[0].length);

		log("in val rows:" + dataInVal.length + " cols:"
				+ dataInVal[0].length);

		log("des rows:" + dataDes.length + " cols:" + dataDes[0].length);

		log("des val rows:" + dataDesVal.length + " cols:"
				+ dataDesVal[0].length);

		// Each captured output pattern is printed with the Monitor's current global error, so
		// every line shows the same error value.
		Vector patts = outputSynapse.getAllPatterns();
		for (int i = 0; i < patts.size(); i++) {
			Pattern pattern = (Pattern) patts.elementAt(i);
			System.out.println(i + " : " + " Output Pattern = "
					+ pattern.getArray()[0] + " Error: "
					+ monitor.getGlobalError());
		}

		// Pulls 30 patterns straight from the training target synapse, one fwdGet call per line.
		for (int i = 0; i < 30; i++) {
			System.out.println(i + " : desired pattern:"
					+ desSynapse.fwdGet().getArray()[0]);
		}

	}

	/**
	 * Must run after nnet exists; the input synapse goes on nnet's input layer, and three output
	 * synapses go on its output layer: a file writer, an in-memory capture and the teacher.
	 */
	protected void attachDataSets() {

		// Columns 3 to 40 give 38 values, one for each row of anotherNet's input layer.
		inSynapse = createInput(desiredFile, 1, 3, 40);

		valInSynapse = createInput(desiredFile, 1 + size, 3, 40);

		desSynapse = createInput(desiredFile, 1, 2, 2);

		// Validation starts at row 101 when size is 100, so it is the block right after the
		// training rows.
		valDesSynapse = createInput(desiredFile, 1 + size, 2, 2);

		// getData's loop reads while rowcount <= rowSize, so size = 100 yields 101 rows here.
		dataIn = getData(desiredFile, 1, size, 3, 40);

		dataInVal = getData(desiredFile, 1 + size, valSize, 3, 40);

		dataDes = getData(desiredFile, 1, size, 2, 2);

		dataDesVal = getData(desiredFile, 1 + size, valSize, 2, 2);

		System.out.println(
				"len:" + nnet.getInputLayer().getDimension());

		outputSynapse = new MemoryOutputSynapse();
		UnNormalizerOutputPlugIn uc = new UnNormalizerOutputPlugIn();

		outputSynapse.setPlugIn(uc);

		outSynapse = new FileOutputSynapse();
		outSynapse.setFileName(outFile);

		// Each switch gives the network the training synapse or the validation synapse, depending
		// on whether the Monitor is learning or validating.
		LearningSwitch Ilsw = createSwitch(inSynapse, valInSynapse);
		LearningSwitch Olsw = createSwitch(desSynapse, valDesSynapse);

		TeachingSynapse trainer = new TeachingSynapse();

		nnet.getInputLayer().addInputSynapse(Ilsw);

		trainer.setDesired(Olsw);

		nnet.getOutputLayer().addOutputSynapse(outSynapse);
		nnet.getOutputLayer().addOutputSynapse(outputSynapse);
		nnet.getOutputLayer().addOutputSynapse(trainer);

		errSynapse = new FileOutputSynapse();
		errSynapse.setFileName(errFile);
		// The teacher compares the output with Olsw's targets and writes the error to errFile.
		trainer.addErrorSynapse(errSynapse);

		nnet.setTeacher(trainer);

	}

	/**
	 * Three layers, 38 to 20 to 1, fully connected; the 38 inputs match columns 3 to 40.
	 */
	protected void anotherNet() {

		LinearLayer input = new LinearLayer();
		SigmoidLayer hidden = new SigmoidLayer();
		LinearLayer output = new LinearLayer();

		input.setRows(38);
		hidden.setRows(20);
		output.setRows(1);

		FullSynapse synapse_IH = new FullSynapse();
		FullSynapse synapse_HO = new FullSynapse();

		connect(input, synapse_IH, hidden);
		connect(hidden, synapse_HO, output);

		nnet = new NeuralNet();
		nnet.addLayer(input, NeuralNet.INPUT_LAYER);
		nnet.addLayer(hidden, NeuralNet.HIDDEN_LAYER);
		nnet.addLayer(output, NeuralNet.OUTPUT_LAYER);

	}

	/**
	 * A recurrent variant: a delayed single input feeds two sigmoid hidden layers, and a context
	 * layer copies the first hidden layer back into the delay layer.
	 */
	protected void initNeuralNet() {
		// First create the layers
		DelayLayer delayInput = new DelayLayer();
		LinearLayer input = new LinearLayer();
		SigmoidLayer hidden = new SigmoidLayer();
		SigmoidLayer hidden2 = new SigmoidLayer();
		LinearLayer output = new LinearLayer();

		ContextLayer contextLayer = new ContextLayer();
		contextLayer.setBeta(1.0);
		contextLayer.setRows(10);

		delayInput.setTaps(taps);
		delayInput.setRows(1);
		input.setRows(40);
		hidden.setRows(20);
		hidden2.setRows(8);
		output.setRows(1);

		// Connect the input layer with the hidden layers and the output
		FullSynapse synapse_IH = new FullSynapse();
		FullSynapse synapse_HH = new FullSynapse();
		FullSynapse synapse_HO = new FullSynapse();

		connect(delayInput, synapse_IH, hidden);
		connect(hidden, synapse_HH, hidden2);
		connect(hidden2, synapse_HO, output);

		FullSynapse synapseHC = new FullSynapse();
		FullSynapse synapseCI = new FullSynapse();

		// The loop-back flag marks this synapse as carrying values back to an earlier layer rather
		// than forward.
		synapseCI.setLoopBack(true);

		connect(hidden, synapseHC, contextLayer);
		connect(contextLayer, synapseCI, delayInput);

		// Finally, build the NeuralNet
		nnet = new NeuralNet();
		nnet.addLayer(delayInput, NeuralNet.INPUT_LAYER);
		nnet.addLayer(contextLayer, NeuralNet.HIDDEN_LAYER);
		nnet.addLayer(hidden, NeuralNet.HIDDEN_LAYER);
		nnet.addLayer(hidden2, NeuralNet.HIDDEN_LAYER);
		nnet.addLayer(output, NeuralNet.OUTPUT_LAYER);
	}

	/**
	 * The synapse has to be registered on both layers, or the signal does not pass between them.
	 */
	private void connect(Layer ly1, Synapse syn, Layer ly2) {
		ly1.addOutputSynapse(syn);
		ly2.addInputSynapse(syn);
	}

	/**
	 * Reads up to rowSize + 1 rows, starting at 1-based row firstRow, and keeps 1-based columns
	 * firstCol..lastCol clamped to the row's token count; it returns null if the file cannot be
	 * read.
	 */
	private double[][] getData(String filename, int firstRow, int rowSize,
			int firstCol, int lastCol) {

		Vector data = new Vector();
		int colsize = 0;
		try {
			FileReader fr = new FileReader(filename);
			BufferedReader br = new BufferedReader(fr);
			String s = null;
			// Skips firstRow - 1 lines; for example, firstRow = 101 skips 100 lines.
			for (int skip = 1; skip < firstRow && (s = br.readLine()) != null; skip++);
			int rowcount = 0;
			while (rowcount <= rowSize && (s = br.readLine()) != null) {
				// Read the terms, separeted by ';'
				StringTokenizer st = new StringTokenizer(s, ";");
				int last = st.countTokens();
				if (lastCol < last)
					last = lastCol;
				if (firstCol < 1)
					firstCol = 1;
				if (firstCol > last)
					throw new RuntimeException(
							"First column cannot be later than last column");
				colsize = last - firstCol + 1;
				double row[] = new double[colsize];

				// Skip the terms up to the 'firstCol' column
				int cnt;
				for (cnt = 1; cnt < firstCol && st.hasMoreTokens(); cnt++)
					st.nextToken();
				int index = 0;
				// Read the terms up to the last column; unparsable terms are skipped
				while (st.hasMoreTokens() && cnt + index <= last) {
					String x = st.nextToken();
					try {
						row[index] = new Double(x).doubleValue();
						index++;
					} catch (Exception nfe) {
						nfe.printStackTrace();
					}
				}

				rowcount++;
				data.addElement(row);
			}
			// The width comes from the last row read, but each slot is then replaced by that row's
			// own array, so the row lengths can differ.
			double datax[][] = new double[data.size()][colsize];
			for (int i = 0; i < data.size(); i++)
				datax[i] = (double[]) data.elementAt(i);

			return datax;
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return null;
	}

	private FileInputSynapse createInput(String name, int firstRow,
			int firstCol, int lastCol) {
		FileInputSynapse input = new FileInputSynapse();
		input.setFileName(name);
		// Set the number of the first row to use in the file
		input.setFirstRow(firstRow);
		// Builds a range selector; for example, 3 and 40 give "3-40".
		input.setAdvancedColumnSelector(firstCol + "-" + lastCol);
		input.setBuffered(true);
		input.setEnabled(true);

		// The normalizer is configured but not attached to the input
		NormalizerPlugIn cp = new NormalizerPlugIn();
		cp.setDataMax(1.0);
		cp.setDataMin(0.0);

		return input;
	}

	private LearningSwitch createSwitch(StreamInputSynapse IT,
			StreamInputSynapse IV) {
		LearningSwitch lsw = new LearningSwitch();
		lsw.addTrainingSet(IT);
		lsw.addValidationSet(IV);
		return lsw;
	}

	/**
	 * The listener is added before the network starts, so netStarted and the per-cycle events
	 * reach this object.
	 */
	private void start() {
		nnet.getMonitor().addNeuralNetListener(this);
		nnet.start();
		nnet.getMonitor().Go();
	}

	/**
	 * Returns null if the file is missing or holds no NeuralNet.
	 */
	private NeuralNet restoreNeuralNet(String fileName) {
		NeuralNet nnet = null;
		try {
			FileInputStream stream = new FileInputStream(fileName);
			ObjectInputStream input = new ObjectInputStream(stream);
			nnet = (NeuralNet) input.readObject();
			log("read " + nnet);
		} catch (Exception e) {
			log("Exception was thrown. Message is : " +
					e.getMessage());
		}
		return nnet;
	}

	private NeuralNet saveNeuralNet(String fileName, NeuralNet net) {
		try {
			FileOutputStream stream = new FileOutputStream(fileName);
			ObjectOutput output = new ObjectOutputStream(stream);
			output.writeObject(net);
			output.flush();
			output.close();
		} catch (Exception e) {
			log("Exception was thrown. Message is : " +
					e.getMessage());
		}
		// The value returned is the field nnet, not the net argument.
		return nnet;
	}

	public void netStopped(NeuralNetEvent e) {

		System.out.println("Training finished");

	}

	public void netStarted(NeuralNetEvent e) {
		System.out.println("Training...");

	}

	public void errorChanged(NeuralNetEvent e) {

		// getCurrentCicle counts down, so c is the number of cycles left; with step 10, c = 90
		// prints and c = 95 does not, since 9 * 10 is not 95.
		Monitor mon = (Monitor) e.getSource();
		long c = mon.getCurrentCicle();
		long cl = c / step;

		if ((cl * step) == c)
			System.out.println(c + " cycles remaining - RMSE = "
					+ mon.getGlobalError());

	}

	public void netStoppedError(NeuralNetEvent e, String error) {

	}

	public void netValidated(NeuralValidationEvent event) {

		NeuralNet NN = (NeuralNet) event.getSource();
		// Turns the countdown into a 1-based cycle; for example, with 100 total cycles and 100
		// left, cycle is 1 and the error goes to index 0.
		int cycle = NN.getMonitor().getTotCicles()
				- NN.getMonitor().getCurrentCicle() + 1;
		errors[1][cycle - 1] = NN.getMonitor().getGlobalError();
		System.out.println(
				"    Validation Error: " + NN.getMonitor().getGlobalError());

	}

	public void cicleTerminated(NeuralNetEvent e) {
		Monitor mon = (Monitor) e.getSource();
		// Same countdown conversion as netValidated, so both rows of errors line up by cycle.
		int cycle = nnet.getMonitor().getTotCicles()
				- nnet.getMonitor().getCurrentCicle() + 1;
		errors[0][cycle - 1] = mon.getGlobalError();
		if (cycle % step == 0) {
			// Dumps the current cycle No. and the Training Error
			System.out.println("Cycle #" + cycle);
			System.out.println(
					"    Training Error:   " + nnet.getMonitor().getGlobalError());
			// Prepare the validation engine on a clone of the network,
			// taken with the exporting flag on
			nnet.getMonitor().setExporting(true);

			@SuppressWarnings("deprecation")
			NeuralNet newNet = nnet.cloneNet();

			nnet.getMonitor().setExporting(false);

			// With its listeners removed, the clone does not call cicleTerminated again and start
			// more validators.
			newNet.removeAllListeners();
			// Create the validator passing it the NeuralNet to validate
			NeuralNetValidator nnv = new NeuralNetValidator(newNet);
			// We set this class to be informed (callback) after the validation
			nnv.addValidationListener(this);
			// We ask the NeuralNetValidator to start the validation
			nnv.start();
		}
	}

	/**
	 * advancedSelector is a comma list of 1-based column numbers that must be in ascending order,
	 * since tokens are matched in sequence; for example, "2,5" puts token 2 in row[0] and token 5
	 * in row[1].
	 */
	private double[][] read(int firstrow, int size, String filename,
			String advancedSelector) {
		Vector v;
		Vector<double[]> data = new Vector<double[]>();
		int colsize = 0;
		try {

			StringTokenizer st = new StringTokenizer(advancedSelector, ",");
			v = new Vector();
			while (st.hasMoreTokens()) {
				String s = st.nextToken();
				Integer ind = new Integer(s);
				v.addElement(ind);
			}
			int[] columns = new int[v.size()];
			for (int i = 0; i < v.size(); i++)
				columns[i] = ((Integer) v.elementAt(i)).intValue();
			colsize = v.size();
			BufferedReader br = new BufferedReader(
					new FileReader(new File(filename)));
			String s = null;

			// Unlike getData, this skips firstrow whole lines, so firstrow is a count of lines to
			// skip.
			for (int x = 0; x < firstrow; x++)
				br.readLine();

			while ((s = br.readLine()) != null) {
				double[] row = new double[v.size()];
				StringTokenizer stx = new StringTokenizer(s, ";");
				int i = 0;
				int cnt = 0;
				while (cnt < columns.length && stx.hasMoreTokens()) {
					String y = stx.nextToken();
					if ((columns[cnt] - 1) == i) {
						row[cnt] = new Double(y).doubleValue();
						cnt++;
					}
					i++;
				}
				data.addElement(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After an exception, the rows collected before it are still returned.
		double[][] datax = new double[data.size()][colsize];
		for (int i = 0; i < data.size(); i++)
			datax[i] = data.elementAt(i);
		return datax;
	}

}
