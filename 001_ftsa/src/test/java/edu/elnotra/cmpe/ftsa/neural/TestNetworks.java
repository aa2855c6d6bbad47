package edu.elnotra.cmpe.ftsa.neural;

import static org.junit.Assert.assertArrayEquals;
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
import edu.elnotra.cmpe.ftsa.neural.models.SimpleNeuroGarchNetwork;
import edu.elnotra.cmpe.ftsa.neural.models.SingleLayerPerceptron;
import edu.elnotra.cmpe.ftsa.neural.models.oone.MultiLayerNetwork;
import edu.elnotra.cmpe.ftsa.neural.models.rbf.RBFNetwork;

import java.io.File;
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

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static FTSAFileReader reader;
	private static final int W = 3;

	@BeforeClass
	public static void writeSeries() throws Exception {
		List<String> lines = new ArrayList<String>();
		lines.add("date;r");
		for (int i = 0; i < 80; i++)
			lines.add(String.format("%02d/%02d/2001;%.5f", 1 + i / 28, 1 + i % 28, 0.05 * Math.sin(i / 2.0)));
		File f = tmp.newFile();
		Files.write(f.toPath(), lines);
		reader = new FTSAFileReader(f.getPath(), 1, 1, 0, 1, "MM/dd/yyyy", ";", 1, 1);
	}

	private static double error(Perceptron p, DataSet ds) {
		double sum = 0;
		for (int i = 0; i < ds.getData().size(); i++) {
			Pattern pt = ds.getPattern(i);
			double d = pt.getOutput()[0] - p.activate(pt.getInput())[0];
			sum += d * d;
		}
		return sum / ds.getData().size();
	}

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
		assertArrayEquals(new double[] { -0.7263945352, 0.7752151441 }, n.getSynapseAt(1).getWeights()[1], 1e-9);
		assertArrayEquals(new double[] { -0.0036722662, -0.0055320688 }, n.getLayerAt(0).getErrors(), 1e-9);
	}

	@Test
	public void rbfNetworkWithKMeansCentresLearnsTheSeries() {
		ClusteringDataSetReader data = new ClusteringDataSetReader(reader, W);
		DataSet train = new FTSADataSetDivisor(data.getData(), DataSetDivisor.VALIDATION).getTrainDataSet();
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
		for (double[] r : rows)
			for (int i = 0; i < r.length; i++, start += step)
				r[i] = start;
	}

	private static void startWeights(double[][] w, double[] b, double[][] hw, double[] hb, double[][] wu,
			double[] bu, double[][] hwu, double[] hbu, double[][] cw) {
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
		startWeights(n.weights, n.wbias, n.hweights, n.hbias, n.weightsUpper, n.wbiasUpper, n.hweightsUpper, n.hbiasUpper, n.cweights);
		n.train(new double[] { 0.4 }, new double[] { 0.3, -0.2 });
		n.train(new double[] { -0.6 }, new double[] { 0.1, 0.2 });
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
		ramp(0.5, 0.1, n.capCweights);
		n.train(new double[] { 0.4 }, new double[2]);
		n.train(new double[] { 0.4 }, new double[2]);
		assertArrayEquals(new double[] { 1.3275301592, 1.3578281729 }, n.activate(new double[] { 0.4 }), 1e-9);
	}

	@Test
	public void neuroGarchNetworkStepsOnTheTargetResidualsAtItsRateAndTrainsTheContextWeights() {
		NeuroGarchNetwork n = new NeuroGarchNetwork(1, 2, 2, 2, 2, 0.1, 1, 0.5, NeuroGarchNetwork.HIDDEN_OUTPUT_DELAY, false);
		n.setPerceptronType(Perceptron.REGRESSION);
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
		startWeights(new double[0][], new double[0], new double[0][], new double[0], n.weightsUpper, n.wbiasUpper, n.hweightsUpper, n.hbiasUpper, n.cweights);
		n.train(new double[] { 0.4, -0.3 }, new double[2]);
		n.train(new double[] { -0.6, 0.5 }, new double[2]);
		assertArrayEquals(new double[] { -0.0944178306, 0.1026507150 }, n.wbiasUpper, 1e-9);
		assertArrayEquals(new double[] { 0.2985238478, 0.1012925651 }, n.weightsUpper[0], 1e-9);
		assertArrayEquals(new double[] { -0.1992912210, -0.2992343337, -0.3978055014, -0.4979628987 }, n.cweights[1], 1e-9);
		assertArrayEquals(new double[] { 1.0246135740, 1.2254862172 }, n.hbiasUpper, 1e-9);
	}
}
