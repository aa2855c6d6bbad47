/*
 * Writes an 80-day sine series once for the class and windows it with the shared reader. Networks
 * are checked in two ways. Coarse tests train pattern by pattern and require the mean squared
 * error that error() computes to fall below half its start. Exact tests set weights by hand,
 * through ramp and startWeights, or by reflection through set. They run one to three train steps
 * and compare the result with values worked by hand. The oone layer networks are wired by hand
 * through link, and their input and hidden layers are run forward before train is called.
 */
package edu.elnotra.cmpe.ftsa.neural;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.elnotra.cmpe.ftsa.io.FTSADataSetDivisor;
import edu.elnotra.cmpe.ftsa.io.FTSAFileReader;
import edu.elnotra.cmpe.ftsa.io.reader.ClusteringDataSetReader;
import edu.elnotra.cmpe.ftsa.io.reader.SimpleDataSetReader;
import edu.elnotra.cmpe.ftsa.neural.data.DataSet;
import edu.elnotra.cmpe.ftsa.neural.data.DataSetDivisor;
import edu.elnotra.cmpe.ftsa.neural.data.Pattern;
import edu.elnotra.cmpe.ftsa.neural.models.MultiLayerPerceptron;
import edu.elnotra.cmpe.ftsa.neural.models.NeuroGarchNetwork;
import edu.elnotra.cmpe.ftsa.neural.models.NeuroGarchNetworkv2;
import edu.elnotra.cmpe.ftsa.neural.models.Perceptron;
import edu.elnotra.cmpe.ftsa.neural.models.RealTimeRecurrentLearningNetwork;
import edu.elnotra.cmpe.ftsa.neural.models.RecurrentPerceptron;
import edu.elnotra.cmpe.ftsa.neural.models.SimpleNeuroGarchNetwork;
import edu.elnotra.cmpe.ftsa.neural.models.SingleLayerPerceptron;
import edu.elnotra.cmpe.ftsa.neural.models.oone.ElmanRecurrentNetwork;
import edu.elnotra.cmpe.ftsa.neural.models.oone.Layer;
import edu.elnotra.cmpe.ftsa.neural.models.oone.LinearLayer;
import edu.elnotra.cmpe.ftsa.neural.models.oone.MultiLayerNetwork;
import edu.elnotra.cmpe.ftsa.neural.models.oone.Network;
import edu.elnotra.cmpe.ftsa.neural.models.oone.RealTimeRecurrentLayer;
import edu.elnotra.cmpe.ftsa.neural.models.oone.RealTimeRecurrentNetwork;
import edu.elnotra.cmpe.ftsa.neural.models.oone.Synapse;
import edu.elnotra.cmpe.ftsa.neural.models.rbf.RBFNetwork;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Networks trained pattern by pattern, as NetworkSelector does, on the windows of a smooth series
 * read from a file: the mean squared error over the training set must fall below half its start.
 */
public class TestNetworks {

	/**
	 * Class-wide, so the series file made in writeSeries stays for every test that uses the static
	 * reader.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static FTSAFileReader reader;
	/**
	 * Each pattern has the three previous values as inputs.
	 */
	private static final int W = 3;

	@BeforeClass
	public static void writeSeries() throws Exception {
		List<String> lines = new ArrayList<String>();
		lines.add("date;r");
		// Months of 28 days: row i is month 1 + i/28, day 1 + i%28, so row 79 is 03/24/2001; the
		// values stay within ±0.05.
		for (int i = 0; i < 80; i++)
			lines.add(String.format("%02d/%02d/2001;%.5f", 1 + i / 28, 1 + i % 28, 0.05 * Math.sin(i / 2.0)));
		File f = tmp.newFile();
		Files.write(f.toPath(), lines);
		reader = new FTSAFileReader(f.getPath(), 1, 1, 0, 1, "MM/dd/yyyy", ";", 1, 1);
	}

	/**
	 * Uses only the first output of each pattern; an empty data set gives 0.0/0, which is NaN.
	 */
	private static double error(Perceptron p, DataSet ds) {
		double sum = 0;
		for (int i = 0; i < ds.getData().size(); i++) {
			Pattern pt = ds.getPattern(i);
			double d = pt.getOutput()[0] - p.activate(pt.getInput())[0];
			sum += d * d;
		}
		return sum / ds.getData().size();
	}

	/**
	 * Runs full passes in pattern order, and the failure message names the class with its error
	 * before and after training.
	 */
	private static void assertErrorFalls(Perceptron p, DataSet train, int epochs) {
		double before = error(p, train);
		for (int e = 0; e < epochs; e++)
			for (int i = 0; i < train.getData().size(); i++)
				p.train(train.getPattern(i).getInput(), train.getPattern(i).getOutput());
		double after = error(p, train);
		assertTrue(p.getClass().getSimpleName() + ": " + before + " -> " + after, after < before / 2);
	}

	@Test
	public void feedForwardAndRecurrentNetworksLearnTheSeries() {
		// getData gives the normalized windows, not the raw values.
		DataSet train = new SimpleDataSetReader(reader, W).getData();
		Perceptron[] nets = {
				new SingleLayerPerceptron(W, 1, 0.5, 1, 0.1),
				new MultiLayerPerceptron(W, 5, 1, 0.2, 1, 0.1),
				new RealTimeRecurrentLearningNetwork(W, 5, 1, 0.2, 1, 0.1, RealTimeRecurrentLearningNetwork.HIDDEN_DELAY, false),
				new MultiLayerNetwork(W, new int[] { 5 }, 1, 0.5, 1, 0.1) };
		for (Perceptron p : nets) {
			// NetworkSelector sets regression (linear outputs) on every network it trains
			p.setPerceptronType(Perceptron.REGRESSION);
			assertErrorFalls(p, train, 40);
		}
	}

	@Test
	public void backwardGivesEachOutputUnitItsOwnErrorAndHandsDownWeightTimesError() {
		// one step of a 2-2-2 network at rate 0.5, input (1, -0.5), target (0.9, 0.2); worked by hand
		MultiLayerNetwork n = new MultiLayerNetwork(2, new int[] { 2 }, 2, 0.5, 1, 0);
		n.getSynapseAt(0).setWeights(new double[][] { { 0.2, -0.3 }, { 0.4, 0.1 } });
		n.getSynapseAt(0).setBias(new double[] { 0.05, -0.1 });
		n.getSynapseAt(1).setWeights(new double[][] { { 0.5, -0.6 }, { -0.7, 0.8 } });
		n.getSynapseAt(1).setBias(new double[] { 0.1, 0.2 });
		n.train(new double[] { 1, -0.5 }, new double[] { 0.9, 0.2 });
		// Row 1 of the output synapse holds the weights into the second output unit.
		assertArrayEquals(new double[] { -0.7263945352, 0.7752151441 }, n.getSynapseAt(1).getWeights()[1], 1e-9);
		// The hidden layer's errors, each the sum over both output units of that unit's weight to
		// the hidden unit times its error.
		assertArrayEquals(new double[] { -0.0036722662, -0.0055320688 }, n.getLayerAt(0).getErrors(), 1e-9);
	}

	@Test
	public void rbfNetworkWithKMeansCentresLearnsTheSeries() {
		ClusteringDataSetReader data = new ClusteringDataSetReader(reader, W);
		// Only the training part of the default chronological split is kept.
		DataSet train = new FTSADataSetDivisor(data.getData(), DataSetDivisor.VALIDATION).getTrainDataSet();
		// The reader handed to RBFNetwork then holds only the training patterns.
		data.setData(train);
		RBFNetwork rbf = new RBFNetwork(W, 4, 1, 0.05, 0.5, RBFNetwork.RADIALBASISFUNCTION, RBFNetwork.REGRESSION, data);
		assertErrorFalls(rbf, train, 40);
	}

	// The GARCH networks: two steps (rate 0.1, momentum 0.5) of 1-2-2 lower and 2-2 upper networks with
	// hidden-and-output context. Each step must equal rate x the central-difference gradient of
	// sum_k c_k sigma_k (c_k the code's own error signal at variance output k, held fixed; the lower
	// weights get it times the code's lower factor), plus momentum x the step before, once per step;
	// the values below were worked out that way. The second step's context holds the first one's
	// upper activations.

	/** Sets the arrays' entries, row after row, to start, start + step, start + 2 step, ... */
	private static void ramp(double start, double step, double[]... rows) {
		// start carries across rows: a 2×2 array ramped from 0.5 by -0.3 gets 0.5, 0.2 and then
		// -0.1, -0.4.
		for (double[] r : rows)
			for (int i = 0; i < r.length; i++, start += step)
				r[i] = start;
	}

	private static void startWeights(double[][] w, double[] b, double[][] hw, double[] hb, double[][] wu,
			double[] bu, double[][] hwu, double[] hbu, double[][] cw) {
		// Every GARCH test starts from the same weights, so the hand-worked values below all begin
		// from them.
		ramp(0.5, -0.3, w);
		ramp(0.1, -0.2, b);
		ramp(0.4, -0.25, hw);
		ramp(0.05, 0.1, hb);
		ramp(0.3, -0.2, wu);
		ramp(-0.1, 0.2, bu);
		ramp(0.6, -0.15, hwu);
		ramp(1, 0.2, hbu);
		ramp(0.2, -0.1, cw);
	}

	@Test
	public void neuroGarchNetworkv2StepsEachWeightOnceBySummingEveryPathIncludingTheContext() {
		NeuroGarchNetworkv2 n = new NeuroGarchNetworkv2(1, 2, 2, 2, 2, 0.1, 1, 0.5, NeuroGarchNetworkv2.HIDDEN_OUTPUT_DELAY, false);
		n.setPerceptronType(Perceptron.REGRESSION);
		// The ramp gives cweights row 1 the values -0.2, -0.3, -0.4, -0.5 after row 0's four
		// entries, one per context entry.
		startWeights(n.weights, n.wbias, n.hweights, n.hbias, n.weightsUpper, n.wbiasUpper, n.hweightsUpper, n.hbiasUpper, n.cweights);
		n.train(new double[] { 0.4 }, new double[] { 0.3, -0.2 });
		n.train(new double[] { -0.6 }, new double[] { 0.1, 0.2 });
		// Upper output biases after two steps; they started at -0.1 and 0.1.
		assertArrayEquals(new double[] { -0.1506925028, 0.0718824145 }, n.wbiasUpper, 1e-9);
		assertArrayEquals(new double[] { 0.2830219432, 0.1035745630 }, n.weightsUpper[0], 1e-9);
		assertArrayEquals(new double[] { -0.2034805295, -0.3036383593, -0.4106931228, -0.5099509648 }, n.cweights[1], 1e-9);
		assertArrayEquals(new double[] { 0.0599050543, 0.1472768535 }, n.hbias, 1e-9);
		assertArrayEquals(new double[] { 0.1010421153, -0.0993902640 }, n.wbias, 1e-9);
	}

	@Test
	public void neuroGarchNetworkv2CapacitiveContextDecaysEachEntryByItsOwnWeight() {
		// rate 0: only the context moves; after two steps it is capCweights x first activations +
		// second activations, entry by entry (capCweights 0.5, 0.6, 0.7, 0.8)
		NeuroGarchNetworkv2 n = new NeuroGarchNetworkv2(1, 2, 2, 2, 2, 0, 1, 0, NeuroGarchNetworkv2.HIDDEN_OUTPUT_DELAY, true);
		n.setPerceptronType(Perceptron.REGRESSION);
		startWeights(n.weights, n.wbias, n.hweights, n.hbias, n.weightsUpper, n.wbiasUpper, n.hweightsUpper, n.hbiasUpper, n.cweights);
		// capCweights becomes 0.5, 0.6, 0.7, 0.8.
		ramp(0.5, 0.1, n.capCweights);
		// At rate 0 the targets move nothing, so zeros are passed.
		n.train(new double[] { 0.4 }, new double[2]);
		n.train(new double[] { 0.4 }, new double[2]);
		// After two train calls the context holds both steps' activations, with the first weighted
		// by capCweights.
		assertArrayEquals(new double[] { 1.3275301592, 1.3578281729 }, n.activate(new double[] { 0.4 }), 1e-9);
	}

	@Test
	public void neuroGarchNetworkStepsOnTheTargetResidualsAtItsRateAndTrainsTheContextWeights() {
		NeuroGarchNetwork n = new NeuroGarchNetwork(1, 2, 2, 2, 2, 0.1, 1, 0.5, NeuroGarchNetwork.HIDDEN_OUTPUT_DELAY, false);
		n.setPerceptronType(Perceptron.REGRESSION);
		// Same start as the v2 test, but with other targets; cweights[1] again starts at -0.2 …
		// -0.5.
		startWeights(n.weights, n.wbias, n.hweights, n.hbias, n.weightsUpper, n.wbiasUpper, n.hweightsUpper, n.hbiasUpper, n.cweights);
		n.train(new double[] { 0.4 }, new double[] { 0.9, -0.7 });
		n.train(new double[] { -0.6 }, new double[] { -0.8, 0.6 });
		assertArrayEquals(new double[] { -0.0853743195, 0.1071938139 }, n.wbiasUpper, 1e-9);
		assertArrayEquals(new double[] { 0.3046367814, 0.0991022878 }, n.weightsUpper[0], 1e-9);
		assertArrayEquals(new double[] { -0.1980923759, -0.2980058719, -0.3941392658, -0.4945460310 }, n.cweights[1], 1e-9);
		assertArrayEquals(new double[] { 0.0516823258, 0.1498732705 }, n.hbias, 1e-9);
		assertArrayEquals(new double[] { 0.1001694988, -0.0999265348 }, n.wbias, 1e-9);
	}

	@Test
	public void simpleNeuroGarchNetworkStepsEveryHiddenBiasAndTrainsTheContextWeights() {
		// the residuals are the inputs; only the upper network is used
		SimpleNeuroGarchNetwork n = new SimpleNeuroGarchNetwork(2, 2, 2, 0.1, 1, 0.5, SimpleNeuroGarchNetwork.HIDDEN_OUTPUT_DELAY, false);
		n.setPerceptronType(Perceptron.REGRESSION);
		// Empty arrays stand for the lower network, which is not used.
		startWeights(new double[0][], new double[0], new double[0][], new double[0], n.weightsUpper, n.wbiasUpper, n.hweightsUpper, n.hbiasUpper, n.cweights);
		n.train(new double[] { 0.4, -0.3 }, new double[2]);
		n.train(new double[] { -0.6, 0.5 }, new double[2]);
		assertArrayEquals(new double[] { -0.0944178306, 0.1026507150 }, n.wbiasUpper, 1e-9);
		assertArrayEquals(new double[] { 0.2985238478, 0.1012925651 }, n.weightsUpper[0], 1e-9);
		assertArrayEquals(new double[] { -0.1992912210, -0.2992343337, -0.3978055014, -0.4979628987 }, n.cweights[1], 1e-9);
		// Both upper hidden biases moved from their starting 1 and 1.2.
		assertArrayEquals(new double[] { 1.0246135740, 1.2254862172 }, n.hbiasUpper, 1e-9);
	}

	// Private and protected weights are set by name, so one step can be checked against values worked by hand.
	private static void set(Object o, String name, Object value) throws Exception {
		// getDeclaredField looks only at the runtime class's own fields, so a field inherited from
		// a superclass cannot be set this way.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	@Test
	public void perceptronsAddTheirBiases() {
		// 1-1-1 at x = 1: hidden sigmoid(0.5 + 0.2), output 0.1 + 0.3 * hidden
		MultiLayerPerceptron mlp = new MultiLayerPerceptron(1, 1, 1, 0.1);
		mlp.setPerceptronType(Perceptron.REGRESSION);
		mlp.weights[0][0] = 0.5;
		mlp.wbias[0] = 0.2;
		mlp.hweights[0][0] = 0.3;
		mlp.hbias[0] = 0.1;
		// sigmoid(0.7) ≈ 0.668188, and 0.1 + 0.3 × 0.668188 ≈ 0.300456.
		assertEquals(0.3004563316504498, mlp.activate(new double[] { 1 })[0], 1e-12);
		// at a zero input only the bias can move the sigmoid output away from 0.5
		SingleLayerPerceptron slp = new SingleLayerPerceptron(1, 1, 0.5, 1, 0.1);
		// 300 steps on the same zero input, so only the bias moves the output.
		for (int i = 0; i < 300; i++)
			slp.train(new double[] { 0 }, new double[] { 0.8 });
		assertEquals(0.8, slp.activate(new double[] { 0 })[0], 0.01);
	}

	@Test
	public void rbfUnitsWeighEveryInputAndEachNetworkKeepsItsModes() throws Exception {
		ClusteringDataSetReader data = new ClusteringDataSetReader(reader, 2);
		double[] x = { 1, 2 };
		RBFNetwork rbf = new RBFNetwork(2, 1, 1, 0.05, 0.5, RBFNetwork.RADIALBASISFUNCTION, RBFNetwork.REGRESSION, data);
		set(rbf, "inputLayerMeans", new double[][] { { 0, 0 } });
		set(rbf, "inputLayerVariance", new double[][] { { 2, 2 } });
		set(rbf, "hiddenLayerWeights", new double[][] { { 0.5 } });
		set(rbf, "hiddenBias", new double[] { 0.1 });
		// 0.1 + 0.5 * exp(-1/8) * exp(-4/8)
		assertEquals(0.3676307142594951, rbf.activate(x)[0], 1e-12);

		// a mixture of experts built later leaves the first network as it was; rates: input 0,
		// hidden 0.1, no momentum
		RBFNetwork moe = new RBFNetwork(2, 1, 1, 0, 0.1, 1, 1, 0, RBFNetwork.MIXTUREOFEXPERTS, RBFNetwork.REGRESSION, data);
		// Same value as before: the second network shares no parameters with the first.
		assertEquals(0.3676307142594951, rbf.activate(x)[0], 1e-12);

		set(moe, "inputLayerMeans", new double[][] { { 0, 0 } });
		set(moe, "inputLayerVariance", new double[][] { { 2, 2 } });
		set(moe, "hiddenLayerMoEWeights", new double[][] { { 0.5 } });
		set(moe, "hiddenMoEBias", new double[][] { { 0.1 } });
		// the expert weighs this input: (0.5 * (1 + 2) + 2 * 0.1) * exp(-5/8)
		assertEquals(0.9099444284822834, moe.activate(x)[0], 1e-12);
		// one step towards 1: the weight moves once by 0.1 * error * unit output * (1 + 2)
		moe.train(x, new double[] { 1 });
		// Error 1 - 0.909944 = 0.090056; the weight step is 0.1 × 0.090056 × 0.535261 × 3 ≈
		// 0.014461, and a bias step of 0.1 × 0.090056 × 0.535261 ≈ 0.004820 makes up the rest:
		// (0.514461 × 3 + 2 × 0.104820) × 0.535261 ≈ 0.938326.
		assertEquals(0.9383259170284763, moe.activate(x)[0], 1e-12);
	}

	@Test
	public void recurrentNetworkWithCapacitiveContextKeepsEachHalfOfTheContext() {
		// 1 input, 2 hiddens, 1 output, hidden and output delay, rate 0.1, momentum 0.5
		RealTimeRecurrentLearningNetwork n = new RealTimeRecurrentLearningNetwork(1, 2, 1, 0.1, 1, 0.5,
				RealTimeRecurrentLearningNetwork.HIDDEN_OUTPUT_DELAY, true);
		n.setPerceptronType(Perceptron.REGRESSION);
		n.weights = new double[][] { { 0.3 }, { -0.2 } };
		n.wbias = new double[] { 0.1, 0.05 };
		n.hweights = new double[][] { { 0.4, -0.5 } };
		n.hbias = new double[] { 0.2 };
		// One row per hidden unit and three columns, one for each capCweights entry.
		n.cweights = new double[][] { { 0.1, -0.1, 0.2 }, { 0.05, 0.15, -0.2 } };
		n.capCweights = new double[] { 0.5, 0.3, 0.6 };
		n.train(new double[] { 1 }, new double[] { 0.8 });
		n.train(new double[] { 0.5 }, new double[] { 0.2 });
		n.train(new double[] { -1 }, new double[] { 0.6 });
		// After three steps the context decay weights have moved less than 0.0004 from 0.5, 0.3
		// and 0.6.
		assertArrayEquals(new double[] { 0.5001366716192064, 0.2996406571465661, 0.6002454465217104 }, n.capCweights, 1e-12);
		assertEquals(0.3815643942789221, n.activate(new double[] { 0.3 })[0], 1e-12);
	}

	@Test
	public void recurrentPerceptronFeedsBackItsOutputAndFollowsTheSensitivities() throws Exception {
		// 1 input, 2 outputs, rate 0.1, no momentum; weight columns: input, then the two previous outputs
		RecurrentPerceptron rp = new RecurrentPerceptron(1, 0, 2, 0.1, 1, 0);
		set(rp, "weights", new double[][] { { 0.5, 0.2, -0.1 }, { -0.3, 0.1, 0.4 } });
		set(rp, "bias", new double[] { 0.1, -0.2 });
		rp.train(new double[] { 1 }, new double[] { 1, 0 });
		rp.train(new double[] { 2 }, new double[] { 0.5, -0.5 });
		// bias, then bias plus each weight column
		assertArrayEquals(new double[] { 0.051, -0.121 }, rp.activate(new double[] { 0, 0, 0 }), 1e-12);
		assertArrayEquals(new double[] { 0.3981, -0.2925 }, rp.activate(new double[] { 1, 0, 0 }), 1e-12);
		assertArrayEquals(new double[] { 0.1976, -0.0036 }, rp.activate(new double[] { 0, 1, 0 }), 1e-12);
		assertArrayEquals(new double[] { -0.0045, 0.2645 }, rp.activate(new double[] { 0, 0, 1 }), 1e-12);
	}

	@Test
	public void realTimeRecurrentLayerRemembersItsOutputAndKeepsTheSensitivities() throws Exception {
		// 1 input, 1 recurrent hidden unit, 2 linear outputs, rate 0.5, no momentum
		RealTimeRecurrentNetwork n = new RealTimeRecurrentNetwork(1, new int[] { 1 }, 2, 0.5, 1, 0);
		// One row per receiving unit: synapse 1 has a row for each of the two outputs.
		n.getSynapseAt(0).setWeights(new double[][] { { 0.4 } });
		n.getSynapseAt(0).setBias(new double[] { 0.1 });
		n.getSynapseAt(1).setWeights(new double[][] { { 0.7 }, { -0.4 } });
		n.getSynapseAt(1).setBias(new double[] { -0.2, 0.3 });
		Field f = RealTimeRecurrentLayer.class.getDeclaredField("contextSynapse");
		f.setAccessible(true);
		// Layer 1 is the recurrent hidden layer; its context synapse is private and is reached
		// through reflection.
		Synapse context = (Synapse) f.get(n.getLayerAt(1));
		context.setWeights(new double[][] { { 0.3 } });
		n.train(new double[] { 1 }, new double[] { 0.9, 0.2 });
		n.train(new double[] { 0.5 }, new double[] { 0.1, 0.6 });
		n.train(new double[] { -1 }, new double[] { 0.5, 0.4 });
		assertEquals(0.36833984786289325, n.getSynapseAt(0).getWeights()[0][0], 1e-12);
		assertEquals(0.09871598066692573, n.getSynapseAt(0).getBias()[0], 1e-12);
		// The context weight, which started at 0.3, is trained over the three steps.
		assertEquals(0.27120114910713927, context.getWeights()[0][0], 1e-12);
		assertArrayEquals(new double[] { 0.46277491026992723, 0.41148329091740127 }, n.activate(new double[] { 0.3 }), 1e-12);
	}

	/**
	 * Adds the synapse to the network and links it both ways; a null target leaves a synapse that
	 * leads out of the last layer to no layer.
	 */
	private static Synapse link(Network n, Layer from, Layer to, int inputs, int outputs) {
		Synapse s = n.addNewSynapse(inputs, outputs);
		s.setInputLayer(from);
		s.setOutputLayer(to);
		from.addOutputSynapse(s);
		if (to != null)
			to.addInputSynapse(s);
		return s;
	}

	@Test
	public void realTimeRecurrentOutputLayerGivesEachUnitItsOwnError() {
		// 1 input into a recurrent output layer of 2 units, rate 0.5, one step from an empty memory
		ElmanRecurrentNetwork n = new ElmanRecurrentNetwork(1, 0, 2, 0.5, 1, 0);
		Layer in = n.addInputLayer();
		// The input layer gets a one-slot pattern before it is wired.
		in.getPattern().setIn(new double[1]);
		Layer out = new RealTimeRecurrentLayer(Layer.OUTPUT, 2);
		n.addLayer(out);
		Synapse s = link(n, in, out, 1, 2);
		// A synapse that leads out of the output layer to no layer.
		link(n, out, null, 2, 1);
		s.setWeights(new double[][] { { 0.4 }, { -0.6 } });
		s.setBias(new double[] { 0.1, 0.2 });
		in.getPattern().setIn(new double[] { 1 });
		in.forward();
		// The unit outputs are sigmoid(0.5) ≈ 0.622459 and sigmoid(-0.4) ≈ 0.401312, giving steps
		// of 0.5 × 0.277541 × 0.235004 ≈ 0.032611 and 0.5 × (-0.301312) × 0.240261 ≈ -0.036197.
		n.train(new double[] { 1 }, new double[] { 0.9, 0.1 });
		// each unit: 0.5 * (target - y) * y * (1 - y)
		assertArrayEquals(new double[] { 0.1326115437272387, 0.16380323625874632 }, s.getBias(), 1e-12);
		assertArrayEquals(new double[] { 0.43261154372723876, -0.6361967637412537 },
				new double[] { s.getWeights()[0][0], s.getWeights()[1][0] }, 1e-12);
		// handed down: 0.4 * 0.0326115437 - 0.6 * -0.0361967637
		assertArrayEquals(new double[] { 0.034762675735647695 }, in.getErrors(), 1e-12);
	}

	@Test
	public void elmanNetworkRunsBackwardThroughEveryLayer() {
		// input -> linear hidden -> linear output, one unit each, rate 0.5, no momentum
		ElmanRecurrentNetwork n = new ElmanRecurrentNetwork(1, 1, 1, 0.5, 1, 0);
		Layer in = n.addInputLayer();
		in.getPattern().setIn(new double[1]);
		Layer hidden = new LinearLayer(Layer.HIDDEN);
		hidden.getPattern().setIn(new double[1]);
		n.addLayer(hidden);
		Layer out = n.addOutputLayer(Layer.INPUT);
		out.getPattern().setIn(new double[1]);
		Synapse s0 = link(n, in, hidden, 1, 1);
		Synapse s1 = link(n, hidden, out, 1, 1);
		link(n, out, null, 1, 1);
		s0.setWeights(new double[][] { { 0.4 } });
		s0.setBias(new double[] { 0.1 });
		s1.setWeights(new double[][] { { 0.7 } });
		s1.setBias(new double[] { -0.2 });
		in.getPattern().setIn(new double[] { 1 });
		in.forward();
		hidden.forward();
		// Output 0.5 × 0.7 - 0.2 = 0.15 against a target of 0.9.
		n.train(new double[] { 1 }, new double[] { 0.9 });
		// hidden 0.5, output 0.15, output error 0.5 * 0.75; the hidden unit takes 0.375 * 0.7
		assertEquals(0.8875, s1.getWeights()[0][0], 1e-12);
		// 0.4 + 0.2625 × 1 = 0.6625: the hidden error uses the output weight 0.7 from before its
		// update; the updated 0.8875 would have given 0.733.
		assertEquals(0.6625, s0.getWeights()[0][0], 1e-12);
		// 0.1 + 0.2625 = 0.3625.
		assertEquals(0.3625, s0.getBias()[0], 1e-12);
	}
}
