package org.joone.engine;

/**
 * Replacement of the org.joone engine's DelayLayer, written for this project from the calls in
 * joone/TimeSeriesTest (no registry serves the engine). With r rows and k taps it gives
 * r * (k + 1) values: its input now, then its inputs of the k steps before (zeros at first).
 */
public class DelayLayer extends Layer {

	private int taps;

	public void setTaps(int taps) {
		this.taps = taps;
	}

	protected int getOutputSize() {
		return rows * (taps + 1);
	}

	protected double[] output(double[] x) {
		double[] y = new double[getOutputSize()];
		System.arraycopy(x, 0, y, 0, rows);
		System.arraycopy(output, 0, y, rows, rows * taps);
		return y;
	}

	protected double transfer(double x) {
		return x;
	}

	protected double derivative(int i) {
		return 1;
	}
}
