package org.joone.engine;

/**
 * Replacement of the org.joone engine's ContextLayer, written for this project from the calls in
 * joone/TimeSeriesTest (no registry serves the engine): output = beta * net input. Fed through a
 * loop-back synapse, it gives a layer its value of the step before.
 */
public class ContextLayer extends Layer {

	private double beta = 1;

	public void setBeta(double beta) {
		this.beta = beta;
	}

	protected double transfer(double x) {
		return beta * x;
	}

	protected double derivative(int i) {
		return beta;
	}
}
