package org.joone.engine;

/**
 * Replacement of the org.joone engine's LinearLayer, written for this project from the calls in
 * joone/TimeSeriesTest (no registry serves the engine): output = net input.
 */
public class LinearLayer extends Layer {

	protected double transfer(double x) {
		return x;
	}

	protected double derivative(int i) {
		return 1;
	}
}
