package org.joone.engine;

import java.io.Serializable;
import java.util.Random;
import java.util.Vector;

/**
 * Replacement of the org.joone engine's Layer, written for this project from the calls in
 * joone/TimeSeriesTest (no registry serves the engine). A layer sums what its input synapses
 * give, adds a bias when one of them is a weighted synapse, applies its transfer function and
 * hands the result to its output synapses. A pattern from outside that is shorter than the
 * layer is padded with zeros, a longer one is cut. The public methods below getDimension() are
 * called by the net, which runs the layers in order, then learns backwards.
 */
public abstract class Layer implements Serializable {

	protected int rows;

	private Vector<PatternSource> inputs = new Vector<PatternSource>();

	private Vector<PatternSink> outputs = new Vector<PatternSink>();

	private double[] bias, biasChange;

	/** The last net input, the last output and the last deltas (error times the derivative). */
	protected double[] input, output, delta;

	private boolean warned;

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getDimension() {
		return rows;
	}

	public void addInputSynapse(PatternSource s) {
		inputs.add(s);
		if (s instanceof Synapse)
			((Synapse) s).outputLayer = this;
	}

	public void addOutputSynapse(PatternSink s) {
		outputs.add(s);
		if (s instanceof Synapse)
			((Synapse) s).inputLayer = this;
	}

	/** The layers that feed this one through synapses that are not loop-backs. */
	public Vector<Layer> getSourceLayers() {
		Vector<Layer> v = new Vector<Layer>();
		for (PatternSource s : inputs)
			if (s instanceof Synapse && !((Synapse) s).loopBack)
				v.add(((Synapse) s).inputLayer);
		return v;
	}

	/** The number of values the layer gives, which its output synapses take. */
	protected int getOutputSize() {
		return rows;
	}

	protected abstract double transfer(double x);

	/** The derivative of the transfer function at row i of the last pattern. */
	protected abstract double derivative(int i);

	/** Clears the layer's state before a run; makes the weights that do not exist yet. */
	public void init(Random random) {
		boolean weighted = false;
		for (PatternSource s : inputs) {
			if (s instanceof Synapse) {
				((Synapse) s).init(random);
				weighted = true;
			}
		}
		if (weighted && (bias == null || bias.length != rows)) {
			bias = new double[rows];
			biasChange = new double[rows];
			for (int i = 0; i < rows; i++)
				bias[i] = Synapse.randomWeight(random);
		}
		output = new double[getOutputSize()];
	}

	public void reset(boolean validation) {
		for (PatternSource s : inputs)
			s.reset(validation);
		for (PatternSink s : outputs)
			s.reset(validation);
	}

	public void close() {
		for (PatternSink s : outputs)
			s.close();
	}

	/** Computes the layer's output for the current pattern and hands it on. */
	public void forward() {
		input = new double[rows];
		for (PatternSource s : inputs) {
			Pattern p = s.fwdGet();
			if (p == null)
				continue;
			double[] v = p.getArray();
			if (v.length != rows && !warned) {
				System.err.println(getClass().getSimpleName() + ": a pattern of " + v.length
						+ " values enters " + rows + " rows; it is padded with zeros or cut");
				warned = true;
			}
			for (int i = 0; i < rows && i < v.length; i++)
				input[i] += v[i];
		}
		if (bias != null)
			for (int i = 0; i < rows; i++)
				input[i] += bias[i];
		output = output(input);
		for (PatternSink s : outputs)
			s.fwdPut(new Pattern(output.clone()));
	}

	protected double[] output(double[] x) {
		double[] y = new double[rows];
		for (int i = 0; i < rows; i++)
			y[i] = transfer(x[i]);
		return y;
	}

	/**
	 * Sets the deltas from the error given (d - y at the output layer) or else from the errors
	 * the output synapses send back. A loop-back synapse sends nothing back.
	 */
	public void computeDelta(double[] error) {
		double[] back = new double[getOutputSize()];
		if (error != null)
			for (int i = 0; i < back.length && i < error.length; i++)
				back[i] = error[i];
		for (PatternSink s : outputs)
			if (s instanceof Synapse && !((Synapse) s).loopBack)
				((Synapse) s).addBackError(back);
		delta = new double[rows];
		for (int i = 0; i < rows; i++)
			delta[i] = back[i] * derivative(i);
	}

	/** Changes the weights of the input synapses and the bias by the deltas. */
	public void learn(double learningRate, double momentum) {
		for (PatternSource s : inputs)
			if (s instanceof Synapse)
				((Synapse) s).learn(learningRate, momentum);
		if (bias != null)
			for (int i = 0; i < rows; i++) {
				biasChange[i] = learningRate * delta[i] + momentum * biasChange[i];
				bias[i] += biasChange[i];
			}
	}
}
