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
import edu.elnotra.cmpe.ftsa.neural.models.Perceptron;
import edu.elnotra.cmpe.ftsa.neural.models.RealTimeRecurrentLearningNetwork;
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
}
