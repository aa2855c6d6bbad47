package org.joone.engine;

import java.util.Random;

/**
 * Replacement of the org.joone engine's FullSynapse, written for this project from the calls in
 * joone/TimeSeriesTest (no registry serves the engine): every value of the input layer goes to
 * every row of the output layer, y[j] = sum of x[i] * w[i][j]. Learning changes each weight by
 * learning rate * delta[j] * x[i] plus momentum times its last change.
 */
public class FullSynapse extends Synapse {

	private double[][] weights, changes;

	protected void init(Random random) {
		int n = inputLayer.getOutputSize(), m = outputLayer.rows;
		if (weights == null || weights.length != n || weights[0].length != m) {
			weights = new double[n][m];
			changes = new double[n][m];
			for (int i = 0; i < n; i++)
				for (int j = 0; j < m; j++)
					weights[i][j] = randomWeight(random);
		}
		last = new double[n];
	}

	public Pattern fwdGet() {
		used = last;
		double[] y = new double[outputLayer.rows];
		for (int i = 0; i < used.length; i++)
			for (int j = 0; j < y.length; j++)
				y[j] += used[i] * weights[i][j];
		return new Pattern(y);
	}

	protected void addBackError(double[] back) {
		double[] d = outputLayer.delta;
		for (int i = 0; i < back.length; i++)
			for (int j = 0; j < d.length; j++)
				back[i] += weights[i][j] * d[j];
	}

	protected void learn(double learningRate, double momentum) {
		double[] d = outputLayer.delta;
		for (int i = 0; i < used.length; i++)
			for (int j = 0; j < d.length; j++) {
				changes[i][j] = learningRate * d[j] * used[i] + momentum * changes[i][j];
				weights[i][j] += changes[i][j];
			}
	}
}
