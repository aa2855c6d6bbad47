package org.joone.engine;

import java.util.Random;

/**
 * Replacement of the org.joone engine's Synapse, written for this project from the calls in
 * joone/TimeSeriesTest (no registry serves the engine): the weighted link from one layer to the
 * next. A loop-back synapse gives the value its input layer had at the step before (zeros at
 * first), and sends no error back.
 */
public abstract class Synapse implements PatternSource, PatternSink {

	Layer inputLayer, outputLayer;

	boolean loopBack;

	/** The last output of the input layer, and the one the last fwdGet() weighed. */
	protected double[] last, used;

	public void setLoopBack(boolean loopBack) {
		this.loopBack = loopBack;
	}

	static double randomWeight(Random random) {
		return 0.4 * random.nextDouble() - 0.2;
	}

	/** Makes the weights (uniform in -0.2..0.2) unless they exist, and forgets the last value. */
	protected abstract void init(Random random);

	/** Adds, for each value of the input layer, the weighted deltas of the output layer. */
	protected abstract void addBackError(double[] back);

	protected abstract void learn(double learningRate, double momentum);

	public void reset(boolean validation) {
	}

	public void close() {
	}

	public void fwdPut(Pattern pattern) {
		last = pattern.getArray();
	}
}
