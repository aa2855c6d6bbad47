package org.joone.engine;

/**
 * Replacement of the org.joone engine's SigmoidLayer, written for this project from the calls in
 * joone/TimeSeriesTest (no registry serves the engine): output = 1 / (1 + e^-x).
 */
public class SigmoidLayer extends Layer {

	protected double transfer(double x) {
		return 1 / (1 + Math.exp(-x));
	}

	protected double derivative(int i) {
		return output[i] * (1 - output[i]);
	}
}
